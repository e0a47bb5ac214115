// Stands in for the media a phone already holds: song, video and image files on external storage with their store rows.
package host;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaSeed {

    // One MPEG-1 layer III frame header: 128 kbit/s, 44.1 kHz, no padding; such a frame is 417 bytes long.
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x64};
    private static final int FRAME_SIZE = 417;

    // A new empty media store and the playback shadows for the running test: call first in a test's setup.
    public static MediaStoreProvider install() {
        MediaStoreProvider store = MediaStoreProvider.install();
        Playback.install(store);
        return store;
    }

    // Writes ext/<folder>/<name> as constant-bitrate MP3 frames lasting duration ms and adds its music row.
    public static File song(String folder, String name, String title, String artist, String album, int duration)
            throws IOException {
        File file = file(folder, name);
        byte[] frame = new byte[FRAME_SIZE];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        long left = (long) duration * Playback.BYTES_PER_MS;
        OutputStream out = new FileOutputStream(file);
        try {
            while (left > 0) {
                int n = (int) Math.min(left, FRAME_SIZE);
                out.write(frame, 0, n);
                left -= n;
            }
        } finally {
            out.close();
        }
        add_song(file, title, artist, album, duration);
        return file;
    }

    private static void add_song(File file, String title, String artist, String album, int duration) {
        ContentValues row = row(file, "audio/mpeg");
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.DURATION, duration);
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    // Writes ext/<folder>/<name> (an MP4 type box and filler), adds its video row and its metadata.
    public static File video(String folder, String name, String title, int duration, int width, int height)
            throws IOException {
        File file = file(folder, name);
        byte[] bytes = new byte[4096];
        byte[] box = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm',
                'm', 'p', '4', '1'};
        System.arraycopy(box, 0, bytes, 0, box.length);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        ContentValues row = row(file, "video/mp4");
        row.put(MediaStore.Video.Media.TITLE, title);
        row.put(MediaStore.Video.Media.DURATION, duration);
        resolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        Playback.add_video(file.getAbsolutePath(), duration, width, height);
        return file;
    }

    // Writes ext/<folder>/<name> as a PNG of one colour and adds its image row.
    public static File image(String folder, String name, int color, int width, int height) throws IOException {
        File file = file(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /**
     * The phone's media scanner: each path the app handed to MediaScannerConnection.scanFile whose file is gone
     * loses its row; an MP3 file that has no row gets one, untagged: its file name for title, its folder for album,
     * its length for duration.
     */
    public static void scan() {
        Uri[] tables = {MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI};
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            File file = new File(path);
            for (Uri table : tables) {
                if (!file.exists()) {
                    resolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                }
            }
            if (file.isFile() && file.getName().endsWith(".mp3")) {
                Cursor rows = resolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DATA + "=?",
                        new String[]{path}, null);
                if (rows.getCount() == 0) {
                    add_song(file, file.getName().substring(0, file.getName().length() - 4), "<unknown>",
                            file.getParentFile().getName(), (int) (file.length() / Playback.BYTES_PER_MS));
                }
                rows.close();
            }
        }
    }

    // Writes a song's album art (what its content://media/external/audio/media/<id>/albumart opens): a PNG of one colour.
    public static void art(File song, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        OutputStream out = new FileOutputStream(song.getPath() + ".art");
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    private static File file(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static ContentValues row(File file, String mime) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        return row;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
