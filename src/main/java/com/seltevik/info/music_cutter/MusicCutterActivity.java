package com.seltevik.info.music_cutter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.BubbleThumbRangeSeekbar;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import es.dmoral.toasty.Toasty;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Music cutter activity.
 */
public class MusicCutterActivity extends AppCompatActivity {
    /**
     * File path of the track now loaded. play_song sets it from the current list entry, or to null
     * when the entry fails to load, and the trim button passes it on with start and end.
     */
    public String audioPath;

    /**
     * start and end are millisecond positions set by the range seekbar. start is where the player
     * actually landed after seeking, not the raw thumb value.
     */
    public int start;
    public int end;
    public String arg1;
    public String arg2;
    public int dur;
    ImageView iv_back;
    public EditText e;
    public TextView t1;
    public TextView t2;
    public String g;
    ImageView iv_prev;
    ImageView iv_next;
    ImageView iv_play;
    public ImageView btn_trim;
    TextView tv_music_title;
    BubbleThumbRangeSeekbar sb_trim;

    private static final String SD_PATH = new String(Environment.getExternalStorageDirectory() + "/"+Utils.file_name + "/Ringtone/");

    private List<String> songs = new ArrayList<>();
    private MediaPlayer mp = new MediaPlayer();

    public SeekBar musicSeekBar;
    private final Handler handler = new Handler();
    public int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_cutter);

        // The list adapter sets this shared index before launching. play_song reads
        // Utils.current_cut_music_pos rather than pos, so prev and next must update both.
        pos = Utils.current_cut_music_pos;

        btn_trim = (ImageView) findViewById(R.id.button3);
        e = (EditText) findViewById(R.id.editText1);
        t1 = (TextView) findViewById(R.id.textView1);
        t2 = (TextView) findViewById(R.id.textView2);
        iv_prev = (ImageView) findViewById(R.id.iv_prev);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_music_title = (TextView) findViewById(R.id.tv_music_title);

        sb_trim = (BubbleThumbRangeSeekbar) findViewById(R.id.rangeSeekbar5);

        btn_trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g = e.getText().toString();

                // An empty name stops the cut here, before the duration is read or the player is
                // touched.
                if(g.equals("")) {
                    Toasty.error(getApplicationContext(), "Please enter music name", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The duration is read before clean_music can release the player further down.
                dur = mp.getDuration();
                Timesplit ts = new Timesplit();

                // A song that did not load (audioPath null) or a cut that fails shows an error, and
                // the cutter stays open.
                if(audioPath == null || !ts.trim(audioPath, start, end, dur, g)) {
                    Toasty.error(getApplicationContext(), "Cannot cut this music", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toasty.success(getApplicationContext(), "Cut Music Successfully", Toast.LENGTH_SHORT).show();

                // clean_music stops, releases and nulls mp, playing or paused.
                if(mp != null){
                    clean_music();
                }

                // CLEAR_TOP finishes any activities above an existing RingtoneActivity in the task
                // instead of stacking a second one.
                Intent i = new Intent(getApplicationContext(), RingtoneActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        sb_trim.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                if(mp != null) {
                    // Thumb values are milliseconds, because play_song sets the seekbar maximum to
                    // the track duration.
                    int t = Integer.parseInt(String.valueOf(minValue));
                    mp.seekTo(t);

                    // The position is read back after seekTo, so the start time shown and passed
                    // to trim matches the player's position.
                    t = mp.getCurrentPosition();
                    dur = mp.getDuration();
                    start = t;

                    t1.setText("" + milliSecondsToTimer(Long.valueOf(t)));
                    int end_t = Integer.parseInt(String.valueOf(maxValue));
                    end = end_t;
                    t2.setText("" + milliSecondsToTimer(Long.valueOf(end_t)));
                }
            }
        });


        musicSeekBar = (SeekBar) findViewById(R.id.seekBar1);

        musicSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the SeekBar's own handling.
                return false;

            }
        });

        // Loads the entry at Utils.current_cut_music_pos and starts playback before the play, prev
        // and next buttons are wired.
        play_song();

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mp != null) {
                    if(!mp.isPlaying()){
                        mp.start();
                        iv_play.setBackgroundResource(R.mipmap.pause);
                    }else{
                        mp.pause();
                        iv_play.setBackgroundResource(R.mipmap.play);
                    }
                }
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Next and prev stay inside the list bounds. At either end the click does nothing.
                if(pos < Utils.list_cut_music.size() - 1){
                    pos = pos + 1;
                    Utils.current_cut_music_pos = pos;
                    play_song();
                }
            }
        });

        iv_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pos > 0){
                    pos = pos - 1;
                    Utils.current_cut_music_pos = pos;
                    play_song();
                }
            }
        });

    }

    /**
     * Sets up start play progress updater.
     */
    public void startPlayProgressUpdater() {

        // Reschedules itself every 1000 ms while playing. Once playback stops, it pauses and
        // resets the bar to 0, which ends the loop.
        if(mp != null){
            musicSeekBar.setProgress(mp.getCurrentPosition());

            if (mp.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        startPlayProgressUpdater();
                    }
                };
                handler.postDelayed(notification, 1000);
            }else{
                mp.pause();
                musicSeekBar.setProgress(0);
            }
        }

    }

    /**
     * Play song.
     */
    public void play_song() {
        try {
            // reset returns the player to idle so a new data source can be set. Any failure along
            // the way is shown, and audioPath is cleared so that trim cuts no song that is not
            // loaded.
            mp.reset();
            Uri uri = Uri.parse(Utils.list_cut_music.get(Utils.current_cut_music_pos));
            tv_music_title.setText(Utils.list_cut_music_name.get(Utils.current_cut_music_pos));

            audioPath = uri.getPath();

            FileInputStream fis = new FileInputStream(audioPath);
            FileDescriptor fd = fis.getFD();
            mp.reset();
            mp.setDataSource(fd);
            // The player holds its own copy of the descriptor, so the stream is closed at once.
            fis.close();

            mp.prepare();
            // Both bars work in milliseconds with the track duration as their maximum.
            musicSeekBar.setMax(mp.getDuration());

            sb_trim.setMaxValue(mp.getDuration());

            mp.start();
            startPlayProgressUpdater();
        } catch (Exception e) {
            audioPath = null;
            Toasty.error(getApplicationContext(), "Cannot play this song", Toast.LENGTH_SHORT).show();
            Log.v(getString(R.string.app_name), e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the activity is already finishing when the player is
        // cleaned up.
        clean_music();
        finish();
    }

    /**
     * Clean music.
     */
    public void clean_music( ){
        try{
            // A playing player is stopped, and a playing or paused one released. Afterwards mp is
            // null, and the null checks elsewhere skip it.
            if (mp != null){
                if (mp.isPlaying()){
                    mp.stop();
                }
                mp.release();
                mp = null;
            }
        }catch (Exception e){
        }
    }


    /**
     * Milli seconds to timer string.
     *
     * @param milliseconds the milliseconds
     * @return the string
     */
    public static String milliSecondsToTimer(long milliseconds){
        // Formats as HH:MM:SS with fractional seconds dropped. For example, 3,725,000 ms is 1 h, 2
        // min, 5 s, giving "01:02:05". Hours above 99 get more digits.
        String finalTimerString = "";
        String secondsString = "";

        // convert total duration into time
        int hours = (int)(milliseconds / (1000*60*60));
        // The int cast applies to the remainder before dividing. The remainder is always below
        // 3,600,000, so it fits.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int  seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);

        // Prepending 0 to hours if it is single digit
        String hoursString;
        if(hours < 10){
            hoursString = "0"+hours;
        }else{
            hoursString = ""+hours;
        }

        // Prepending 0 to minutes if it is one digit

        String minuteString;
        if(minutes < 10){
            minuteString = "0"+minutes;
        }else{
            minuteString = ""+minutes;
        }

        // Prepending 0 to seconds if it is one digit


        if(seconds < 10){
            secondsString = "0"+seconds;
        }else{
            secondsString = ""+seconds;
        }

        finalTimerString = hoursString + ":" + minuteString + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }



}
