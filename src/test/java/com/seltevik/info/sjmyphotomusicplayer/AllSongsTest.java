/*
 * Tests the All songs tab of the main screen through the shared Library helpers, each test from a
 * fresh launch. It covers list or grid, chosen by the grid_list setting, and tapping a row to play
 * it in Utils.mPlay. It also covers each item of a row's menu: play, the jumps to the other tabs,
 * rename, delete and share.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static com.seltevik.info.sjmyphotomusicplayer.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AllSongsTest {

    // A song's file on external storage (each test has its own).
    static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static ViewGroup songs(SlidingRootNav act) {
        // The list view of the All tab's fragment.
        return list(act, AllFragment.class);
    }

    // The player holds the song at this path and plays it.
    static void assertPlaying(String path) {
        // Comparing data sources checks that the player was given exactly this file's path.
        assertEquals(DataSource.toDataSource(path), shadowOf(Utils.mPlay).getDataSource());
        assertTrue(Utils.mPlay.isPlaying());
    }

    @Test
    public void listOrGridByTheSetting() throws Exception {
        SlidingRootNav act = start();
        ViewGroup list = songs(act);
        // By default the list shows, with the songs in library order.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3", "Night Train.mp3", "Paper Boats.mp3"),
                texts(list));

        // commit writes the setting at once, and the new launch reads it: the list is hidden and
        // the grid shows the same four songs.
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("grid_list", true).commit();
        act = host.AppStart.launch();
        GridView grid = (GridView) fragment(act, AllFragment.class).getView().findViewById(R.id.grid_all);
        assertEquals(View.GONE, songs(act).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, texts(grid).size());
    }

    @Test
    public void tapPlaysTheSong() throws Exception {
        SlidingRootNav act = start();
        // Row 1 is River Road, whose file is under Music.
        tap(rows(songs(act)).get(1));
        assertPlaying(file("Music/River Road.mp3").getPath());
    }

    @Test
    public void menuPlaysAndJumpsToTabs() throws Exception {
        SlidingRootNav act = start();
        tap(rows(songs(act)).get(2).findViewById(R.id.iv_more));
        tap_popup(R.id.ll_play);
        // Night Train's file is under Download/Mixes, so the rows come from more than one folder.
        assertPlaying(file("Download/Mixes/Night Train.mp3").getPath());

        // Each menu jump moves the pager to the next tab, from artist at 1 to playlist at 4. The
        // menu is opened again for each.
        int[] items = {R.id.ll_artist, R.id.ll_album, R.id.ll_folder, R.id.ll_playlist};
        for (int i = 0; i < items.length; i++) {
            tap(rows(songs(act)).get(0).findViewById(R.id.iv_more));
            tap_popup(items[i]);
            assertEquals(i + 1, SlidingRootNav.mViewPager.getCurrentItem());
        }
    }

    // Renamed twice, the song still plays, and after a media scan the library lists it under its new name.
    @Test
    public void renameTheFile() throws Exception {
        SlidingRootNav act = start();
        // The second rename acts on the file the first one made, and a typed name gets the .mp3
        // extension.
        for (String name : new String[]{"Morning Dawn", "Dawn"}) {
            tap(rows(songs(act)).get(0).findViewById(R.id.iv_more));
            tap_popup(R.id.ll_rename);
            answer_dialog(name, R.id.yes);
        }
        assertFalse(file("Music/Morning Light.mp3").exists());
        assertFalse(file("Music/Morning Dawn.mp3").exists());
        assertTrue(file("Music/Dawn.mp3").exists());
        // The list shows the new name at once, in the same place.
        assertEquals("Dawn.mp3", texts(songs(act)).get(0));
        tap(rows(songs(act)).get(0));
        assertPlaying(file("Music/Dawn.mp3").getPath());

        // After the scan, a new launch lists the renamed song last.
        host.MediaSeed.scan();
        assertEquals(Arrays.asList("River Road.mp3", "Night Train.mp3", "Paper Boats.mp3", "Dawn.mp3"),
                texts(songs(host.AppStart.launch())));
    }

    // A name another song of the folder has is refused: both files stay and the list keeps its names.
    @Test
    public void renameRefusesATakenName() throws Exception {
        SlidingRootNav act = start();
        tap(rows(songs(act)).get(0).findViewById(R.id.iv_more));
        tap_popup(R.id.ll_rename);
        // answer_dialog returns the dialog, which stays open after the refusal.
        assertTrue(answer_dialog("River Road", R.id.yes).isShowing());
        assertEquals("Song name is not changed", ShadowToast.getTextOfLatestToast());
        assertTrue(file("Music/Morning Light.mp3").exists());
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3", "Night Train.mp3", "Paper Boats.mp3"),
                texts(songs(act)));
    }

    @Test
    public void deleteTheFile() throws Exception {
        SlidingRootNav act = start();
        tap(rows(songs(act)).get(1).findViewById(R.id.iv_more));
        tap_popup(R.id.ll_delete);
        answer_dialog(null, R.id.yes);
        // Deleting closes the row's popup as well as removing the file and its row.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(file("Music/River Road.mp3").exists());
        assertEquals(Arrays.asList("Morning Light.mp3", "Night Train.mp3", "Paper Boats.mp3"), texts(songs(act)));
    }

    @Test
    public void shareTheFile() throws Exception {
        SlidingRootNav act = start();
        tap(rows(songs(act)).get(3).findViewById(R.id.iv_more));
        tap_popup(R.id.ll_share);
        // Share starts a chooser wrapping a send intent that carries the song's file URI.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(file("Download/Mixes/Paper Boats.mp3")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
