/*
 * Stores user playlists in a local SQLite database with two tables: playlist holds one row per
 * playlist, and playlist_songs holds one row per song entry, tied to its playlist through cat_id.
 * Screens add rows through the insert methods and read them back as raw Cursors, which the caller
 * must iterate and close. Entries are removed or rewritten by song path or by playlist id. A song
 * is identified by its file path, so the path-based delete and update calls change that path in
 * every playlist unless a playlist id is also given.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "MusicPip.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops both tables, so every
	 * stored playlist is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String PLAYLIST_TABLE = "playlist";
	public static final String PLAYLIST_ID = "playlist_id";
	public static final String PLAYLIST_NAME = "playlist_name";
 	public static final String PLS_TABLE = "playlist_songs";
	public static final String PLS_ID = "pls_id";
	public static final String PLS_NAME = "pls_name";
	public static final String PLS_PATH = "pls_path";
	public static final String PLS_MUSIC_ID = "pls_music_id";
	/**
	 * Column in playlist_songs that holds the owning playlist's playlist_id; the stored column
	 * name is cat_id, not the constant's name.
	 */
	public static final String PLAYLIST_REF_ID = "cat_id";
 	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes playlist_id the rowid, so SQLite assigns it on insert when no
		// value is given; insertPlayList relies on that.
		db.execSQL("CREATE TABLE " + PLAYLIST_TABLE + "(" + PLAYLIST_ID
				+ " INTEGER PRIMARY KEY, " + PLAYLIST_NAME + " TEXT)");

		db.execSQL("CREATE TABLE " + PLS_TABLE + "(" + PLS_ID
				+ " INTEGER PRIMARY KEY, " + PLS_NAME + " TEXT, " + PLS_PATH + " TEXT, "+ PLS_MUSIC_ID + " TEXT, "+ PLAYLIST_REF_ID + " INTEGER, FOREIGN KEY("+ PLAYLIST_REF_ID + ") REFERENCES "+ PLAYLIST_TABLE + "("+ PLAYLIST_ID + "))");
 	}

	/* insert data */
	public boolean insertPlayList(String cname) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(PLAYLIST_NAME, cname);
 		// The row id (or -1) returned by insert is dropped, so the result is true in every case;
 		// the new id can only be found by reading getPlayListData.
 		db.insert(PLAYLIST_TABLE, null, contentValues);
		return true;
	}

	/* insert data */
	public boolean insertPlsSongs(String songName, String song_path,int playlist_id,String song_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(PLS_NAME, songName);
		contentValues.put(PLS_PATH, song_path);
		contentValues.put(PLS_MUSIC_ID, song_id);
		contentValues.put(PLAYLIST_REF_ID, playlist_id);
		db.insert(PLS_TABLE, null, contentValues);
		return true;
	}




	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + PLS_TABLE);
		onCreate(db);
	}

	/* get all playlist */
	public Cursor getPlayListData() {
		Cursor cursor = this.getReadableDatabase().rawQuery(
				"select * from " + PLAYLIST_TABLE, null);
		return cursor;
	}

	/* get all songs of one playlist */
	public Cursor getPlsSonga(int playlist_id) {
		// Columns come back in the order pls_id, pls_name, pls_music_id, pls_path, and callers
		// that read by index depend on this select list; an unknown playlist id gives an empty
		// cursor.
		Cursor cursor = this
				.getReadableDatabase()
				.rawQuery(
						"select pls_id,pls_name,pls_music_id,pls_path from "
								+ PLS_TABLE + " where " + PLAYLIST_REF_ID + "="
								+ playlist_id, null);
		return cursor;
	}






	/* get name of one playlist song */
	public Cursor getQuote_str(int id) {
		Cursor cursor = this.getReadableDatabase().rawQuery(
				"select pls_name from " + PLS_TABLE + " where pls_id=" + id,
				null);
		return cursor;
	}

	public boolean updateQuoteRead(int pls_id, int path) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Writes the int argument as the pls_path value of the one row with this pls_id.
		db.execSQL("UPDATE " + PLS_TABLE + " SET " + PLS_PATH
				+ " =" + path + " WHERE " + PLS_ID + "=" + pls_id);
		return true;
	}

	/* delete playlist songs by path */
	public boolean deletePlsSong(String song_path) {
		SQLiteDatabase db = this.getWritableDatabase();
 		// Removes this path from all playlists at once and returns true only when at least one row
 		// matched.
 		return db.delete(PLS_TABLE,PLS_PATH + "=?",new String[]{String.valueOf(song_path)}) > 0;
	}



	/* delete one song from one playlist */
	public boolean deletePlsSong(String song_path, int playlist_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(PLS_TABLE,PLS_PATH + "=? AND " + PLAYLIST_REF_ID + "=?",new String[]{song_path, String.valueOf(playlist_id)}) > 0;
	}

	/* rename a song in every playlist that holds its path */
	public boolean updatePlsSong(String old_path, String name, String path) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(PLS_NAME, name);
		contentValues.put(PLS_PATH, path);
		// Besides the name, the stored path itself is replaced; false means no playlist held
		// old_path.
		return db.update(PLS_TABLE, contentValues, PLS_PATH + "=?", new String[]{old_path}) > 0;
	}

	/* delete all songs of one playlist */
	public boolean deletedPlaylistSong(int playlist_id) {
		// deletePlaylist removes only the playlist row and leaves its playlist_songs rows in
		// place, so this call is what clears them.
		SQLiteDatabase db = this.getWritableDatabase();
 		return db.delete(PLS_TABLE,PLAYLIST_REF_ID + "='" + playlist_id+"'",null) > 0;
	}

	/* delete one playlist */
	public boolean deletePlaylist(int plist_id) {
		SQLiteDatabase db = this.getWritableDatabase();
 		return db.delete(PLAYLIST_TABLE,PLAYLIST_ID + "='" + plist_id+"'",null) > 0;
	}



}
