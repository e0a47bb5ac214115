/*
 * Robolectric tests drive the video player's controls: play and pause, seeking by bar and by
 * swipe, moving between videos, locking, the brightness, volume, sound, zoom and details dialogs,
 * sharing, the battery text and cleanup when the player closes. setUp reuses VideoFoldersTest's
 * seed and navigation to open Movies' first video, after setting the system brightness to 100 and
 * a sticky battery broadcast of 45 of 100. prepare stands in for the decoder: it gives the video
 * view its duration and calls the player's prepared listener, so it must follow every change of
 * video before times are read. Results are read from the video view's shadow, the audio manager,
 * window attributes, system settings, preferences, toasts and the running timer threads.
 */
package com.seltevik.info.video_player;

import static com.seltevik.info.video_player.VideoFoldersTest.follow;
import static com.seltevik.info.video_player.VideoFoldersTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltevik.info.sjmyphotomusicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

// The player, opened from a folder's row, and its controls.
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    Seltevik_VideoPlayerActivity player;
    /**
     * Gives the music stream volume that the volume controls change.
     */
    AudioManager audio;

    @Before
    public void setUp() throws Exception {
        VideoFoldersTest.seed();
        audio = (AudioManager) VideoFoldersTest.app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The brightness dialog starts from this value, 100.
        Settings.System.putInt(VideoFoldersTest.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // Sticky, so the player's battery receiver gets it as soon as it registers; level 45 of
        // scale 100 shows as "45".
        VideoFoldersTest.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 100));
        // Movies, its first video (Beach Day, 2:05), ready to play.
        row(VideoFoldersTest.open_folders(), R.id.listview, 0).performClick();
        row(follow(Seltevik_SubFolderActivity.class), R.id.listview, 0).performClick();
        player = follow(Seltevik_VideoPlayerActivity.class);
        prepare();
    }

    VideoView video() {
        return (VideoView) player.findViewById(R.id.videoview);
    }

    // The decoder opens the file: the view learns its duration and calls the player back.
    void prepare() {
        ShadowVideoView view = shadowOf(video());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(view.getVideoPath());
        // The duration comes from the seeded metadata; with none, extractMetadata gives null and
        // parseInt throws, so prepare needs a duration for the current path.
        view.setDuration(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        // The listener is called by hand with a new MediaPlayer, as nothing prepares the video
        // view here.
        view.getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    // The text that the player's one-second timer (its own thread) puts into a view.
    void await_text(int id, String expected) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about 5 s; each idle runs the text update the timer posts
        // to the main looper, and the final assert shows the last text if it never matched.
        for (int i = 0; i < 500 && !expected.equals(text(id)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, text(id));
    }

    // A touch that goes down at the first point, through the others, and up at the last.
    static void touch(View view, float... xy) {
        // Every event of the touch has the same time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Points come as x, y pairs, so xy needs an even length of at least 2; with one pair the
        // touch goes down and up at the same place.
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    static boolean marked(Dialog dialog, int id) {
        // The chosen option of a dialog has the fill_box background.
        return shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.fill_box;
    }

    @Test
    public void playsPausesSeeksMovesOnAndHidesTheControls() throws Exception {
        assertTrue(video().isPlaying());
        assertEquals("00:02:05", text(R.id.total_time));
        player.findViewById(R.id.play_btn).performClick();
        assertFalse(video().isPlaying());
        player.findViewById(R.id.play_btn).performClick();
        assertTrue(video().isPlaying());

        SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar);
        // The bar's track width without its padding.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // A touch at 40% of the track seeks to 0.4 * 125000 = 50000 ms.
        touch(bar, bar.getPaddingLeft() + track * 0.4f, bar.getHeight() / 2f);
        assertEquals(50000, video().getCurrentPosition());
        await_text(R.id.play_time, "00:00:50");

        // Six seconds with no touch hide the top and bottom controls; a touch on the video brings
        // them back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, visibility(R.id.top_layout));
        assertEquals(View.GONE, visibility(R.id.bottom_layout));
        touch(video(), 100, 100);
        assertEquals(View.VISIBLE, visibility(R.id.top_layout));
        assertEquals(View.VISIBLE, visibility(R.id.bottom_layout));

        player.findViewById(R.id.btn_next).performClick();
        // A new video needs prepare again before its total time, 1:05, is shown.
        prepare();
        assertEquals(VideoFoldersTest.city.getAbsolutePath(), shadowOf(video()).getVideoPath());
        assertEquals("00:01:05", text(R.id.total_time));
        player.findViewById(R.id.btn_prev).performClick();
        assertEquals(VideoFoldersTest.beach.getAbsolutePath(), shadowOf(video()).getVideoPath());

        // When a video ends the next one plays; at the last video, City Walk stays, with its time
        // and bar reset to 0.
        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        assertEquals(VideoFoldersTest.city.getAbsolutePath(), shadowOf(video()).getVideoPath());
        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        assertEquals(VideoFoldersTest.city.getAbsolutePath(), shadowOf(video()).getVideoPath());
        assertEquals("00:00:00", text(R.id.play_time));
        assertEquals(0, bar.getProgress());
    }

    // Camera's Birthday lasts 1:02:05: past an hour the minutes restart at 00.
    @Test
    public void timePastAnHourShowsHoursMinutesAndSeconds() {
        row(VideoFoldersTest.open_folders(), R.id.listview, 1).performClick();
        row(follow(Seltevik_SubFolderActivity.class), R.id.listview, 0).performClick();
        player = follow(Seltevik_VideoPlayerActivity.class);
        prepare();
        // 3725000 ms gives 01:02:05, with each part padded to two digits.
        assertEquals("01:02:05", text(R.id.total_time));
    }

    @Test
    public void swipesSeekAndSetBrightnessLeftAndVolumeRight() {
        DisplayMetrics dm = player.getResources().getDisplayMetrics();
        float w = dm.widthPixels;
        float h = dm.heightPixels;
        // A swipe of a tenth of the width seeks by a tenth of the 125000 ms video: 12500 ms, shown
        // truncated as 00:00:12.
        touch(video(), w / 4, h / 2, w / 4 + w / 10, h / 2);
        assertEquals((int) ((w / 10) / w * 125000), video().getCurrentPosition());
        assertEquals("00:00:12", text(R.id.play_time));

        // Two steps up on the left half: each raises the window's brightness by 63 of 255.
        touch(video(), w / 4, h / 2, w / 4, h / 2 - h / 12, w / 4, h / 2 - h / 6);
        // 100 + 2 * 63 = 226, so the window brightness is 226/255.
        assertEquals(226 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);

        // Down a sixth of the height on the right half: 7 of 15 steps off the start's 8.
        touch(video(), w * 3 / 4, h / 2, w * 3 / 4, h / 2 + h / 6);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // One of 15 steps is 6.67%, shown as 6.
        assertEquals("Volume 6%", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockHidesTheControlsUntilUnlocked() {
        // Locking hides the controls, and a touch on the video does not bring them back until the
        // unlock icon is clicked.
        player.findViewById(R.id.btn_lock).performClick();
        assertEquals(View.GONE, visibility(R.id.top_layout));
        assertEquals(View.GONE, visibility(R.id.bottom_layout));
        assertEquals(View.VISIBLE, visibility(R.id.iv_unlock_screen));
        touch(video(), 100, 100);
        assertEquals(View.GONE, visibility(R.id.top_layout));

        player.findViewById(R.id.iv_unlock_screen).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.top_layout));
        assertEquals(View.VISIBLE, visibility(R.id.bottom_layout));
        assertEquals(View.GONE, visibility(R.id.iv_unlock_screen));
    }

    @Test
    public void brightnessDialogWritesTheSystemBrightness() throws Exception {
        player.findViewById(R.id.btn_brigntness).performClick();
        SeekBar seek = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_brightness);
        // The dialog starts at the system brightness set in setUp, and moving it writes the new
        // value to the system setting.
        assertEquals(100, seek.getProgress());
        seek.setProgress(200);
        assertEquals(200, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void volumeDialogSetsTheMusicVolume() {
        player.findViewById(R.id.btn_sound).performClick();
        SeekBar seek = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_brightness);
        // The dialog's range is the music stream's 15 steps, starting at its volume of 8.
        assertEquals(15, seek.getMax());
        assertEquals(8, seek.getProgress());
        seek.setProgress(12);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void soundSettingTurnsTheSoundOffAndOn() {
        player.findViewById(R.id.btn_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first option is marked while the sound is on; disabling sets the volume to 0 and
        // stores false in "sound_enable".
        assertTrue(marked(dialog, R.id.iv_chk1));
        dialog.findViewById(R.id.disable_layout).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(player.getSharedPreferences("mypref", android.content.Context.MODE_PRIVATE).getBoolean("sound_enable", true));

        // Off, the volume dialog holds the sound at 0.
        player.findViewById(R.id.btn_sound).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_brightness)).setProgress(10);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.btn_setting).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(marked(dialog, R.id.iv_chk2));
        dialog.findViewById(R.id.enable_layout).performClick();
        // Enabling restores the volume the stream had before, 8, and stores true.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(player.getSharedPreferences("mypref", android.content.Context.MODE_PRIVATE).getBoolean("sound_enable", false));
    }

    @Test
    public void detailsZoomShareBatteryAndBack() {
        assertEquals("45", text(R.id.tv_battery));

        player.findViewById(R.id.btn_details).performClick();
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_details)).getText().toString();
        assertTrue(details, details.startsWith("\n\nName : \nBeach Day.mp4\n\nLocation : \n"
                + VideoFoldersTest.beach.getAbsolutePath() + "\n\nResultion : \n1280(w)x720(h)\n\nSize :\n4 kb\n\n"
                + "Time : \n0:2:5 hh:mm:ss\n\n"));

        DisplayMetrics dm = player.getResources().getDisplayMetrics();
        player.findViewById(R.id.btn_zoom).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        // The fourth option is marked at first and the first after choosing 25%.
        assertTrue(marked(zoom, R.id.iv_chk4));
        zoom.findViewById(R.id.twenty_five_layout).performClick();
        RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) video().getLayoutParams();
        // Integer division: for a width of 480, 480 / 100 is 4, times 75 is 300, so the width
        // becomes 180.
        assertEquals(dm.widthPixels - dm.widthPixels / 100 * 75, size.width);
        assertEquals(dm.heightPixels - dm.heightPixels / 100 * 75, size.height);
        player.findViewById(R.id.btn_zoom).performClick();
        zoom = ShadowDialog.getLatestDialog();
        assertTrue(marked(zoom, R.id.iv_chk1));
        zoom.findViewById(R.id.hundred_layout).performClick();
        assertEquals(dm.widthPixels, video().getLayoutParams().width);
        assertEquals(dm.heightPixels, video().getLayoutParams().height);

        player.findViewById(R.id.btn_share).performClick();
        // The share intent is started from the player and carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(VideoFoldersTest.beach), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", send.getType());

        // Back from the player returns to the folder's video list.
        player.onBackPressed();
        follow(Seltevik_SubFolderActivity.class);
    }

    // A damaged file tells no duration, an audio-only one no width or height: each shows as 0.
    @Test
    public void detailsOfAFileWithoutMetadataShowZeros() {
        // With every seeded metadata cleared, the dialog shows 0x0 and 0:0:0; it reads the
        // metadata again each time it opens, so adding back only the duration gives 0:2:5 with the
        // size still 0x0.
        ShadowMediaMetadataRetriever.reset();
        player.findViewById(R.id.btn_details).performClick();
        assertTrue(VideoFoldersTest.dialog_text().contains("0(w)x0(h)\n\nSize :\n4 kb\n\nTime : \n0:0:0 hh:mm:ss"));
        ShadowMediaMetadataRetriever.addMetadata(VideoFoldersTest.beach.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        player.findViewById(R.id.btn_details).performClick();
        assertTrue(VideoFoldersTest.dialog_text().contains("0(w)x0(h)\n\nSize :\n4 kb\n\nTime : \n0:2:5 hh:mm:ss"));
    }

    // Timer threads that run, once their count is down to at most n (a cancelled timer's thread ends soon after).
    static int timers(int n) throws InterruptedException {
        for (int i = 0; ; i++) {
            int count = 0;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Threads of java.util.Timer are named "Timer-" followed by a number by default.
                count += thread.getName().startsWith("Timer-") ? 1 : 0;
            }
            // Gives up after 200 tries, about 2 s, and returns the count it saw, so the caller's
            // assertEquals shows the real number; a limit of Integer.MAX_VALUE returns at once.
            if (count <= n || i == 200) {
                return count;
            }
            Thread.sleep(10);
        }
    }

    // Each video played keeps one one-second timer; a closed player leaves no timer and no battery receiver.
    @Test
    public void aClosedPlayerStopsItsTimerAndBatteryReceiver() throws Exception {
        // A second player with its own controller, so the test can destroy it; the player from
        // setUp keeps running with its own timer.
        ActivityController<Seltevik_VideoPlayerActivity> own = Robolectric.buildActivity(Seltevik_VideoPlayerActivity.class).setup();
        player = own.get();
        prepare();
        int running = timers(Integer.MAX_VALUE);
        player.findViewById(R.id.btn_next).performClick();
        prepare();
        // After next the count is unchanged: the new video's timer takes the place of the old one.
        assertEquals(running, timers(running));

        own.pause().stop().destroy();
        // Destroying the player leaves one timer fewer.
        assertEquals(running - 1, timers(running - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The player's receiver is read from its field by reflection and must no longer be
        // registered for battery intents.
        assertFalse(shadowOf(VideoFoldersTest.app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED))
                .contains(ReflectionHelpers.getField(player, "broadcastreceiver")));
    }
}
