/*
 * Tests the artist, album and folder tabs, at pager positions 1 to 3. Each tab lists groups
 * labelled with a name, a newline and a song count. Tapping one shows a frame holding a fragment
 * with its songs and hides the list, and Back reverses both. countingRules adds two songs to the
 * seed to check merged names and folder counts.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static com.seltevik.info.sjmyphotomusicplayer.Library.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import host.MediaSeed;

@RunWith(RobolectricTestRunner.class)
public class ArtistAlbumFolderTest {

    // Taps a row of the tab's list: its songs show in place of the list; Back brings the list again.
    static void openThenBack(int tab, Class<? extends Fragment> type, int frame, String row,
                             Class<? extends Fragment> songs, List<String> expected) throws Exception {
        SlidingRootNav act = start();
        tab(act, tab);
        tap(row(list(act, type), row));
        View root = fragment(act, type).getView();
        // Each tab has its own frame id, passed in by the caller.
        assertEquals(View.VISIBLE, root.findViewById(frame).getVisibility());
        assertEquals(View.GONE, list(act, type).getVisibility());
        assertEquals(expected, texts(list(act, songs)));

        // Back is pressed on the activity, which must hide the frame and show the tab's list
        // again.
        act.onBackPressed();
        assertEquals(View.GONE, root.findViewById(frame).getVisibility());
        assertEquals(View.VISIBLE, list(act, type).getVisibility());
    }

    @Test
    public void listArtists() throws Exception {
        SlidingRootNav act = start();
        tab(act, 1);
        // Each seeded song has its own artist, so each artist counts one song.
        assertEquals(Arrays.asList("Ana Reyes\n1 Music", "The Long Drive\n1 Music", "Kofi Mensah\n1 Music",
                "Lena Berg\n1 Music"), texts(list(act, ArtistFragment.class)));
    }

    @Test
    public void openArtistThenBack() throws Exception {
        openThenBack(1, ArtistFragment.class, R.id.frame_fragement1, "Lena Berg", ListArtistFragment.class,
                Arrays.asList("Paper Boats.mp3"));
    }

    @Test
    public void listAlbums() throws Exception {
        SlidingRootNav act = start();
        tab(act, 2);
        assertEquals(Arrays.asList("First Hours\n1 Music", "Open Country\n1 Music", "City Lines\n1 Music",
                "Small Rooms\n1 Music"), texts(list(act, AlbumFragment.class)));
    }

    @Test
    public void openAlbumThenBack() throws Exception {
        openThenBack(2, AlbumFragment.class, R.id.frame_fragement2, "Open Country", ListAlbumFragment.class,
                Arrays.asList("River Road.mp3"));
    }

    @Test
    public void listFolders() throws Exception {
        SlidingRootNav act = start();
        tab(act, 3);
        // Folders are named by their last directory, so Download/Mixes shows as Mixes.
        assertEquals(Arrays.asList("Music\n2 Music", "Mixes\n2 Music"), texts(list(act, FolderFragment.class)));
    }

    @Test
    public void openFolderThenBack() throws Exception {
        openThenBack(3, FolderFragment.class, R.id.frame_fragement3, "Mixes", ListFolderFragment.class,
                Arrays.asList("Night Train.mp3", "Paper Boats.mp3"));
    }

    // Names are listed once, in the order first met; a folder counts and lists its subfolders' songs.
    @Test
    public void countingRules() throws Exception {
        host.AppStart.seed_songs();
        // Evening repeats the first artist and album, and Encore repeats the third, in the
        // subfolder Music/Live.
        MediaSeed.song("Music", "Evening.mp3", "Evening", "Ana Reyes", "First Hours", 1000);
        MediaSeed.song("Music/Live", "Encore.mp3", "Encore", "Kofi Mensah", "City Lines", 1000);
        SlidingRootNav act = host.AppStart.launch();
        assertEquals(Arrays.asList("Ana Reyes\n2 Music", "The Long Drive\n1 Music", "Kofi Mensah\n2 Music",
                "Lena Berg\n1 Music"), texts(list(act, ArtistFragment.class)));
        assertEquals(Arrays.asList("First Hours\n2 Music", "Open Country\n1 Music", "City Lines\n2 Music",
                "Small Rooms\n1 Music"), texts(list(act, AlbumFragment.class)));
        // Music counts 4: its two seeded songs, Evening, and Encore from Live. Live is also listed
        // on its own with 1.
        assertEquals(Arrays.asList("Music\n4 Music", "Mixes\n2 Music", "Live\n1 Music"),
                texts(list(act, FolderFragment.class)));

        tab(act, 3);
        tap(row(list(act, FolderFragment.class), "Music"));
        // The folder's song list includes the subfolder's Encore, after Music's own songs.
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3", "Evening.mp3", "Encore.mp3"),
                texts(list(act, ListFolderFragment.class)));
    }
}
