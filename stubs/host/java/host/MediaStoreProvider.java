// Stands in for the phone's media store (authority "media"): audio, video and image rows in an in-memory SQLite database.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    // Registers a new, empty store for the running test and returns it.
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT,"
                + " _display_name TEXT, artist TEXT, album TEXT, duration INTEGER, mime_type TEXT, _size INTEGER,"
                + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " is_alarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, duration INTEGER, mime_type TEXT, _size INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT)");
        return true;
    }

    // content://media/<volume>/<audio|video|images>/media[/<id>[/albumart]]
    private static String table(Uri uri) {
        List<String> parts = uri.getPathSegments();
        // Only the audio, video and images media paths are served in this stub; any other store
        // URI, such as the album or artist lists that the phone's media store also answers, throws
        // IllegalArgumentException here.
        if (parts.size() < 3 || !"media".equals(parts.get(2))
                || !(parts.get(1).equals("audio") || parts.get(1).equals("video") || parts.get(1).equals("images"))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return parts.get(1);
    }

    private static String id(Uri uri) {
        List<String> parts = uri.getPathSegments();
        return parts.size() > 3 ? parts.get(3) : null;
    }

    // A row URI narrows the caller's selection to that row.
    private static String where(Uri uri, String selection) {
        if (id(uri) == null) {
            return selection;
        }
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (id(uri) == null) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = id(uri);
        for (int i = 0; i < n; i++) {
            all[i + 1] = selectionArgs[i];
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        if (id(uri) == null) {
            return "vnd.android.cursor.dir/" + table;
        }
        Cursor cursor = db.query(table, new String[]{"mime_type"}, "_id=?", new String[]{id(uri)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        // Like the phone, the display name defaults to the file's name.
        if (!row.containsKey("_display_name") && row.getAsString("_data") != null) {
            row.put("_display_name", new File(row.getAsString("_data")).getName());
        }
        long rowId = db.insert(table, null, row);
        if (rowId < 0) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(
                uri.buildUpon().path(uri.getPathSegments().get(0) + "/" + table + "/media").build(), rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> parts = uri.getPathSegments();
        // Album art here is read from a separate ".art" file beside the song, whereas the phone's
        // media store takes the picture embedded in the song file itself.
        if (parts.size() > 4 && "albumart".equals(parts.get(4))) {
            // A song's art is the picture MediaSeed.art put beside it, if any.
            File art = new File(data_of(uri) + ".art");
            if (!art.isFile()) {
                throw new FileNotFoundException("No album art for " + uri);
            }
            return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        String path = data_of(uri);
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    // The _data path of a row URI, or null.
    public String data_of(Uri uri) {
        if (id(uri) == null) {
            return null;
        }
        Cursor cursor = db.query(table(uri), new String[]{"_data"}, "_id=?", new String[]{id(uri)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // The duration recorded for a video file, or null.
    public Integer video_duration_of(String path) {
        Cursor cursor = db.query("video", new String[]{"duration"}, "_data=? AND duration IS NOT NULL",
                new String[]{path}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }
}
