/*
 * Runs the saved-image gallery and its viewer under Robolectric against real files in external
 * storage. setUp resets the shared StatusUtils state and Utils.last_activity and fixes two image
 * paths in the gallery folder. save_images copies one test png to both paths. The tests check the
 * newest-first list and the grid or empty state. They also check the share intent and the set-as
 * results in preferences and wallpaper, and that deletion empties the list and returns to MyWork.
 */
package com.seltevik.info.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

// The saved images (MyWork) and the viewer that shares, sets and deletes them.
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    Application app;
    File gallery, older, newer;

    @Before
    public void setUp() throws Exception {
        // The static lists and the selected position outlive a test in the same JVM, so they are
        // reset before each test.
        StatusUtils.clear_Status_Utils();
        Utils.last_activity = "";
        app = RuntimeEnvironment.getApplication();
        gallery = new File(Environment.getExternalStorageDirectory(), Utils.file_name + "/" + Utils.sub_file_name);
        // The files are only named here; save_images creates them, so a test that skips it sees an
        // empty gallery.
        older = new File(gallery, "2024-05-01 10:00:00.png");
        newer = new File(gallery, "2024-05-02 10:00:00.png");
    }

    void save_images() throws Exception {
        // mkdirs comes first because Files.copy fails when the target folder is missing; it also
        // throws if a target file already exists.
        gallery.mkdirs();
        File png = new File("src/test/resources/feeds/feed-m.example/img/1.png");
        Files.copy(png.toPath(), older.toPath());
        Files.copy(png.toPath(), newer.toPath());
    }

    @Test
    public void savedImagesListNewestFirst() throws Exception {
        save_images();
        MyWork work = Robolectric.buildActivity(MyWork.class).setup().get();
        // MyWork fills the shared list during setup with full paths, newest first.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), StatusUtils.list_specific_hr_image);
        GridView grid = (GridView) work.findViewById(R.id.grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.ll_refresh_layout).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        // Row 1 is the older file, so the click must record 1 as the selected position and set
        // last_activity before it starts the viewer.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_image).performClick();
        assertEquals(1, StatusUtils.pos_selected_image);
        assertEquals("MyWork", Utils.last_activity);
        assertEquals(ViewMyWorkActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSavedImagesOffersTheBackgrounds() {
        // No images are saved here, so the grid hides and the refresh layout with its add button
        // shows instead.
        MyWork work = Robolectric.buildActivity(MyWork.class).setup().get();
        assertEquals(View.GONE, work.findViewById(R.id.grid).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.ll_refresh_layout).getVisibility());
        work.findViewById(R.id.btn_add).performClick();
        assertEquals(HdBackgroundsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Leaves the state as MyWork would leave it: last_activity, the newest-first list and position
     * 0, so the viewer shows newer.
     */
    ViewMyWorkActivity view_saved_images() throws Exception {
        save_images();
        Utils.last_activity = "MyWork";
        StatusUtils.list_specific_hr_image.addAll(Arrays.asList(newer.getPath(), older.getPath()));
        StatusUtils.pos_selected_image = 0;
        return Robolectric.buildActivity(ViewMyWorkActivity.class).setup().get();
    }

    @Test
    public void shareAndSetAsUseTheShownFile() throws Exception {
        ViewMyWorkActivity view = view_saved_images();
        view.findViewById(R.id.iv_share).performClick();
        // The share click starts a chooser, and the send intent is nested in its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

        view.findViewById(R.id.btn_set_as).performClick();
        // The dialog's home button stores the shown path and an id of 0 in the "mypref"
        // preferences; the -1 default would reveal a missing key.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_home).performClick();
        SharedPreferences pref = app.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        assertEquals(newer.getPath(), pref.getString("home_uri", ""));
        assertEquals(0, pref.getInt("home_image_id", -1));
        assertEquals("Home image is changed.", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.btn_set_as).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wallpaper).performClick();
        // The shadow WallpaperManager keeps the bitmap that was set, so its width matches the 48
        // pixels of the copied png.
        Bitmap wall = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(48, wall.getWidth());
    }

    @Test
    public void deleteRemovesFilesUntilTheListIsEmpty() throws Exception {
        ViewMyWorkActivity view = view_saved_images();
        // In this viewer iv_save opens the delete confirmation rather than saving.
        view.findViewById(R.id.iv_save).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.yes).performClick();
        assertFalse(newer.exists());
        // Deleting at position 0 removes newer from disk and from the list, which leaves older as
        // the shown image.
        assertEquals(Arrays.asList(older.getPath()), StatusUtils.list_specific_hr_image);
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.iv_save).performClick();
        // "no" closes the dialog without touching the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(older.exists());

        view.findViewById(R.id.iv_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(older.exists());
        assertTrue(StatusUtils.list_specific_hr_image.isEmpty());
        // Once the last image is deleted, the viewer starts MyWork again.
        assertEquals(MyWork.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
