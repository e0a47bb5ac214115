// Stands in for the phone's media decoders: what Robolectric's ShadowMediaPlayer and ShadowMediaMetadataRetriever know of the files.
package host;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Playback {

    // Songs are written at 128 kbit/s (16 bytes a millisecond), so a song's length gives its duration.
    public static final int BYTES_PER_MS = 16;

    /**
     * Robolectric clears both shadows after each test, so a test's setup calls this (MediaSeed.install does).
     * A player then opens any existing file, reached as a path, a file:// URI, a store content URI or a
     * FileDescriptor from a FileInputStream. A video answers its recorded duration, any other file the
     * duration of its bytes at the song bitrate.
     */
    public static void install(final MediaStoreProvider store) {
        // By default a descriptor's source is named after the object; name it after the file it is open on.
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                String path = path_of(fd);
                return path != null && offset == 0 ? path : fd.toString() + offset;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String path = ReflectionHelpers.getField(source, "dataSource");
                if (path.startsWith("file:")) {
                    path = Uri.parse(path).getPath();
                } else if (path.startsWith("content:")) {
                    path = store.data_of(Uri.parse(path));
                }
                if (path == null || !new File(path).isFile()) {
                    return null;
                }
                Integer duration = store.video_duration_of(path);
                if (duration == null) {
                    duration = (int) (new File(path).length() / BYTES_PER_MS);
                }
                return new ShadowMediaPlayer.MediaInfo(duration, 0);
            }
        });
    }

    // What the video screens read through MediaMetadataRetriever.setDataSource(path).
    public static void add_video(String path, int duration, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(duration));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                String.valueOf(height));
    }

    // The file a descriptor is open on (Linux: /proc/self/fd), or null.
    private static String path_of(FileDescriptor fd) {
        try {
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
