/*
 * Robolectric tests walk the video part of the app: the folder list, a folder's videos, the player
 * they open, each row's popup and the search. seed puts four songs and three videos on the phone
 * before every test; the static fields and helpers let VideoPlayerTest reuse the same setup and
 * navigation. Navigation takes two steps: a click starts an activity, and follow takes that intent
 * from the queue and builds the screen it names. Clicks and follows must therefore pair up in
 * order, or follow reads an earlier intent. row lays the list out at a fixed size so its children
 * exist before one is clicked.
 */
package com.seltevik.info.video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppStart;
import host.MediaSeed;

// The folder list, the videos of a folder, their popup and the search, reached from the drawer.
@RunWith(RobolectricTestRunner.class)
public class VideoFoldersTest {

    static Application app;
    /**
     * Files of the three seeded videos, replaced by every seed and read by VideoPlayerTest too.
     */
    static File beach, city, birthday;

    @Before
    public void setUp() throws Exception {
        seed();
    }

    // The start's songs; two videos in Movies, one in DCIM/Camera.
    static void seed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.seed_songs();
        // As the details checks read them back: 125000 ms is 0:2:5 and 1280x720 the resolution;
        // Birthday's 3725000 ms is 1:2:5.
        beach = MediaSeed.video("Movies", "Beach Day.mp4", "Beach Day", 125000, 1280, 720);
        city = MediaSeed.video("Movies", "City Walk.mp4", "City Walk", 65000, 640, 360);
        birthday = MediaSeed.video("DCIM/Camera", "Birthday.mp4", "Birthday", 3725000, 1920, 1080);
    }

    // The app's start, then the drawer's Video Player item.
    static Seltevik_MainActivity open_folders() {
        SlidingRootNav home = AppStart.launch();
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.list);
        // Drawer row 5 is the video player; the row is clicked without scrolling, so it must be
        // laid out at launch, or the holder is null.
        drawer.findViewHolderForAdapterPosition(5).itemView.performClick();
        return follow(Seltevik_MainActivity.class);
    }

    // Starts the activity the app last asked for, which must be of the given class.
    static <T extends Activity> T follow(Class<T> cls) {
        // Taking the intent removes it from the queue; a null here, when nothing was started,
        // fails with a null pointer.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets what the new screen posts during creation run before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(Activity activity, int list, int pos) {
        ListView view = (ListView) activity.findViewById(list);
        // A fixed 480 by 800 layout makes the list create child views; getChildAt counts only
        // laid-out children, so pos matches the adapter position only while the list is at its top
        // and the row fits.
        view.measure(0, 0);
        view.layout(0, 0, 480, 800);
        return view.getChildAt(pos);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> names(Activity activity, int list) {
        ListView view = (ListView) activity.findViewById(list);
        List<String> names = new ArrayList<String>();
        // Each row is built from the adapter with no view to reuse, so names lists every row,
        // including ones that would be off screen.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(text(view.getAdapter().getView(i, null, view), R.id.tv_file_name));
        }
        return names;
    }

    // The popup of a row of the given list.
    static View popup(Activity activity, int list, int pos) {
        // The row's more icon opens the popup; the latest popup window of the app is taken as the
        // one it showed.
        row(activity, list, pos).findViewById(R.id.iv_more).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    static String dialog_text() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_details)).getText().toString();
    }

    @Test
    public void folderListShowsEachFolderOnceWithItsCount() {
        Seltevik_MainActivity folders = open_folders();
        View movies = row(folders, R.id.listview, 0);
        // Movies holds two videos, so it reads "Video 2", and each folder appears once in the list
        // however many videos it holds.
        assertEquals("Video 2", text(movies, R.id.tv_file_no));
        assertEquals(Arrays.asList("Movies", "Camera"), names(folders, R.id.listview));

        movies.performClick();
        Seltevik_SubFolderActivity sub = follow(Seltevik_SubFolderActivity.class);
        assertEquals("Movies", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void folderShowsItsVideosAndOpensThePlayer() {
        Seltevik_MainActivity folders = open_folders();
        row(folders, R.id.listview, 0).performClick();
        Seltevik_SubFolderActivity sub = follow(Seltevik_SubFolderActivity.class);
        assertEquals(Arrays.asList("Beach Day.mp4", "City Walk.mp4"), names(sub, R.id.listview));

        row(sub, R.id.listview, 1).performClick();
        Seltevik_VideoPlayerActivity player = follow(Seltevik_VideoPlayerActivity.class);
        assertEquals(city.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());

        sub.findViewById(R.id.iv_back).performClick();
        follow(Seltevik_MainActivity.class);
    }

    @Test
    public void videoMenuSharesShowsDetailsAndDeletes() {
        row(open_folders(), R.id.listview, 0).performClick();
        Seltevik_SubFolderActivity sub = follow(Seltevik_SubFolderActivity.class);

        popup(sub, R.id.listview, 0).findViewById(R.id.ll_share).performClick();
        // The started intent carries the send intent inside its EXTRA_INTENT extra.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(beach), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", send.getType());

        popup(sub, R.id.listview, 0).findViewById(R.id.ll_details).performClick();
        // The full folder dialog text; size is in kb without a unit below a megabyte, and the time
        // is hours, minutes and seconds unpadded: 125000 ms is 125 s, so 0:2:5.
        assertEquals("\n\nName : Beach Day.mp4\n\nLocation : " + beach.getAbsolutePath()
                + "\n\nResultion : 1280x720\n\nSize :4\n\nTime : 0:2:5\n\nDate : "
                + new java.util.Date(beach.lastModified()) + "\n\n", dialog_text());

        popup(sub, R.id.listview, 0).findViewById(R.id.ll_delete).performClick();
        // Delete removes the file and its row at once.
        assertFalse(beach.exists());
        assertEquals(Arrays.asList("City Walk.mp4"), names(sub, R.id.listview));
        MediaSeed.scan();
        // The media store is queried by the deleted path after the scan, and no row may remain.
        Cursor rows = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.DATA + "=?",
                new String[]{beach.getAbsolutePath()}, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void searchFiltersAsOneTypesAndPlaysAResult() {
        Seltevik_MainActivity folders = open_folders();
        folders.findViewById(R.id.iv_search).performClick();
        Seltevik_SearchActivity search = follow(Seltevik_SearchActivity.class);
        // The search starts with every video, from every folder.
        assertEquals(3, names(search, R.id.listview1).size());

        ((SearchView) search.findViewById(R.id.search_view)).setQuery("BEACH", false);
        assertEquals(Arrays.asList("Beach Day.mp4"), names(search, R.id.listview1));
        popup(search, R.id.listview1, 0).findViewById(R.id.ll_share).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());

        row(search, R.id.listview1, 0).performClick();
        Seltevik_VideoPlayerActivity player = follow(Seltevik_VideoPlayerActivity.class);
        assertEquals(beach.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());
        // Back from a player opened by the search goes to the folder list, not to the search.
        player.onBackPressed();
        follow(Seltevik_MainActivity.class);
    }

    @Test
    public void foldersAreGroupedAndCountedInFirstSeenOrder() throws Exception {
        // Old is a subfolder of Movies, and a second video goes into Camera.
        MediaSeed.video("Movies/Old", "Clip.mp4", "Clip", 1000, 320, 240);
        MediaSeed.video("DCIM/Camera", "Party.mp4", "Party", 1000, 320, 240);
        // Built directly, without the drawer, so it reads the store with the two extra videos.
        Seltevik_MainActivity folders = Robolectric.buildActivity(Seltevik_MainActivity.class).setup().get();
        // Folders appear in the order their first video is met, so Old comes last.
        assertEquals(Arrays.asList("Movies", "Camera", "Old"), names(folders, R.id.listview));
        List<String> counts = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            counts.add(text(row(folders, R.id.listview, i), R.id.tv_file_no));
        }
        // A folder counts the videos of its subfolders too, as its screen lists them.
        assertEquals(Arrays.asList("Video 3", "Video 2", "Video 1"), counts);
    }

    @Test
    public void searchMatchesAnyPartOfThePathAndLeavesTheFolderList() {
        Seltevik_MainActivity folders = open_folders();
        row(folders, R.id.listview, 0).performClick();
        Seltevik_SubFolderActivity sub = follow(Seltevik_SubFolderActivity.class);
        sub.findViewById(R.id.iv_search).performClick();
        Seltevik_SearchActivity search = follow(Seltevik_SearchActivity.class);
        SearchView view = (SearchView) search.findViewById(R.id.search_view);

        // "camera" matches only the folder part of Birthday's path, ".MP4" matches every name
        // ignoring case, "nothing" matches none, and an empty query restores all three.
        view.setQuery("camera", false);
        assertEquals(Arrays.asList("Birthday.mp4"), names(search, R.id.listview1));
        view.setQuery(".MP4", false);
        assertEquals(3, names(search, R.id.listview1).size());
        view.setQuery("nothing", false);
        assertEquals(0, names(search, R.id.listview1).size());
        view.setQuery("", false);
        assertEquals(3, names(search, R.id.listview1).size());

        // Back from the search, the folder's last video plays and stays the last one.
        search.findViewById(R.id.iv_back).performClick();
        row(sub, R.id.listview, 1).performClick();
        Seltevik_VideoPlayerActivity player = follow(Seltevik_VideoPlayerActivity.class);
        // Next on the last video stays on City Walk.
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(city.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());
    }

    @Test
    public void detailsGiveTheSizeInKbOrMbAndTheTimeInHms() throws Exception {
        RandomAccessFile big = new RandomAccessFile(birthday, "rw");
        // 2560 * 1024 bytes is 2621440, which divided by 1024 twice gives 2.50 megabytes.
        big.setLength(2560 * 1024);
        big.close();
        row(open_folders(), R.id.listview, 1).performClick();
        Seltevik_SubFolderActivity camera = follow(Seltevik_SubFolderActivity.class);
        popup(camera, R.id.listview, 0).findViewById(R.id.ll_details).performClick();
        // Above a megabyte the folder dialog shows two decimals; 3725000 ms is 3725 s, so 1:2:5.
        assertTrue(dialog_text(), dialog_text().contains("Size :2.50\n\nTime : 1:2:5\n"));

        camera.findViewById(R.id.iv_search).performClick();
        Seltevik_SearchActivity search = follow(Seltevik_SearchActivity.class);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("birthday", false);
        popup(search, R.id.listview1, 0).findViewById(R.id.ll_details).performClick();
        // The search's dialog puts each value on its own line and adds units: "mb" and "hh:mm:ss".
        assertTrue(dialog_text(), dialog_text().contains("Size :\n2.50 mb\n\nTime :\n 1:2:5 hh:mm:ss"));
    }

    // A damaged file (Beach Day) tells no duration, an audio-only one (City Walk) no width or height: each shows as 0.
    @Test
    public void detailsOfFilesWithoutMetadataShowZeros() {
        // Clearing every seeded metadata leaves Beach Day with none; City Walk gets back only its
        // duration, 65000 ms, so 0:1:5.
        ShadowMediaMetadataRetriever.reset();
        ShadowMediaMetadataRetriever.addMetadata(city.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        row(open_folders(), R.id.listview, 0).performClick();
        Seltevik_SubFolderActivity sub = follow(Seltevik_SubFolderActivity.class);
        popup(sub, R.id.listview, 0).findViewById(R.id.ll_details).performClick();
        assertTrue(dialog_text(), dialog_text().contains("Resultion : 0x0\n\nSize :4\n\nTime : 0:0:0\n"));
        popup(sub, R.id.listview, 1).findViewById(R.id.ll_details).performClick();
        assertTrue(dialog_text(), dialog_text().contains("Resultion : 0x0\n\nSize :4\n\nTime : 0:1:5\n"));

        sub.findViewById(R.id.iv_search).performClick();
        Seltevik_SearchActivity search = follow(Seltevik_SearchActivity.class);
        SearchView view = (SearchView) search.findViewById(R.id.search_view);
        view.setQuery("beach", false);
        popup(search, R.id.listview1, 0).findViewById(R.id.ll_details).performClick();
        // The search's dialog shows the same zeros in its own layout, with the width and height
        // marked and the size in kb.
        assertTrue(dialog_text(), dialog_text().contains("0(w)x0(h)\n\nSize :\n4 kb\n\nTime :\n 0:0:0 hh:mm:ss"));
        view.setQuery("city", false);
        popup(search, R.id.listview1, 0).findViewById(R.id.ll_details).performClick();
        assertTrue(dialog_text(), dialog_text().contains("0(w)x0(h)\n\nSize :\n4 kb\n\nTime :\n 0:1:5 hh:mm:ss"));
    }
}
