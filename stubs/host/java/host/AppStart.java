// Stands in for the phone's launcher: starts the app under Robolectric and saves its first screen as target/start.png.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    // The songs of the start: four tracks, two folders, each with its own title, artist and album.
    public static void seed_songs() throws IOException {
        MediaSeed.install();
        MediaSeed.song("Music", "Morning Light.mp3", "Morning Light", "Ana Reyes", "First Hours", 32000);
        MediaSeed.song("Music", "River Road.mp3", "River Road", "The Long Drive", "Open Country", 41000);
        MediaSeed.song("Download/Mixes", "Night Train.mp3", "Night Train", "Kofi Mensah", "City Lines", 27000);
        MediaSeed.song("Download/Mixes", "Paper Boats.mp3", "Paper Boats", "Lena Berg", "Small Rooms", 36000);
    }

    /**
     * Launches SlidingRootNav as the phone would with storage granted: its real onCreate, then its real
     * onRequestPermissionsResult with the grant (under Robolectric nobody answers the request), then the
     * main looper runs until idle.
     */
    public static SlidingRootNav launch() {
        fresh_process();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        SlidingRootNav activity = Robolectric.buildActivity(SlidingRootNav.class).setup().get();
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The app's static state as its classes declare it, taken at the first launch in this class loader.
    private static Map<Field, Object> first_state;

    /**
     * A phone starts the app in a new process, where every static field of the app holds its declared
     * value; under Robolectric they outlive a test, so each launch puts them back (lists empty again).
     */
    private static void fresh_process() {
        try {
            if (first_state == null) {
                first_state = new HashMap<Field, Object>();
                File classes = new File("target/classes");
                for (String root : new String[]{"com/seltevik", "adapter", "menu", "fragment", "notification", "tablayouy_class"}) {
                    snapshot(classes, new File(classes, root));
                }
            }
            for (Map.Entry<Field, Object> e : first_state.entrySet()) {
                Object value = e.getValue();
                e.getKey().set(null, value instanceof ArrayList ? new ArrayList<Object>() : value);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void snapshot(File classes, File file) throws Exception {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                snapshot(classes, child);
            }
            return;
        }
        String path = classes.toURI().relativize(file.toURI()).getPath();
        if (!path.endsWith(".class")) {
            return;
        }
        Class<?> type = Class.forName(path.replace(".class", "").replace('/', '.'), true, SlidingRootNav.class.getClassLoader());
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic()) {
                field.setAccessible(true);
                first_state.put(field, field.get(null));
            }
        }
    }

    // Draws the activity's window into a PNG.
    public static void save_screen(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    @Test
    public void start() throws IOException {
        seed_songs();
        save_screen(launch(), new File("target/start.png"));
    }
}
