package com.seltevik.info.music_cutter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the .mp3 files in the Utils.file_name/Ringtone folder, written by the cutter and the
 * joiner. RingtoneAdapter plays previews through the static mp, current_pos, first_time and act.
 */
public class RingtoneActivity extends AppCompatActivity {

    public static MediaPlayer mp;
    public static int current_pos = 0;
    /** True until a play icon is tapped; the adapter leaves the icons alone until then. */
    public static boolean first_time = true;
    /** Builds the adapter's dialogs and players. */
    public static Activity act;

    ListView listView;
    ImageView iv_back;
    Button btn_cut, btn_join;
    ArrayList<String> list_path = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);
        act = this;

        listView = (ListView) findViewById(R.id.listview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_cut = (Button) findViewById(R.id.btn_cut);
        btn_join = (Button) findViewById(R.id.btn_join);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MusicCutterListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), JoinActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list and adapter each time the screen shows: nothing is playing then (see
        // onPause), so every icon starts from the layout default.
        first_time = true;
        list_path.clear();
        File folder = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + Utils.file_name + "/Ringtone");
        File[] files = folder.listFiles(new Mp3filter());
        if (files != null) {
            for (File f : files) {
                list_path.add(f.getAbsolutePath());
            }
        }
        Collections.sort(list_path);
        listView.setAdapter(new RingtoneAdapter(this, list_path));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview stops when the screen is left (cutter, joiner or back).
        clean_music();
    }

    /**
     * Stops and releases the preview player, if any; mp is null afterwards.
     */
    public static void clean_music() {
        try {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
            }
        } catch (Exception e) {
        }
        mp = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
