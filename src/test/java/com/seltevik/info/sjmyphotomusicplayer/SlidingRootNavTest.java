/*
 * Robolectric tests drive the app's main screen through its launch, tabs, drawer rows, toolbar
 * menu items, sliding play panel and back button, then check views, preferences, started intents,
 * toasts and dialogs. setUp seeds the songs before every test, and each test that needs the screen
 * calls start first, because act stays null until then. start also empties the queue of started
 * activities, so the next intent that tap_drawer or a test reads is the one its own tap caused.
 * Helpers such as settle, tap_drawer and tap_tab wait on the main looper after acting, so a check
 * that follows sees the finished result.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.info.Status.HdBackgroundsActivity;
import com.seltevik.info.Status.MyWork;
import com.seltevik.info.Status.StatusActivity;
import com.seltevik.info.Status.StatusUtils;
import com.seltevik.info.equlizer.MyEqualizerActivity;
import com.seltevik.info.gif_pkg.GifHomeActivity;
import com.seltevik.info.music_cutter.RingtoneActivity;
import com.seltevik.info.video_player.Seltevik_MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import host.AppStart;
import notification.NotificationService;

// The main screen, started as the launcher starts it, with storage granted and four songs on the phone.
@RunWith(RobolectricTestRunner.class)
public class SlidingRootNavTest {

    static final String STORE = "play.google.com/store/apps/details?id=com.seltevik.info.sjmyphotomusicplayer";

    Application app;
    SharedPreferences pref;
    /**
     * Set only by start, so every helper that reads it needs start to have run.
     */
    SlidingRootNav act;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The tests write flags and settings here before start and read them back after it, so
        // this must be the file the screen itself uses.
        pref = app.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Runs before each test, so the screen finds songs on the phone when it starts.
        AppStart.seed_songs();
    }

    void start() {
        act = AppStart.launch();
        // Launching may itself start activities; clearing them means a later
        // getNextStartedActivity returns null unless a tap started something, which
        // drawerAllShowsTheFirstTab relies on.
        shadowOf(app).clearNextStartedActivities();
    }

    // Lets the screen's animations (pager scroll, panel slide) run out: the clock moves a frame at a time, each drawn.
    void settle() {
        View decor = act.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a width or height of 0, so settle can only run once the
        // window has been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms move the clock about 960 ms; an animation longer than that would
        // still be running when settle returns.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    // Taps the drawer's row pos; answers the intent it started, if any.
    Intent tap_drawer(int pos) {
        RecyclerView list = (RecyclerView) act.findViewById(R.id.list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled into view and the layout run first.
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // Lets the work that the click posts run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the row started no activity, as row 0 does.
        return shadowOf(app).getNextStartedActivity();
    }

    // Taps a drawer row that opens a screen, checks the intent names cls, and opens the screen as the system does.
    void opens(int pos, Class<? extends Activity> cls) {
        Intent intent = tap_drawer(pos);
        // The intent must name a component: an intent built only from an action has none, and this
        // line would fail with a null pointer.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the named screen with the intent itself, so its extras reach it; a screen that
        // finishes during creation because of a missing or wrong extra fails here.
        assertFalse(Robolectric.buildActivity(cls, intent).setup().get().isFinishing());
    }

    void tap_tab(int pos) {
        TabLayout tabs = Library.find(act.findViewById(R.id.coordinatortablayout), TabLayout.class);
        // Selecting the tab scrolls the pager; settle lets that scroll end, so viewpager_pos and
        // the header have changed before a test checks them.
        tabs.getTabAt(pos).select();
        settle();
    }

    int header_image() {
        CollapsingToolbarLayout header = Library.find(act.findViewById(R.id.coordinatortablayout), CollapsingToolbarLayout.class);
        // The resource id the header image was loaded from, which tests compare against R.mipmap
        // ids.
        return shadowOf(Library.find(header, ImageView.class).getDrawable()).getCreatedFromResId();
    }

    int tint(int id) {
        // The background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) act.findViewById(id).getBackground()).getColor();
    }

    int color(int res) {
        return ContextCompat.getColor(app, res);
    }

    int shown(int id) {
        return act.findViewById(id).getVisibility();
    }

    Dialog back_to_exit_dialog() {
        // Read before back is pressed, so assertNotSame proves back opened a new dialog rather
        // than leaving an earlier one as the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        act.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotSame(before, exit);
        assertTrue(exit.isShowing());
        return exit;
    }

    @Test
    public void startMakesTheAppFoldersAndSetsTheDarkFlags() {
        // Every dark flag is set false first, so the check after start shows that start itself set
        // them to true.
        pref.edit().putBoolean("dark_menu", false).putBoolean("dark_home", false).putBoolean("dark_playscreen", false).commit();
        start();
        assertEquals("Photo Music Player", Utils.file_name);
        File root = new File(Environment.getExternalStorageDirectory(), "Photo Music Player");
        // The root folder is checked for these three subfolders.
        for (String sub : new String[]{"MusicPhotoGallery", "Gif", "Ringtone"}) {
            assertTrue(sub, new File(root, sub).isDirectory());
        }
        assertTrue(pref.getBoolean("dark_menu", false) && pref.getBoolean("dark_home", false)
                && pref.getBoolean("dark_playscreen", false));
        assertEquals(View.VISIBLE, shown(R.id.iv_dark));
    }

    // A denial asks again; a denial with "never ask again" (no rationale to show) is not asked again.
    @Test
    public void deniedStorageBuildsNothingAndAsksAgain() {
        // Built directly instead of through AppStart.launch; the first activity it starts for a
        // result is the storage request.
        SlidingRootNav denied = Robolectric.buildActivity(SlidingRootNav.class).setup().get();
        Intent ask = shadowOf(denied).getNextStartedActivityForResult().intent;
        // The reply a permission screen gives: the names asked for and one result each, here a
        // denial of write storage.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // A rationale to show means a plain denial, without "never ask again".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(denied).receiveResult(ask, Activity.RESULT_OK, answer);
        Intent again = shadowOf(denied).getNextStartedActivityForResult().intent;
        // The same action means the storage request was made a second time.
        assertEquals(ask.getAction(), again.getAction());
        // Nothing is built after a denial: the pager has no adapter and no app folder is made.
        assertNull(((ViewPager) denied.findViewById(R.id.vp)).getAdapter());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Photo Music Player").exists());

        // No rationale after a denial is how "never ask again" appears, so the screen must stop
        // asking and show the toast below.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        shadowOf(denied).receiveResult(again, Activity.RESULT_OK, answer);
        assertNull(shadowOf(denied).getNextStartedActivityForResult());
        assertEquals("Storage permission is needed to show your music.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenFollowsTheThemeNameAndMenuImage() {
        // Theme 2, a user name and a menu image are stored before start, which reads them as it
        // builds the screen.
        pref.edit().putInt("theme", 2).putString("user_name", "Maya").putInt("menu_image_id", R.mipmap.nature1).commit();
        start();
        // Theme 2 puts war1 in the header, while tab 2 shows love4.
        assertEquals(R.mipmap.war1, header_image());
        CollapsingToolbarLayout header = Library.find(act.findViewById(R.id.coordinatortablayout), CollapsingToolbarLayout.class);
        assertEquals("Maya", header.getTitle());
        assertEquals(R.mipmap.nature1, shadowOf(act.findViewById(R.id.iv_slide_image).getBackground()).getCreatedFromResId());
        // The play panel and the (hidden) search overlay hold their fragments.
        assertTrue(act.findViewById(R.id.play_screen_fragemtn).findViewById(R.id.collapse_layout) != null);
        assertTrue(act.findViewById(R.id.search_fragment).findViewById(R.id.top_layout) != null);
        assertEquals(View.GONE, shown(R.id.search_fragment));
    }

    @Test
    public void tabSwitchMovesHeaderAndPlayBarColour() {
        start();
        // Tab 2 gives love4 in the header and purple for the collapsed play bar.
        tap_tab(2);
        assertEquals(2, SlidingRootNav.viewpager_pos);
        assertEquals(R.mipmap.love4, header_image());
        assertEquals(color(android.R.color.holo_purple), tint(R.id.collapse_layout));
    }

    @Test
    public void drawerAllShowsTheFirstTab() {
        start();
        // Tab 3 is chosen and the search overlay opened first, so the drawer's first row has a tab
        // and an overlay to reset.
        tap_tab(3);
        shadowOf(act).clickMenuItem(R.id.action_about_me);
        // The toolbar's image button opens the drawer.
        Library.find(act.findViewById(R.id.toolbar), ImageButton.class).performClick();
        settle();
        DrawerLayout menu = Library.find(act.findViewById(android.R.id.content), DrawerLayout.class);
        assertTrue(menu.isDrawerOpen(GravityCompat.START));
        // Null because the first row, "All", starts no activity; it closes the drawer, hides the
        // search and returns to tab 0.
        assertNull(tap_drawer(0));
        settle();
        assertFalse(menu.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, shown(R.id.coordinatortablayout));
        assertEquals(View.GONE, shown(R.id.search_fragment));
        assertEquals(0, SlidingRootNav.viewpager_pos);
        assertEquals("All", ((TextView) act.findViewById(R.id.tv_centered_text)).getText().toString());
    }

    @Test
    public void drawerRowsEachShowTheirOwnIcon() {
        start();
        RecyclerView list = (RecyclerView) act.findViewById(R.id.list);
        Set<Integer> icons = new HashSet<>();
        // Rows 0 to 10 are each scrolled into view so their holder exists; eleven distinct
        // resource ids in the set mean no two rows share an icon.
        for (int pos = 0; pos < 11; pos++) {
            list.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView icon = (ImageView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.iv_option_icon);
            icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(11, icons.size());
    }

    @Test
    public void musicCutterOpensTheRingtoneScreen() {
        start();
        // The drawer's rows in order: 1 cutter, 2 equalizer, 3 GIF, 4 gallery, 5 video player, 6
        // HD backgrounds, 7 status, 8 settings, 9 share, 10 rate us.
        opens(1, RingtoneActivity.class);
    }

    @Test
    public void equalizerGetsThePlayersSession() {
        start();
        Intent intent = tap_drawer(2);
        assertEquals(MyEqualizerActivity.class.getName(), intent.getComponent().getClassName());
        // The default -1 makes the check fail when the extra is missing, unless the session id is
        // itself -1.
        assertEquals(Utils.mPlay.getAudioSessionId(), intent.getIntExtra("audioSessionId", -1));
        // The equalizer is told the player is playing; the default false makes a missing extra
        // fail.
        assertTrue(intent.getBooleanExtra("isPlaying", false));
    }

    @Test
    public void gifOpensTheGifHome() {
        start();
        opens(3, GifHomeActivity.class);
    }

    @Test
    public void galleryOpensMyWork() {
        start();
        opens(4, MyWork.class);
    }

    @Test
    public void videoPlayerOpensTheVideoFolders() {
        start();
        opens(5, Seltevik_MainActivity.class);
    }

    @Test
    public void hdBackgroundsOpens() {
        start();
        opens(6, HdBackgroundsActivity.class);
    }

    @Test
    public void statusOpens() {
        start();
        opens(7, StatusActivity.class);
    }

    @Test
    public void settingsOpensFromTheMusicPlayer() {
        start();
        opens(8, SettingActivity.class);
        // The tap also stores "MusicPlayer" in Utils.last_activity.
        assertEquals("MusicPlayer", Utils.last_activity);
    }

    @Test
    public void shareSendsTheStoreLink() {
        start();
        Intent send = tap_drawer(9);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Checked with endsWith, so the shared text may carry words before the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://" + STORE));
    }

    @Test
    public void rateUsOpensTheStore() {
        start();
        // With a resolver for the market link, rate us opens it with the app's own package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), tap_drawer(10).getData());
    }

    @Test
    public void rateAndReviewFallBackToTheWebWithoutAStoreApp() {
        start();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only this plain web link has an activity that can take it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checks on, starting an intent nothing resolves throws ActivityNotFoundException, so
        // the market link fails and the screen must fall back to the web link.
        shadowOf(app).checkActivities(true);
        assertEquals(web.getData(), tap_drawer(10).getData());
        // The exit dialog's review button takes the same fallback.
        back_to_exit_dialog().findViewById(R.id.btn_review).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void refreshRestartsTheScreen() {
        start();
        shadowOf(act).clickMenuItem(R.id.refresh);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SlidingRootNav.class.getName(), restart.getComponent().getClassName());
        // The flags are compared whole, so any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
    }

    @Test
    public void searchShowsTheOverlayInTheTabsColour() {
        start();
        tap_tab(3);
        // The search overlay replaces the tab layout, and its top bar takes tab 3's orange.
        shadowOf(act).clickMenuItem(R.id.action_about_me);
        assertEquals(View.GONE, shown(R.id.coordinatortablayout));
        assertEquals(View.VISIBLE, shown(R.id.search_fragment));
        assertEquals(color(android.R.color.holo_orange_light), tint(R.id.top_layout));
    }

    @Test
    public void panelExpandsAndCollapses() {
        start();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) act.findViewById(R.id.sliding_layout);
        // Expanded, the play panel hides its collapsed bar and shows its top bar.
        panel.setPanelState(PanelState.EXPANDED);
        settle();
        assertEquals(View.GONE, shown(R.id.collapse_layout));
        assertEquals(View.VISIBLE, shown(R.id.expand_top_layout));
        panel.setPanelState(PanelState.COLLAPSED);
        settle();
        assertEquals(View.VISIBLE, shown(R.id.collapse_layout));
        assertEquals(View.GONE, shown(R.id.expand_top_layout));
        // Back on the bar after collapsing, with no tab tapped, its colour is the first tab's red.
        assertEquals(color(android.R.color.holo_red_light), tint(R.id.collapse_layout));
    }

    @Test
    public void backClosesPanelThenSearchThenAsksToExit() {
        start();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) act.findViewById(R.id.sliding_layout);
        panel.setPanelState(PanelState.EXPANDED);
        settle();
        shadowOf(act).clickMenuItem(R.id.action_about_me);
        // Back closes one layer at a time: first the expanded panel with the search left showing,
        // then the search, then the exit dialog.
        act.onBackPressed();
        settle();
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(View.VISIBLE, shown(R.id.search_fragment));
        act.onBackPressed();
        assertEquals(View.VISIBLE, shown(R.id.coordinatortablayout));
        assertEquals(View.GONE, shown(R.id.search_fragment));
        back_to_exit_dialog();
    }

    @Test
    public void backFromAListReturnsToItsTab() {
        // A playlist named "Road" gives tab 4 a first row to tap.
        new DatabaseHandler(app).insertPlayList("Road");
        start();
        // Frames for tabs 1 to 3, indexed tab - 1.
        int[] frames = {R.id.frame_fragement1, R.id.frame_fragement2, R.id.frame_fragement3};
        for (int tab = 1; tab <= 3; tab++) {
            tap_tab(tab);
            // The tab's list is a sibling of its frame, reached through the frame's parent.
            ListView list = (ListView) ((View) act.findViewById(frames[tab - 1]).getParent()).findViewById(R.id.recyclerview);
            // The row is built from the adapter and clicked directly, so it need not be on screen.
            list.getAdapter().getView(0, null, list).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping a row covers the tab with its frame, and back hides the frame and shows the
            // list again.
            assertEquals(View.VISIBLE, shown(frames[tab - 1]));
            act.onBackPressed();
            assertEquals(View.GONE, shown(frames[tab - 1]));
            assertEquals(View.VISIBLE, list.getVisibility());
        }
        // Tab 4's playlists nest two levels: a playlist opens frame 4, and adding a song opens
        // frame 5 on top; each back closes one level.
        tap_tab(4);
        RecyclerView plists = (RecyclerView) ((View) act.findViewById(R.id.frame_fragement4).getParent()).findViewById(R.id.recyclerview);
        plists.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.btn_add_song).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(R.id.frame_fragement5));
        act.onBackPressed();
        assertEquals(View.VISIBLE, shown(R.id.frame_fragement4));
        assertEquals(View.GONE, shown(R.id.frame_fragement5));
        act.onBackPressed();
        assertEquals(View.GONE, shown(R.id.frame_fragement4));
        assertEquals(View.VISIBLE, plists.getVisibility());
        back_to_exit_dialog();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exitDialogNoYesAndReview() {
        start();
        Dialog exit = back_to_exit_dialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Drawn for real: the three buttons lie whole inside the dialog, each on one line.
        for (int id : new int[]{R.id.btn_review, R.id.no, R.id.yes}) {
            Button button = (Button) exit.findViewById(id);
            // Each button must lie inside its parent's width and fit its text on one line.
            assertTrue(button.getLeft() >= 0 && button.getRight() <= ((View) button.getParent()).getWidth() && button.getLineCount() == 1);
        }
        // No closes the dialog and leaves the screen open.
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(act.isFinishing());
        back_to_exit_dialog().findViewById(R.id.btn_review).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());
        // A non-empty status, so its clearing by Yes can be seen.
        StatusUtils.str_status = "Love";
        back_to_exit_dialog().findViewById(R.id.yes).performClick();
        assertTrue(act.isFinishing());
        // Yes finishes the screen, stops NotificationService and empties the status text.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", StatusUtils.str_status);
    }
}
