/*
 * Tests the playlist screens through the UI, using the shared Library helpers. Playlists and their
 * songs are inserted into the database before launch, the app is opened on tab 4, and rows are
 * found by the start of their tv_num text and tapped. Results are checked both in the shown lists
 * and in the database, read through fresh DatabaseHandler instances. Road is id 1 and Night is id
 * 2, and tests rely on this when reading getPlsSonga(1) or adding songs to playlist 2.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static com.seltevik.info.sjmyphotomusicplayer.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * A new handler on each call; every one of them reads the application context's database.
     */
    static DatabaseHandler db() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    static String path(String song) {
        // A song file in the external storage Music folder; playlists store these paths, and the
        // file checks use them.
        return new File(Environment.getExternalStorageDirectory(), "Music/" + song).getPath();
    }

    // Playlists "Road" (the Music folder's songs, media ids 1 and 2) and "Night"; the start on their tab.
    static SlidingRootNav start_on_playlists() throws Exception {
        host.AppStart.seed_songs();
        db().insertPlayList("Road");
        db().insertPlayList("Night");
        // The fourth argument is the song's media id, given as a string.
        db().insertPlsSongs("Morning Light.mp3", path("Morning Light.mp3"), 1, "1");
        db().insertPlsSongs("River Road.mp3", path("River Road.mp3"), 1, "2");
        SlidingRootNav act = host.AppStart.launch();
        // Tab 4 is the playlists tab.
        tab(act, 4);
        return act;
    }

    static SlidingRootNav open_road() throws Exception {
        SlidingRootNav act = start_on_playlists();
        // Tapping Road's row opens its song list in a SubPListFragment.
        tap(row(list(act, MainPListFragment.class), "Road"));
        return act;
    }

    // The names (column 1) of the playlists or songs a query answers.
    static List<String> names(Cursor c) {
        List<String> names = new ArrayList<String>();
        // moveToNext from the cursor's start visits each row once; an empty cursor gives an empty
        // list.
        while (c.moveToNext()) {
            names.add(c.getString(1));
        }
        return names;
    }

    @Test
    public void listPlaylists() throws Exception {
        SlidingRootNav act = start_on_playlists();
        assertEquals(Arrays.asList("Road", "Night"), texts(list(act, MainPListFragment.class)));
    }

    @Test
    public void createPlaylist() throws Exception {
        SlidingRootNav act = start_on_playlists();
        tap(fragment(act, MainPListFragment.class).getView().findViewById(R.id.btn_add));
        // A name typed and confirmed with yes is stored after the existing two and shown as a new
        // last row.
        answer_dialog("Morning", R.id.yes);
        assertEquals(Arrays.asList("Road", "Night", "Morning"), names(db().getPlayListData()));
        assertEquals(Arrays.asList("Road", "Night", "Morning"), texts(list(act, MainPListFragment.class)));
    }

    // An empty name keeps the dialog open, an existing name closes it; neither is stored.
    @Test
    public void createRefusesEmptyAndDuplicateNames() throws Exception {
        SlidingRootNav act = start_on_playlists();
        tap(fragment(act, MainPListFragment.class).getView().findViewById(R.id.btn_add));
        // answer_dialog returns the dialog, so isShowing tells whether the name was refused with
        // the dialog kept open.
        assertTrue(answer_dialog("", R.id.yes).isShowing());
        assertEquals("Please enter playlist name", ShadowToast.getTextOfLatestToast());
        assertFalse(answer_dialog("Night", R.id.yes).isShowing());
        assertEquals("This Playlist is alerady available", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Road", "Night"), names(db().getPlayListData()));
    }

    @Test
    public void deletePlaylist() throws Exception {
        SlidingRootNav act = start_on_playlists();
        // Road's delete icon, then yes: the playlist's songs go too, so playlist 1 has none.
        tap(row(list(act, MainPListFragment.class), "Road").findViewById(R.id.iv_delete));
        answer_dialog(null, R.id.yes);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Night"), names(db().getPlayListData()));
        assertEquals(0, db().getPlsSonga(1).getCount());
        assertEquals(Arrays.asList("Night"), texts(list(act, MainPListFragment.class)));
    }

    @Test
    public void openPlaylist() throws Exception {
        SlidingRootNav act = open_road();
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3"), texts(list(act, SubPListFragment.class)));
        // Loaded again, the media ids still pair with the songs.
        SubPListFragment road = fragment(act, SubPListFragment.class);
        // refresh_list reloads from the database, and list_music_id must still hold ids 1 and 2 in
        // the order of the titles.
        road.refresh_list();
        assertEquals(Arrays.asList("1", "2"), road.list_music_id);
    }

    @Test
    public void playFromPlaylist() throws Exception {
        SlidingRootNav act = open_road();
        // The popup's play loads that file and starts it; tapping a row plays its song as well.
        tap(row(list(act, SubPListFragment.class), "Morning Light").findViewById(R.id.iv_more));
        tap_popup(R.id.ll_play);
        assertEquals(DataSource.toDataSource(path("Morning Light.mp3")), shadowOf(Utils.mPlay).getDataSource());
        assertTrue(Utils.mPlay.isPlaying());
        tap(row(list(act, SubPListFragment.class), "River Road"));
        assertEquals(DataSource.toDataSource(path("River Road.mp3")), shadowOf(Utils.mPlay).getDataSource());
        assertTrue(Utils.mPlay.isPlaying());
    }

    // The menu's rename shows the new name at once, renames again, and the playlist keeps the song when reopened.
    @Test
    public void songMenuRenamesTheFile() throws Exception {
        SlidingRootNav act = open_road();
        // Both names start with Morning, so the second pass finds the row renamed by the first and
        // renames it again to Dawn.
        for (String name : new String[]{"Morning Dawn", "Dawn"}) {
            tap(row(list(act, SubPListFragment.class), "Morning").findViewById(R.id.iv_more));
            tap_popup(R.id.ll_rename);
            answer_dialog(name, R.id.yes);
            assertEquals(Arrays.asList(name + ".mp3", "River Road.mp3"), texts(list(act, SubPListFragment.class)));
        }
        assertTrue(new File(path("Dawn.mp3")).exists());
        Cursor songs = db().getPlsSonga(1);
        songs.moveToFirst();
        // Column 3 of the playlist's song row is the path, and it must point to the new file.
        assertEquals(path("Dawn.mp3"), songs.getString(3));
        // After a media scan and a new launch, the playlist still lists Dawn.mp3 first.
        host.MediaSeed.scan();
        act = host.AppStart.launch();
        tab(act, 4);
        tap(row(list(act, MainPListFragment.class), "Road"));
        assertEquals(Arrays.asList("Dawn.mp3", "River Road.mp3"), texts(list(act, SubPListFragment.class)));
    }

    // A taken name is refused and nothing changes; share sends the song as audio.
    @Test
    public void songMenuRefusesATakenNameAndSharesAudio() throws Exception {
        SlidingRootNav act = open_road();
        tap(row(list(act, SubPListFragment.class), "Morning").findViewById(R.id.iv_more));
        tap_popup(R.id.ll_rename);
        // River Road is taken, so the rename is refused, and the file, the database and the list
        // keep the old name.
        answer_dialog("River Road", R.id.yes);
        assertEquals("Song name is not changed", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(path("Morning Light.mp3")).exists());
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3"), names(db().getPlsSonga(1)));
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3"), texts(list(act, SubPListFragment.class)));
        tap(row(list(act, SubPListFragment.class), "River").findViewById(R.id.iv_more));
        tap_popup(R.id.ll_share);
        // Share starts a chooser whose EXTRA_INTENT is the send intent, and that intent's type is
        // audio.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
    }

    // The menu's delete removes the file and the song from every playlist.
    @Test
    public void songMenuDeletesTheFile() throws Exception {
        // Morning Light is also placed in playlist 2 before launch, so the test can see the delete
        // reach it.
        db().insertPlsSongs("Morning Light.mp3", path("Morning Light.mp3"), 2, "1");
        SlidingRootNav act = open_road();
        tap(row(list(act, SubPListFragment.class), "Morning Light").findViewById(R.id.iv_more));
        tap_popup(R.id.ll_delete);
        answer_dialog(null, R.id.yes);
        // The song popup must be closed once the delete is confirmed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(new File(path("Morning Light.mp3")).exists());
        assertEquals(Arrays.asList("River Road.mp3"), names(db().getPlsSonga(1)));
        assertEquals(0, db().getPlsSonga(2).getCount());
        assertEquals(Arrays.asList("River Road.mp3"), texts(list(act, SubPListFragment.class)));
    }

    // Ticks show what the playlist holds; untick one, tick another, and the playlist follows; others keep theirs.
    @Test
    public void addAndRemoveSongs() throws Exception {
        // River Road is also placed in Night, so the test can show that unticking it in Road
        // leaves Night's copy.
        db().insertPlsSongs("River Road.mp3", path("River Road.mp3"), 2, "2");
        SlidingRootNav act = open_road();
        tap(fragment(act, SubPListFragment.class).getView().findViewById(R.id.btn_add_song));
        ViewGroup songs = list(act, PListAddSongFragment.class);
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3", "Night Train.mp3", "Paper Boats.mp3"),
                texts(songs));
        // Each tap toggles a tick: River Road is unticked and Night Train is ticked, then the add
        // fragment's btn_add_song saves the choice.
        tap(row(songs, "River Road"));
        tap(row(songs, "Night Train"));
        tap(fragment(act, PListAddSongFragment.class).getView().findViewById(R.id.btn_add_song));
        assertEquals(Arrays.asList("Morning Light.mp3", "Night Train.mp3"), names(db().getPlsSonga(1)));
        assertEquals(Arrays.asList("Morning Light.mp3", "Night Train.mp3"), texts(list(act, SubPListFragment.class)));
        assertEquals(Arrays.asList("River Road.mp3"), names(db().getPlsSonga(2)));
    }
}
