/*
 * Checks the playlist database on a Robolectric application context. Two playlists are inserted
 * and read back, songs are attached to them, and then the three delete methods are exercised. The
 * cursors are read by position: for playlists, 0 is the id and 1 is the name; for songs, 1 is the
 * name, 2 is the media id and 3 is the path. Later steps use the ids read from the first cursor.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void playlistsAndTheirSongs() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertPlayList("Road");
        db.insertPlayList("Night");
        Cursor lists = db.getPlayListData();
        assertEquals(2, lists.getCount());
        lists.moveToFirst();
        int road = lists.getInt(0);
        assertEquals("Road", lists.getString(1));
        lists.moveToNext();
        int night = lists.getInt(0);

        db.insertPlsSongs("a.mp3", "/m/a.mp3", road, "11");
        db.insertPlsSongs("b.mp3", "/m/b.mp3", road, "12");
        // Putting the same path into the second playlist is what lets the single path delete below
        // reach both playlists.
        db.insertPlsSongs("a.mp3", "/m/a.mp3", night, "11");
        Cursor songs = db.getPlsSonga(road);
        assertEquals(2, songs.getCount());
        songs.moveToFirst();
        assertEquals("a.mp3", songs.getString(1));
        assertEquals("11", songs.getString(2));
        assertEquals("/m/a.mp3", songs.getString(3));

        // A path goes from every playlist that holds it.
        assertTrue(db.deletePlsSong("/m/a.mp3"));
        // A second delete of the same path finds no row, so it reports false.
        assertFalse(db.deletePlsSong("/m/a.mp3"));
        assertEquals(1, db.getPlsSonga(road).getCount());
        assertEquals(0, db.getPlsSonga(night).getCount());

        // The playlist's songs are cleared before its own row is removed; afterwards Road has no
        // songs and only Night is listed.
        assertTrue(db.deletedPlaylistSong(road));
        assertTrue(db.deletePlaylist(road));
        assertEquals(0, db.getPlsSonga(road).getCount());
        Cursor left = db.getPlayListData();
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals(night, left.getInt(0));
    }
}
