/*
 * Tests the joiner reached from the ringtone home: picking songs, selecting and removing them, the
 * limit of two, cancel and merge. The join state lives in the static lists of Utils; the picker's
 * row click fills them, and the joiner shows and clears them. Each pick starts a new joiner, so
 * tests carry on with the one pick returns. A merge is expected to write the first song's bytes,
 * then the second's, into one ringtone.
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

import android.view.View;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

// The joiner's list, picking a song and the merge.
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    JoinActivity joiner() throws Exception {
        RingtoneActivity home = open_home(start());
        home.findViewById(R.id.btn_join).performClick();
        return follow(JoinActivity.class);
    }

    // Add, then the song at row in the picker: the joiner shown again.
    static JoinActivity pick(JoinActivity joiner, int row) {
        joiner.findViewById(R.id.iv_add).performClick();
        JoinListActivity picker = follow(JoinListActivity.class);
        rows(picker, R.id.recyclerview).get(row).performClick();
        return follow(JoinActivity.class);
    }

    static String names(JoinActivity joiner) {
        StringBuilder names = new StringBuilder();
        // Names are joined with a trailing ';', so two picks compare as one string such as "A;B;".
        for (View row : rows(joiner, R.id.listview1)) {
            names.append(text(row)).append(';');
        }
        return names.toString();
    }

    @Test
    public void pickAddsTheSong() throws Exception {
        JoinActivity joiner = joiner();
        joiner.findViewById(R.id.iv_add).performClick();
        JoinListActivity picker = follow(JoinListActivity.class);
        List<View> songs = rows(picker, R.id.recyclerview);
        assertEquals(4, songs.size());
        assertEquals("Night Train.mp3", text(songs.get(2)));
        songs.get(2).performClick();
        // One pick puts one entry in each of the title, id and path lists.
        assertEquals(Arrays.asList("Night Train.mp3"), Utils.list_join_title);
        assertEquals(Arrays.asList("3"), Utils.list_join_music_id);
        assertTrue(Utils.list_join_paths.get(0).endsWith("/Download/Mixes/Night Train.mp3"));
        assertEquals("Night Train.mp3;", names(follow(JoinActivity.class)));
    }

    @Test
    public void listSelectsRemovesRefusesAThirdAndCancels() throws Exception {
        JoinActivity joiner = pick(pick(joiner(), 0), 1);
        assertEquals("Morning Light.mp3;River Road.mp3;", names(joiner));

        // With two songs chosen, add only toasts and starts no picker.
        joiner.findViewById(R.id.iv_add).performClick();
        assertEquals("Please remove one song", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Clicking a row sets Utils.current_join_pos to its index. Selecting row 0 again makes
        // remove drop Morning Light.
        rows(joiner, R.id.listview1).get(1).performClick();
        assertEquals(1, Utils.current_join_pos);
        rows(joiner, R.id.listview1).get(0).performClick();
        joiner.findViewById(R.id.iv_remove).performClick();
        assertEquals("River Road.mp3;", names(joiner));
        // Remove shrinks the path list too, keeping it in step with the names.
        assertEquals(1, Utils.list_join_paths.size());

        joiner.findViewById(R.id.iv_cancel).performClick();
        // Cancel empties the join lists and returns to the ringtone home.
        assertTrue(Utils.list_join_paths.isEmpty() && Utils.list_join_title.isEmpty());
        follow(RingtoneActivity.class);
    }

    @Test
    public void mergeWritesBothSongsInTurn() throws Exception {
        // Paper Boats is picked first, and the expected bytes are built from the path list in
        // order, so pick order sets the order of the output.
        JoinActivity joiner = pick(pick(joiner(), 3), 0);
        joiner.findViewById(R.id.iv_merge).performClick();
        // Toast texts are matched exactly, including their capitals and spelling.
        assertEquals("Please Enter Music Name", ShadowToast.getTextOfLatestToast());
        assertFalse(ringtone("Duo.mp3").exists());

        ((TextView) joiner.findViewById(R.id.editText1)).setText("Duo");
        joiner.findViewById(R.id.iv_merge).performClick();
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(Files.readAllBytes(new File(Utils.list_join_paths.get(0)).toPath()));
        both.write(Files.readAllBytes(new File(Utils.list_join_paths.get(1)).toPath()));
        assertTrue(Utils.list_join_paths.get(0).endsWith("Paper Boats.mp3"));
        assertArrayEquals(both.toByteArray(), Files.readAllBytes(ringtone("Duo.mp3").toPath()));
        assertEquals("Join Music Scuucessfully", ShadowToast.getTextOfLatestToast());
        follow(RingtoneActivity.class);
    }

    @Test
    public void mergeShowsNoSuccessWithoutAJoin() throws Exception {
        JoinActivity joiner = joiner();
        ((TextView) joiner.findViewById(R.id.editText1)).setText("Duo");
        joiner.findViewById(R.id.iv_merge).performClick();
        assertEquals("Please Add Song", ShadowToast.getTextOfLatestToast());

        joiner = pick(joiner, 0);
        ((TextView) joiner.findViewById(R.id.editText1)).setText("Duo");
        joiner.findViewById(R.id.iv_merge).performClick();
        // With one song, merge still refuses, with its own message.
        assertEquals("Please add one more image", ShadowToast.getTextOfLatestToast());

        // A song's file gone: no joined file, an error, and the joiner stays.
        joiner = pick(joiner, 1);
        // Index 1 is the second pick, River Road; only its file is removed.
        assertTrue(new File(Utils.list_join_paths.get(1)).delete());
        ((TextView) joiner.findViewById(R.id.editText1)).setText("Duo");
        joiner.findViewById(R.id.iv_merge).performClick();
        assertEquals("Cannot join these songs", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
