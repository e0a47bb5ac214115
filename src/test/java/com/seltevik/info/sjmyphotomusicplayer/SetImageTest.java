/*
 * Robolectric tests of SetImageActivity with native graphics, and with the StoreImages shadow so
 * that media-store bitmaps are decoded from real files. set_image walks from Settings to the
 * gallery screen, and answer_picker then seeds a picture, finds its media-store row and replies to
 * the pick request the activity started. set_as presses one target in the activity's settings
 * dialog. The tests then check the "mypref" preferences, toasts, the preview ImageView and the
 * shadow wallpaper. answer_picker must run before a test reads picture or row, since it fills both
 * fields.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.MediaSeed;
import host.StoreImages;

// A gallery picture set as the home, menu or play-screen image, or as the wallpaper.
// Pictures are decoded for real (native graphics, the store's getBitmap reading the row's file), as the phone does.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StoreImages.class)
public class SetImageTest {

    /**
     * This is the same preferences file the app writes, so tests can preset keys such as
     * home_image_id and read back home_uri afterwards.
     */
    SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    /**
     * Both fields are set by answer_picker: picture is the seeded file, and row is the content URI
     * of its media-store row.
     */
    File picture;
    Uri row;

    // From the drawer: Settings, Change image, Gallery.
    static SetImageActivity set_image() throws Exception {
        // SettingsTest.settings seeds the songs, launches the app and opens Settings from the
        // drawer.
        SettingActivity settings = SettingsTest.settings();
        settings.findViewById(R.id.rel_change_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        // follow builds the activity that the gallery button started, so the returned screen has
        // already gone through setup.
        return (SetImageActivity) SettingsTest.follow();
    }

    // The picker SetImageActivity opened, answered as the gallery does: the picture's media store row, or a cancel.
    void answer_picker(SetImageActivity activity, boolean pick) throws Exception {
        // The test later checks a width of 40 and a blue centre pixel at (20, 15), which matches
        // these arguments.
        picture = MediaSeed.image("Pictures", "Beach.png", Color.BLUE, 40, 30);
        // Looks up the row's _ID by its _data path. moveToFirst assumes the seeded file has
        // exactly such a row; without one, getLong fails.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, "_data=?", new String[]{picture.getPath()}, null);
        cursor.moveToFirst();
        // The reply URI is the images table URI with the found id appended, which is what a
        // gallery returns.
        row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        cursor.close();
        // This pops the pick request the activity made when it opened; the asserts pin it to
        // ACTION_PICK for any image type.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The reply always carries the row URI, even on a cancel, so the cancel test proves that
        // the activity ignores data when the result is not OK.
        shadowOf(activity).receiveResult(picker.intent, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().setData(row));
    }

    static void set_as(SetImageActivity activity, int button) {
        // iv_setting opens the dialog that holds the home, menu, play-screen and wallpaper
        // buttons.
        activity.findViewById(R.id.iv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Returns the bitmap stored in the shadow for the system wallpaper, or null when none was set,
     * as the cancel test expects.
     */
    static Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void pickFromGalleryPreviewsIt() throws Exception {
        SetImageActivity activity = set_image();
        answer_picker(activity, true);
        // image_uri holds the file path resolved from the store, and wall_image_uri holds the
        // content URI as a string.
        assertEquals(picture.getPath(), activity.image_uri);
        assertEquals(row.toString(), activity.wall_image_uri);
        ImageView wall = (ImageView) activity.findViewById(R.id.iv_wall);
        // Glide decodes off the main thread and posts back, so this polls for up to 20 s, idling
        // the main looper and sleeping 20 ms each turn. A crossfade TransitionDrawable is
        // unwrapped to layer 1, the incoming image.
        long end = System.currentTimeMillis() + 20000;
        Drawable shown = null;
        while (!(shown instanceof GlideBitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = wall.getDrawable();
            if (shown instanceof TransitionDrawable) {
                shown = ((TransitionDrawable) shown).getDrawable(1);
            }
        }
        // If the wait timed out, shown is not a GlideBitmapDrawable and the test fails here.
        // Otherwise a blue corner pixel proves that the picked picture is the one shown.
        assertEquals(Color.BLUE, ((GlideBitmapDrawable) shown).getBitmap().getPixel(0, 0));

        // The screen's own gallery button starts a fresh pick request.
        activity.findViewById(R.id.btn_gallery).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void setAsHomeMenuPlayScreenAndWallpaper() throws Exception {
        SetImageActivity activity = set_image();
        answer_picker(activity, true);
        // The three arrays are index-aligned: button i writes keys[i] + "_uri" and raises
        // toasts[i], whose text is matched exactly.
        int[] buttons = {R.id.btn_home, R.id.btn_menu, R.id.btn_playscreen};
        String[] keys = {"home", "menu", "play"};
        String[] toasts = {"Home Screen image is changed.", "Menus Screen image is changed.", "PlayScreen image is changes."};
        for (int i = 0; i < 3; i++) {
            // Presetting a non-zero id lets the next asserts see the choice clear it to 0 once a
            // path is saved.
            pref.edit().putInt(keys[i] + "_image_id", R.mipmap.love1).commit();
            set_as(activity, buttons[i]);
            assertEquals(picture.getPath(), pref.getString(keys[i] + "_uri", ""));
            // A default of -1 tells a missing key apart from the 0 the app stores.
            assertEquals(0, pref.getInt(keys[i] + "_image_id", -1));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        set_as(activity, R.id.btn_wallpaper);
        Bitmap wall = wallpaper();
        assertEquals(40, wall.getWidth());
        // (20, 15) is the centre of the 40 by 30 picture.
        assertEquals(Color.BLUE, wall.getPixel(20, 15));
        assertEquals("Set As Wallpaper.", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes this screen and starts SettingActivity.
        assertEquals(SettingActivity.class.getName(), SettingsTest.started());
    }

    @Test
    public void withNothingPickedEachChoiceSaysSo() throws Exception {
        SetImageActivity activity = set_image();
        answer_picker(activity, false);
        // With the pick cancelled, each screen target only warns and stores nothing.
        for (int button : new int[]{R.id.btn_home, R.id.btn_menu, R.id.btn_playscreen}) {
            set_as(activity, button);
            assertEquals("Please select image from galllery or below images", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", pref.getString("home_uri", ""));
        set_as(activity, R.id.btn_wallpaper);
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        // The wallpaper target warns with its own text and leaves the shadow wallpaper unset.
        assertNull(wallpaper());
    }

    // A picture from a provider that gives no path (here no cursor at all) is not saved as a path.
    @Test
    public void aPickWithNoPathSavesNothing() throws Exception {
        SetImageActivity activity = set_image();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The reply is OK, but its authority has no row in the store, so no file path can be found
        // for it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other.app/images/1")));
        set_as(activity, R.id.btn_home);
        assertEquals("Please select image from galllery or below images", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref.getString("home_uri", ""));
    }

    // Each screen's home background: a stored path whose file exists wins over a stored id; a
    // path whose file is gone gives the default picture; with no path the id is used.
    @Test
    public void homeBackgroundPathWinsOverId() throws Exception {
        MediaSeed.install();
        File file = MediaSeed.image("Pictures", "Home.png", Color.GREEN, 8, 8);
        // Both a path and an id are stored, so the screens below must choose between them.
        pref.edit().putString("home_uri", file.getPath()).putInt("home_image_id", R.mipmap.love1).commit();
        // On both screens the file's image is set as the drawable and no background is set; res
        // reads the background, which is where the id-based picture would go.
        for (Class<? extends Activity> screen : new Class[]{SetImageActivity.class, ChangePlayScreenActivity.class}) {
            ImageView home = (ImageView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.iv_home);
            assertNotNull(home.getDrawable());
            assertNull(home.getBackground());
        }
        // Same folder but a file name that was never created, so the file check fails.
        pref.edit().putString("home_uri", new File(file.getParent(), "Gone.png").getPath()).commit();
        ImageView home = (ImageView) Robolectric.buildActivity(ChangePlayScreenActivity.class).setup().get()
                .findViewById(R.id.iv_home);
        // The missing file gives the default picture, not the stored id.
        assertEquals(R.mipmap.iv_default_bg, SettingsTest.res(home));
        // An empty path falls back to the id, love1.
        pref.edit().putString("home_uri", "").commit();
        home = (ImageView) Robolectric.buildActivity(SetImageActivity.class).setup().get().findViewById(R.id.iv_home);
        assertEquals(R.mipmap.love1, SettingsTest.res(home));
    }
}
