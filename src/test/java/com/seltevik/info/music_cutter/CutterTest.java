/*
 * Drives the app under Robolectric from launch to the music cutter, with the SeekingPlayer shadow
 * registered. Each test reaches the song list through song_list, then clicks and follows each
 * screen the app starts. The cut test checks playback toggling, next and prev, the range the drags
 * pick, and that the ringtone written holds whole 512-byte reads of the song. The failure test
 * removes the Ringtone folder, then a song file, and checks the error toasts.
 */
package com.seltevik.info.music_cutter;

import static com.seltevik.info.music_cutter.RingtoneTest.follow;
import static com.seltevik.info.music_cutter.RingtoneTest.open_home;
import static com.seltevik.info.music_cutter.RingtoneTest.ringtone;
import static com.seltevik.info.music_cutter.RingtoneTest.rows;
import static com.seltevik.info.music_cutter.RingtoneTest.start;
import static com.seltevik.info.music_cutter.RingtoneTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import host.SeekingPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The song list of the cutter and the cut.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SeekingPlayer.class)
public class CutterTest {

    MusicCutterListActivity song_list() throws Exception {
        RingtoneActivity home = open_home(start());
        home.findViewById(R.id.btn_cut).performClick();
        return follow(MusicCutterListActivity.class);
    }

    @Test
    public void songListOpensTheCutterOnTheSong() throws Exception {
        MusicCutterListActivity list = song_list();
        List<String> names = new ArrayList<String>();
        for (View row : rows(list, R.id.recyclerview)) {
            names.add(text(row));
        }
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3", "Night Train.mp3", "Paper Boats.mp3"),
                names);

        // The cutter opened from row 2 must hold the path at index 2 of Utils.list_cut_music, so
        // the list and the cutter index the same static list.
        rows(list, R.id.recyclerview).get(2).performClick();
        MusicCutterActivity cutter = follow(MusicCutterActivity.class);
        assertEquals("Night Train.mp3", shown(cutter, R.id.tv_music_title));
        assertEquals(Utils.list_cut_music.get(2), cutter.audioPath);
    }

    @Test
    public void cutWritesTheChosenPart() throws Exception {
        MusicCutterListActivity list = song_list();
        rows(list, R.id.recyclerview).get(0).performClick();
        MusicCutterActivity cutter = follow(MusicCutterActivity.class);
        // The player field is private, so it is read once by reflection. The checks after next and
        // prev use this same reference, so they hold only if the cutter keeps that player object.
        MediaPlayer mp = ReflectionHelpers.getField(cutter, "mp");
        assertTrue(mp.isPlaying());
        cutter.findViewById(R.id.iv_play).performClick();
        assertFalse(mp.isPlaying());
        cutter.findViewById(R.id.iv_play).performClick();
        assertTrue(mp.isPlaying());

        cutter.findViewById(R.id.iv_next).performClick();
        assertEquals("River Road.mp3", shown(cutter, R.id.tv_music_title));
        assertEquals(41000, mp.getDuration());
        cutter.findViewById(R.id.iv_prev).performClick();
        assertEquals("Morning Light.mp3", shown(cutter, R.id.tv_music_title));
        // After next and prev, the first song's file must not be open in this process, so loading
        // a song must not leave a stream on it.
        assertFalse(held(cutter.audioPath));

        // Start thumb to a quarter, end thumb back to the middle (the song lasts 32 s).
        View bar = cutter.findViewById(R.id.rangeSeekbar5);
        // A quarter of 32 s is 8 s, yet start is only bounded between 4 s and 8 s, so the exact
        // mapping from x to time is not pinned down.
        drag(bar, 0, bar.getWidth() / 4f);
        drag(bar, bar.getWidth(), bar.getWidth() / 2f);
        int start = cutter.start, end = cutter.end;
        assertTrue(start > 4000 && start < 8000);
        assertEquals(16000, end);
        assertEquals(start, mp.getCurrentPosition());
        // Labels show whole seconds by integer division: a start of 6500 ms shows 00:00:06.
        assertEquals(String.format("00:00:%02d", start / 1000), shown(cutter, R.id.textView1));
        assertEquals("00:00:16", shown(cutter, R.id.textView2));

        cutter.findViewById(R.id.button3).performClick();
        assertEquals("Please enter music name", ShadowToast.getTextOfLatestToast());
        assertFalse(ringtone("Intro.mp3").exists());

        ((TextView) cutter.findViewById(R.id.editText1)).setText("Intro");
        cutter.findViewById(R.id.iv_play).performClick();
        cutter.findViewById(R.id.button3).performClick();
        // Cut while paused: the player is released all the same.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        byte[] song = Files.readAllBytes(new File(cutter.audioPath).toPath());
        byte[] cut = Files.readAllBytes(ringtone("Intro.mp3").toPath());
        // Whole 512-byte reads, from the one holding the start (16 bytes a ms) to the end.
        int from = start * 16 / 512 * 512;
        assertArrayEquals(Arrays.copyOfRange(song, from, end * 16 / 512 * 512), cut);
        follow(RingtoneActivity.class);
    }

    @Test
    public void failedLoadOrCutShowsAnError() throws Exception {
        MusicCutterListActivity list = song_list();
        rows(list, R.id.recyclerview).get(0).performClick();
        MusicCutterActivity cutter = follow(MusicCutterActivity.class);
        ((TextView) cutter.findViewById(R.id.editText1)).setText("Intro");
        // No Ringtone folder to write to.
        assertTrue(ringtone("").delete());
        cutter.findViewById(R.id.button3).performClick();
        assertEquals("Cannot cut this music", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The next song's file is gone: it does not load, and nothing is cut.
        assertTrue(ringtone("").mkdir() && new File(Utils.list_cut_music.get(1)).delete());
        cutter.findViewById(R.id.iv_next).performClick();
        assertEquals("Cannot play this song", ShadowToast.getTextOfLatestToast());
        cutter.findViewById(R.id.button3).performClick();
        assertEquals("Cannot cut this music", ShadowToast.getTextOfLatestToast());
        assertFalse(ringtone("Intro.mp3").exists());
    }

    // Whether the app holds the file open.
    static boolean held(String path) throws Exception {
        // Each entry under /proc/self/fd links to a file this process has open. Canonical paths
        // resolve those links so they can match the song's path. This needs a Linux-style /proc.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(new File(path).getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    static String shown(MusicCutterActivity cutter, int id) {
        return ((TextView) cutter.findViewById(id)).getText().toString();
    }

    // A finger down on a thumb, moved along the bar and lifted.
    static void drag(View bar, float from, float to) {
        // All three events share one down time, with the move at 50 ms and the lift at 100 ms, so
        // the bar reads them as one gesture. y at half the height keeps the finger on the bar.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }
}
