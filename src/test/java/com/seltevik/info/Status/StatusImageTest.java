/*
 * Exercises the image status screens against the feeds under src/test/resources/feeds, which
 * Feeds.start serves before setUp clears the shared StatusUtils state. Lists, Glide pictures and
 * downloads finish on other threads, so the tests poll with Feeds.wait_for_size or idle_until
 * before they assert. view_second_image opens the viewer on the second of two images and answers
 * its storage request with a grant. The save and share tests then decode the written png with
 * ImageIO under native graphics mode and compare one pixel. The offline and failed-download cases
 * check the refresh path and that no file is left behind.
 */
package com.seltevik.info.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

// The image feeds, the HD backgrounds grid and the download of a remote image.
@RunWith(RobolectricTestRunner.class)
public class StatusImageTest {

    /**
     * These are the two image addresses the feed lists, and their order is the order expected in
     * StatusUtils.list_specific_hr_image.
     */
    static final String IMG_1 = "https://feed-m.example/img/1.png";
    static final String IMG_2 = "https://feed-m.example/img/2.png";
    /**
     * This is passed as the permissions array to onRequestPermissionsResult and must match what
     * the viewer requests.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Application app;

    @Before
    public void setUp() throws Exception {
        // The server must run before any screen is built, because the activities send their
        // requests during setup.
        Feeds.start();
        StatusUtils.clear_Status_Utils();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void categoryImagesFillTheGrid() throws Exception {
        // The category has two parts split by a slash, and the title shows it with a space on each
        // side of the slash. Its feed yields only IMG_2.
        StatusUtils.str_language = "Love/मोहब्बत";
        ImagesStatusActivity images = Robolectric.buildActivity(ImagesStatusActivity.class).setup().get();
        assertEquals("Love / मोहब्बत", ((TextView) images.findViewById(R.id.tv_title)).getText().toString());
        Feeds.wait_for_size(StatusUtils.list_specific_hr_image, 1);
        assertEquals(Arrays.asList(IMG_2), StatusUtils.list_specific_hr_image);

        GridView grid = (GridView) images.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        // This is a stale value, so the click's write of 0 can be seen.
        StatusUtils.pos_selected_image = 5;
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(0, StatusUtils.pos_selected_image);
        assertEquals(ViewImageStatusActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hdBackgroundsShowTheDownloadedImages() throws Exception {
        HdBackgroundsActivity hd = Robolectric.buildActivity(HdBackgroundsActivity.class).setup().get();
        // The screen sets str_status itself during setup; the viewer later shows it as its title.
        assertEquals("HD Backgrounds", StatusUtils.str_status);
        assertEquals(View.VISIBLE, hd.findViewById(R.id.grid).getVisibility());
        assertEquals(View.GONE, hd.findViewById(R.id.ll_refresh_layout).getVisibility());
        Feeds.wait_for_size(StatusUtils.list_specific_hr_image, 2);
        assertEquals(Arrays.asList(IMG_1, IMG_2), StatusUtils.list_specific_hr_image);

        // Glide fetches the cell's picture from the feed host.
        GridView grid = (GridView) hd.findViewById(R.id.grid);
        // getView builds a fresh cell outside the grid, and Glide starts its load at once.
        final ImageView cell = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_image);
        Feeds.idle_until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = cell.getDrawable();
                // With a crossfade, Glide sets a TransitionDrawable whose layer 1 is the loaded
                // picture; without one, the bitmap drawable is set directly.
                if (d instanceof TransitionDrawable) {
                    d = ((TransitionDrawable) d).getDrawable(1);
                }
                return d instanceof GlideBitmapDrawable;
            }
        });

        hd.findViewById(R.id.btn_gallery).performClick();
        assertEquals(MyWork.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hdBackgroundsOfflineOffersRefresh() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        HdBackgroundsActivity hd = Robolectric.buildActivity(HdBackgroundsActivity.class).setup().get();
        assertEquals(View.GONE, hd.findViewById(R.id.grid).getVisibility());
        assertEquals(View.VISIBLE, hd.findViewById(R.id.ll_refresh_layout).getVisibility());
        // Refresh restarts the same activity rather than reloading in place.
        hd.findViewById(R.id.btn_refresh).performClick();
        assertEquals(HdBackgroundsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The request goes out all the same; its answer lands here, not in the next test.
        Feeds.wait_for_size(StatusUtils.list_specific_hr_image, 2);
    }

    // The viewer on the second of two feed images, with storage granted as the phone would answer.
    ViewImageStatusActivity view_second_image(int button) {
        // The list is filled directly, as the grid screen would fill it, so the viewer opens
        // without a feed request.
        StatusUtils.list_specific_hr_image.addAll(Arrays.asList(IMG_1, IMG_2));
        StatusUtils.pos_selected_image = 1;
        StatusUtils.str_status = "HD Backgrounds";
        ViewImageStatusActivity view = Robolectric.buildActivity(ViewImageStatusActivity.class).setup().get();
        assertEquals("HD Backgrounds", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        // The pager opens on pos_selected_image, here 1.
        assertEquals(1, ((ViewPager) view.findViewById(R.id.pager)).getCurrentItem());
        view.findViewById(button).performClick();
        // The click must ask for storage first, and the test then answers request code 1 with a
        // grant.
        assertEquals(STORAGE[0], shadowOf(view).getLastRequestedPermission().requestedPermissions[0]);
        view.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        return view;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveDownloadsTheShownImage() throws Exception {
        view_second_image(R.id.iv_save);
        Feeds.idle_until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This toast is the only signal that the download has finished writing.
                return "Image Successfully saved".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        File[] saved = new File(Environment.getExternalStorageDirectory(), Utils.file_name + "/MusicPhotoGallery").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        BufferedImage png = ImageIO.read(saved[0]);
        assertEquals(48, png.getWidth());
        // The pixel must equal the source image's, which shows the file holds the downloaded
        // picture and not a blank bitmap.
        assertEquals(0xFFDC781E, png.getRGB(10, 10));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheDownloadedFile() throws Exception {
        view_second_image(R.id.iv_share);
        // A one-element array lets the anonymous Callable keep the chooser it found across polls,
        // since a captured local must be final.
        final Intent[] chooser = new Intent[1];
        Feeds.idle_until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The permission request is started first.
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                        chooser[0] = i;
                    }
                }
                return chooser[0] != null;
            }
        });
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser shares a file uri into the share folder under external storage, not a
        // content uri.
        assertEquals("file", stream.getScheme());
        File shared = new File(stream.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), Utils.file_name + "/share"), shared.getParentFile());
        assertEquals(0xFFDC781E, ImageIO.read(shared).getRGB(10, 10));
    }

    @Test
    public void deniedOrFailedSaveKeepsNoFile() throws Exception {
        // This image is not in the feed, so the later download fails.
        StatusUtils.list_specific_hr_image.add("https://feed-m.example/img/missing.png");
        ViewImageStatusActivity view = Robolectric.buildActivity(ViewImageStatusActivity.class).setup().get();
        view.findViewById(R.id.iv_save).performClick();
        // A denial the phone will not ask about again is not asked again.
        Object asked = shadowOf(view).getLastRequestedPermission();
        view.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // The same object proves that no new request was made after the denial.
        assertSame(asked, shadowOf(view).getLastRequestedPermission());

        // A later grant still starts the download, and its failure shows a toast.
        view.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Feeds.idle_until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // list() returns null for a missing folder, so the folder must exist but be empty, with no
        // partial file left.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), Utils.file_name + "/MusicPhotoGallery").list().length);
    }
}
