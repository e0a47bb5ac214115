/*
 * Builds and runs the player's main screen, which has a side drawer menu and a content area. The
 * drawer either opens other tools or fires share and rate intents. The content area holds five
 * song-list tabs in a ViewPager, a sliding-up play panel, and overlay frames for search, image,
 * theme and settings. On API 23 and up, onCreate only asks for storage permission, and
 * onRequestPermissionsResult builds the layout once it is granted; on older versions the layout is
 * built at once. Many static fields let fragments and static helpers drive this activity, and
 * onBackPressed reads that shared state to decide what Back undoes.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.hugeterry.coordinatortablayout.CoordinatorTabLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.Status.HdBackgroundsActivity;
import com.seltevik.info.Status.MyWork;
import com.seltevik.info.Status.StatusActivity;
import com.seltevik.info.Status.StatusUtils;
import com.seltevik.info.equlizer.MyEqualizerActivity;
import com.seltevik.info.gif_pkg.GifHomeActivity;
import com.seltevik.info.music_cutter.RingtoneActivity;
import com.seltevik.info.video_player.Seltevik_MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import es.dmoral.toasty.Toasty;

import fragment.CenteredTextFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import menu.DrawerAdapter;
import menu.DrawerItem;
import menu.SimpleItem;

import notification.NotificationService;

import tablayouy_class.MyPagerAdapter;

public class SlidingRootNav extends AppCompatActivity implements DrawerAdapter.OnItemSelectedListener {

    /**
     * Tab titles for MyPagerAdapter. Index i names ViewPager page i, and the same index selects
     * the entries of mImageArray and mColorArray.
     */
    private final String[] mTitles = {"All", "Artist", "Album", "Folder", "Playlist"};
    /**
     * Last position reported by onPageScrolled, kept static so other classes can read which tab is
     * showing.
     */
    public static int viewpager_pos = 0;
    /**
     * Container frames looked up in refresh_layout. They are static so the static show_* helpers
     * can toggle them, and they stay null until refresh_layout has run.
     */
    public static FrameLayout play_screen_fragemtn, search_fragemnt, image_fragment, setting_fragement, theme_fragement;
    public static ViewPager mViewPager;
    /**
     * Five color resource ids in tab order. The current page index picks the background for the
     * collapsed play bar and for the search header.
     */
    public static int[] mColorArray;
    /**
     * Header images chosen in refresh_layout by the "theme" preference. If that preference is not
     * 0, 1 or 2, the array keeps whatever value it already had.
     */
    public static int[] mImageArray;
    private static CoordinatorTabLayout mCoordinatorTabLayout;
    /**
     * True while the play panel is expanded. onBackPressed checks it first, so Back collapses the
     * panel before doing anything else.
     */
    public static boolean check_collpase = false;
    /**
     * Name of the overlay page that is showing. onBackPressed matches "search", "image", "theme"
     * and "setting", then resets it to empty.
     */
    public static String last_set_page = "";


    /**
     * Drawer positions 0 to 10. createItemFor and onItemSelected use the same number to index
     * screenTitles and screenIcons, so both resource arrays need at least 11 entries in this
     * order.
     */
    private static final int POS_All = 0;
    private static final int POS_MUSIC_CUTTER = POS_All + 1;
    private static final int POS_EQUALIZER = POS_MUSIC_CUTTER + 1;
    private static final int POS_GIF = POS_EQUALIZER + 1;
    private static final int POS_GALLERY = POS_GIF + 1;
    private static final int POS_VIDEO_PLAYER = POS_GALLERY + 1;
    private static final int POS_HD_BACKGROUNDS = POS_VIDEO_PLAYER + 1;
    private static final int POS_STATUS = POS_HD_BACKGROUNDS + 1;
    private static final int POS_SETTINGS = POS_STATUS + 1;
    private static final int POS_SHARE = POS_SETTINGS + 1;
    private static final int POS_RATEUS = POS_SHARE + 1;


    private String[] screenTitles;
    private Drawable[] screenIcons;
    private ArrayList<Fragment> mFragments;
    public static SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Handle on the "mypref" preferences, which hold the theme, menu colors, menu image, user name
     * and dark flags.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * The running instance, set in onCreate. Static helpers use it to reach the support fragment
     * manager.
     */
    public static SlidingRootNav act;
    InterstitialAd mInterstitialAd;
    /**
     * Drawer handle returned by the builder. onItemSelected uses it to close the menu after each
     * selection.
     */
    com.yarolegovich.slidingrootnav.SlidingRootNav slidingRootNav;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_root_nav);

        // Clears the shared last_activity marker and copies the last play position into its second
        // slot in Utils.
        Utils.last_activity = "";
        Utils.music_last_play_pos1 = Utils.music_last_play_pos;

        act = this;

        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        edit = pref.edit();
        // Forces all three dark flags to true on every launch. Because this commit happens before
        // refresh_layout, the dark_menu check there sees true in this flow.
        edit.putBoolean("dark_menu", true);
        edit.putBoolean("dark_home", true);
        edit.putBoolean("dark_playscreen", true);
        edit.commit();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar toggle opens and closes the drawer. The drawer starts closed, blocks clicks
        // on the content while open, and restores its open state from savedInstanceState.
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withToolbarMenuToggle(toolbar).withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.menu_left_drawer).inject();


        // Request code 1 must match the case in onRequestPermissionsResult. Until the permission
        // is granted, none of the views set up by refresh_layout exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            ActivityCompat.requestPermissions(SlidingRootNav.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

        } else {
            // Below API 23 the storage permission is granted at install time, so the folders and
            // the layout are built straight away.
            create_directory();
            refresh_layout();
        }


    }


   /**
    * Creates the folder tree <external storage>/<app name> with the subfolders MusicPhotoGallery,
    * Gif and Ringtone. It also stores the folder names in Utils for other code. Existing folders
    * are left as they are, and the mkdirs results are not checked.
    */
   public void create_directory(){
       Utils.file_name = getString(R.string.app_name);
        Utils.sub_file_name = "MusicPhotoGallery";
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + Utils.file_name);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        File folder = new File(Environment.getExternalStorageDirectory()
                + "/" + Utils.file_name + "/"
                + Utils.sub_file_name);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File folder1 = new File(Environment.getExternalStorageDirectory()
                + "/" + Utils.file_name + "/Gif");
        if (!folder1.exists()) {
            folder1.mkdirs();
        }

        File folder2 = new File(Environment.getExternalStorageDirectory()
                + "/" + Utils.file_name + "/Ringtone");
        if (!folder2.exists()) {
            folder2.mkdirs();
        }



    }


    /**
     * Wires the whole screen, and the order of steps matters. Views and frames are found first.
     * initFragments runs before initViewPager because the adapter takes mFragments. The ViewPager
     * must exist before setupWithViewPager and the page listener are attached, and mColorArray
     * must be set before the listener reads it.
     */
    public void refresh_layout() {

        // Starts an ad load that completes asynchronously. The ad is shown from its listener, not
        // here.
        show_ads();

        play_screen_fragemtn = (FrameLayout) findViewById(R.id.play_screen_fragemtn);
        search_fragemnt = (FrameLayout) findViewById(R.id.search_fragment);
        image_fragment = (FrameLayout) findViewById(R.id.image_fragment);
        theme_fragement = (FrameLayout) findViewById(R.id.theme_fragment);
        setting_fragement = (FrameLayout) findViewById(R.id.setting_fragment);


        mCoordinatorTabLayout = (CoordinatorTabLayout) findViewById(R.id.coordinatortablayout);

        // Both arrays must be loaded before createItemFor runs, because it indexes them by
        // position.
        screenIcons = loadScreenIcons();
        screenTitles = loadScreenTitles();

        // Items are listed in POS order, so a list index equals the POS constant that
        // onItemSelected receives. The All entry starts checked.
        DrawerAdapter adapter = new DrawerAdapter(Arrays.asList(
                createItemFor(POS_All).setChecked(true),
                createItemFor(POS_MUSIC_CUTTER),
                createItemFor(POS_EQUALIZER),
                createItemFor(POS_GIF),
                createItemFor(POS_GALLERY),
                createItemFor(POS_VIDEO_PLAYER),
                createItemFor(POS_HD_BACKGROUNDS),
                createItemFor(POS_STATUS),
                createItemFor(POS_SETTINGS),
                createItemFor(POS_SHARE),
                createItemFor(POS_RATEUS)));
        adapter.setListener(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);

        // The dark overlay image is shown only while the dark_menu preference is true.
        ImageView iv_dark=(ImageView) findViewById(R.id.iv_dark);
        if (!pref.getBoolean("dark_menu",false)){
            iv_dark.setVisibility(View.GONE);
        }
        else {
            iv_dark.setVisibility(View.VISIBLE);
        }
        // A saved file path in "menu_uri" takes priority over a resource id in "menu_image_id". If
        // the path is set but the file is gone, no image is shown and the resource id is not
        // tried. The catch stops a failed image load from aborting the rest of the layout.
        try {
            ImageView iv_slide_image=(ImageView) findViewById(R.id.iv_slide_image);
            if (!pref.getString("menu_uri","").isEmpty()){
                final File file = new File(pref.getString("menu_uri",""));
                if (file.exists()){
                    Uri image_uri = Uri.fromFile(file);
                    // Glide loads the file with a cross-fade and caches both source and result on
                    // disk.
                    Glide.with(getApplicationContext()).load(image_uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_slide_image);

                }

            }
            else if (pref.getInt("menu_image_id",0)!=0){
                // A value of 0 is the default and means no drawer image was chosen.
                int image_id=pref.getInt("menu_image_id",0);

                iv_slide_image.setBackgroundResource(image_id);
            }

        }
        catch (Exception e){}


        initFragments();
        initViewPager();

        // The list gets a vertical layout manager before its adapter, as RecyclerView requires to
        // show items.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        adapter.setSelected(POS_All);

        // Adds the play-screen fragment and the panel state listener.
        slidingup_screen();

        // The theme preference picks a set of five header images, one per tab: 0 gives love, 1
        // nature, 2 war. An unset preference reads as 0.
        if (pref.getInt("theme",0)==0){
            mImageArray = new int[]{R.mipmap.love5, R.mipmap.love2, R.mipmap.love4, R.mipmap.love3, R.mipmap.love1};
        }
        if (pref.getInt("theme",0)==1){
            mImageArray = new int[]{R.mipmap.nature3, R.mipmap.nature2, R.mipmap.nature1, R.mipmap.nature4, R.mipmap.nature5};
        }
        if (pref.getInt("theme",0)==2){
            mImageArray = new int[]{R.mipmap.war1, R.mipmap.war2, R.mipmap.war3, R.mipmap.war4, R.mipmap.war5};
        }

        // Colors in tab order: All red, Artist blue, Album purple, Folder orange, Playlist green.
        mColorArray = new int[]{android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_purple, android.R.color.holo_orange_light, android.R.color.holo_green_light};


        // The header title comes from the "user_name" preference and falls back to the app name.
        mCoordinatorTabLayout.setTransulcentStatusBar(this)
                .setTitle(pref.getString("user_name",getString(R.string.app_name)))
                .setBackEnable(false)
                .setImageArray(mImageArray, mColorArray)
                .setupWithViewPager(mViewPager);

        // onPageScrolled fires many times during a single swipe, not once per page, so these
        // resets and show_artist calls can repeat. Setting page_count to 0 tells onBackPressed
        // that the list is at its top level. Position 0 (All) resets nothing.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewpager_pos = position;

                if (position == 1) {
                    Utils.page_count = 0;
                    ArtistFragment.show_artist();
                }
                if (position == 2) {
                    Utils.page_count = 0;
                    AlbumFragment.show_artist();
                }
                if (position == 3) {
                    Utils.page_count = 0;
                    FolderFragment.show_artist();
                }

                if (position == 4) {
                    Utils.page_count = 0;
                    MainPListFragment.show_artist();

                }
                // The collapsed play bar follows the tab color; for example, position 2 gives
                // holo_purple. The null check covers the time before the play fragment has built
                // its view.
                if (PlayScreenFragment.collpase_layout != null) {
                    PlayScreenFragment.collpase_layout.setBackgroundResource(mColorArray[position]);
                }


            }

        });


        // Adds the search fragment last, so SearchFragment.top_layout exists before the menu's
        // search action uses it.
        refresh_search_layout();

    }


    /**
     * Each call creates a new interstitial from the ad unit string and loads it. The listener
     * shows the ad as soon as it loads, so every refresh_layout call can lead to one ad.
     */
    public void show_ads() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_ad1));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

    }

    /**
     * show() is called only when the ad has finished loading.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void slidingup_screen() {

        refresh_playscreen();

        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                // Compares the state's enum name without regard to case. COLLAPSED restores the
                // tab color and the small bar, while EXPANDED clears the color and shows the
                // expanded header. Other states change nothing.
                if (newState.name().toString().equalsIgnoreCase("Collapsed")) {
                    if (PlayScreenFragment.collpase_layout != null) {
                        PlayScreenFragment.collpase_layout.setBackgroundResource(mColorArray[mViewPager.getCurrentItem()]);
                        PlayScreenFragment.collpase_layout.setVisibility(View.VISIBLE);
                        PlayScreenFragment.expand_top_layout.setVisibility(View.GONE);
                    }

                    // Cleared even when the play fragment's views are not ready yet.
                    check_collpase = false;
                } else if (newState.name().equalsIgnoreCase("Expanded")) {
                    check_collpase = true;
                    if (PlayScreenFragment.collpase_layout != null) {
                        PlayScreenFragment.collpase_layout.setBackgroundResource(R.color.transparent);
                        PlayScreenFragment.collpase_layout.setVisibility(View.GONE);
                        PlayScreenFragment.expand_top_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Replaces whatever is in the play frame with a new PlayScreenFragment and adds the change to
     * the back stack. It relies on act and play_screen_fragemtn already being set.
     */
    public static void refresh_playscreen() {
        play_screen_fragemtn.setVisibility(View.VISIBLE);
        PlayScreenFragment fragment = new PlayScreenFragment();
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.replace(R.id.play_screen_fragemtn, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Puts a new SearchFragment into the search frame but does not change the frame's visibility.
     * That is left to the show_* helpers and the menu action.
     */
    public static void refresh_search_layout() {

        SearchFragment fragment = new SearchFragment();
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.replace(R.id.search_fragment, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * position is one of the POS constants. Each matching branch runs its own action, then the
     * code after the branches runs for every position, including ones that started another
     * activity.
     */
    @Override
    public void onItemSelected(int position) {

        // Returns to the first tab and hides every overlay frame.
        if (position == POS_All) {
            show_cooridinate_layout();
           mViewPager.setCurrentItem(0);

        }

        if (position == POS_MUSIC_CUTTER) {
            Intent i = new Intent(getApplicationContext(), RingtoneActivity.class);
            // With NEW_TASK and CLEAR_TOP, a target already in the task is brought forward and the
            // activities above it are cleared.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }
        if (position == POS_EQUALIZER) {
            // With no music there is no player, and so no session for the equalizer.
            if (Utils.mPlay == null) {
                Toasty.error(this, "No music file in your mobile.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MyEqualizerActivity.class);
                // The equalizer gets the current player's audio session so it works on the music
                // playing now. isPlaying is always sent as true.
                intent.putExtra("audioSessionId", Utils.mPlay.getAudioSessionId());
                intent.putExtra("isPlaying", true);
                startActivity(intent);
            }

        }
        if (position == POS_GIF) {
            Intent i = new Intent(getApplicationContext(), GifHomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

              if (position == POS_GALLERY) {
                Intent i = new Intent(getApplicationContext(), MyWork.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        if (position == POS_VIDEO_PLAYER) {
            Intent i = new Intent(getApplicationContext(), Seltevik_MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (position == POS_HD_BACKGROUNDS) {
            Intent i = new Intent(getApplicationContext(), HdBackgroundsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (position == POS_STATUS) {
            Intent i = new Intent(getApplicationContext(), StatusActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (position == POS_SETTINGS) {
            // Records in shared Utils state where Settings was opened from. onCreate resets this
            // to empty.
            Utils.last_activity="MusicPlayer";
            Intent i = new Intent(getApplicationContext(), SettingActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (position == POS_SHARE) {
            // Sends plain text with a store link built from this package name, so it stays correct
            // under any application id.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my cool and awesome photo music player app at: https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        if (position == POS_RATEUS) {
            // Tries the store app's URI first. If no activity can handle it, the same listing
            // opens through the web URL.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flags to intent.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        // The drawer closes after every selection, and the container shows a text fragment with
        // that position's title.
        slidingRootNav.closeMenu();
        android.app.Fragment selectedScreen = CenteredTextFragment.createFor(screenTitles[position]);
        showFragment(selectedScreen);
    }

    /**
     * Shows the tab layout and hides the four overlay frames. It leaves the play frame and
     * last_set_page unchanged.
     */
    public static void show_cooridinate_layout() {
        mCoordinatorTabLayout.setVisibility(View.VISIBLE);
        search_fragemnt.setVisibility(View.GONE);
        image_fragment.setVisibility(View.GONE);
        theme_fragement.setVisibility(View.GONE);
        setting_fragement.setVisibility(View.GONE);

    }

    /**
     * Collapses the play panel first, then loads a new ImageFragment and shows only the image
     * frame.
     */
    public static void show_image_fragment() {


        slide_down_screen();

        ImageFragment fragment = new ImageFragment();
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.replace(R.id.image_fragment, fragment);
        ft.addToBackStack(null);
        ft.commit();

        mCoordinatorTabLayout.setVisibility(View.GONE);
        search_fragemnt.setVisibility(View.GONE);
        image_fragment.setVisibility(View.VISIBLE);
        theme_fragement.setVisibility(View.GONE);
        setting_fragement.setVisibility(View.GONE);
    }

    /**
     * Does no fragment transaction and reuses the SearchFragment added by refresh_search_layout.
     */
    public static void show_search_fragement() {
        slide_down_screen();

        mCoordinatorTabLayout.setVisibility(View.GONE);
        search_fragemnt.setVisibility(View.VISIBLE);
        image_fragment.setVisibility(View.GONE);
        theme_fragement.setVisibility(View.GONE);
        setting_fragement.setVisibility(View.GONE);
    }

    /**
     * Unlike the image and search helpers, it does not collapse the play panel.
     */
    public static void show_theme_fragement() {

        ThemesFragment fragment = new ThemesFragment();
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.replace(R.id.theme_fragment, fragment);
        ft.addToBackStack(null);
        ft.commit();

        mCoordinatorTabLayout.setVisibility(View.GONE);
        search_fragemnt.setVisibility(View.GONE);
        image_fragment.setVisibility(View.GONE);
        theme_fragement.setVisibility(View.VISIBLE);
        setting_fragement.setVisibility(View.GONE);
    }

    /**
     * An instance method, but it reaches the fragment manager through the static act like the
     * static helpers do.
     */
    public void show_setting_fraggent() {
        SettingFragment fragment = new SettingFragment();
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.replace(R.id.setting_fragment, fragment);
        ft.addToBackStack(null);
        ft.commit();

        mCoordinatorTabLayout.setVisibility(View.GONE);
        search_fragemnt.setVisibility(View.GONE);
        image_fragment.setVisibility(View.GONE);
        theme_fragement.setVisibility(View.GONE);
        setting_fragement.setVisibility(View.VISIBLE);

    }


    /**
     * Uses the framework FragmentManager, separate from the support one used for the other frames.
     * This change is not added to the back stack.
     */
    private void showFragment(android.app.Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Reads the menu colors from preferences, with resource colors as defaults. The unselected
     * color tints a normal item and the selected color tints the checked one.
     */
    private DrawerItem createItemFor(int position) {

        int selected_color = pref.getInt("selected_menu_color", ContextCompat.getColor(getApplicationContext(), R.color.selectedItemColor));
        int unselected_color = pref.getInt("unselected_menu_color", ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        return new SimpleItem(screenIcons[position], screenTitles[position])
                .withIconTint(unselected_color)
                .withTextTint(unselected_color)
                .withSelectedIconTint(selected_color)
                .withSelectedTextTint(selected_color);
    }

    private String[] loadScreenTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    /**
     * A missing or zero resource id leaves that slot null. recycle() must come after the last
     * read, because the TypedArray cannot be used after it.
     */
    private Drawable[] loadScreenIcons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        ta.recycle();
        return icons;
    }

    @ColorInt
    private int color(@ColorRes int res) {
        return ContextCompat.getColor(this, res);
    }

    /**
     * Fills mFragments in tab order: All, Artist, Album, Folder, Playlist. This order must match
     * mTitles and the positions the page listener checks.
     */
    private void initFragments() {
        mFragments = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                mFragments.add(AllFragment.getInstance("All"));

            }
            if (i == 1) {
                mFragments.add(ArtistFragment.getInstance("Artist"));

            }
            if (i == 2) {
                mFragments.add(AlbumFragment.getInstance("Album"));

            }
            if (i == 3) {
                mFragments.add(FolderFragment.getInstance("Other"));

            }
            if (i == 4) {
                mFragments.add(MainPListFragment.getInstance("Java"));

            }
        }
    }

    /**
     * Static so other classes can switch tabs. It needs initViewPager to have run first.
     */
    public static void set_viewpager(int pos) {
        mViewPager.setCurrentItem(pos);
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp);
        // Keeps up to five pages on each side of the current one, so none of the five tabs is
        // destroyed when swiped away.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

        }
        switch (item.getItemId()) {
            case R.id.refresh:

                // Relaunches this activity. CLEAR_TOP clears anything stacked above an existing
                // instance.
                Intent i = new Intent(getApplicationContext(), SlidingRootNav.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);


                break;

            case R.id.action_about_me:

                // Opens the search overlay and colors its header for the current tab; on tab 1,
                // for example, the header is holo_blue_light. Setting last_set_page lets Back
                // return to the tabs.
                mCoordinatorTabLayout.setVisibility(View.GONE);
                search_fragemnt.setVisibility(View.VISIBLE);
                SearchFragment.top_layout.setBackgroundResource(mColorArray[mViewPager.getCurrentItem()]);
                last_set_page = "search";

                break;


            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1:
                // Request code 1 matches the request made in onCreate. A denial asks again, so
                // create_directory and refresh_layout run only once the permission is granted. A
                // denial with "never ask again" is answered at once each time, so it is not asked
                // again: the screen says so.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    create_directory();
                    refresh_layout();

                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    Toasty.error(this, "Storage permission is needed to show your music.", Toast.LENGTH_LONG).show();

                } else {

                    ActivityCompat.requestPermissions(SlidingRootNav.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);

                }
                break;
        }

    }

    /**
     * Collapses the play panel and clears the expanded flag. It is static so fragments can call
     * it.
     */
    public static void slide_down_screen() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        check_collpase = false;
    }

    @Override
    public void onBackPressed() {


        // Back undoes one level at a time: first the expanded panel, then an overlay page, then a
        // list sub-page tracked in Utils, and otherwise it shows the exit dialog. For example,
        // last_page "PList" with page_count 2 steps to 1, a second Back steps to 0, and a third
        // Back shows the dialog.
        if (check_collpase) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            check_collpase = false;

        } else if (last_set_page.equals("search")) {
            last_set_page = "";
            show_cooridinate_layout();
        } else if (last_set_page.equals("image")) {
            last_set_page = "";
            show_cooridinate_layout();
        } else if (last_set_page.equals("theme")) {
            last_set_page = "";
            show_cooridinate_layout();
        } else if (last_set_page.equals("setting")) {
            last_set_page = "";
            show_cooridinate_layout();
        } else if (Utils.last_page.equals("all") && Utils.page_count == 1) {

            finish();
        } else if (Utils.last_page.equals("artist") && Utils.page_count == 1) {
            Utils.page_count = 0;
            ArtistFragment.show_artist();
        } else if (Utils.last_page.equals("album") && Utils.page_count == 1) {
            Utils.page_count = 0;
            AlbumFragment.show_artist();
        } else if (Utils.last_page.equals("folder") && Utils.page_count == 1) {
            Utils.page_count = 0;
            FolderFragment.show_artist();
            // The folder case also collapses the play panel.
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        } else if (Utils.last_page.equals("PList") && Utils.page_count == 1) {
            Utils.page_count = 0;
            MainPListFragment.show_artist();
        } else if (Utils.last_page.equals("PList") && Utils.page_count == 2) {
            Utils.page_count = 1;
            MainPListFragment.replace_framegement_main();
        } else {
            show_exit_dialog();
        }
    }

    /**
     * The exit dialog is built on act. Yes clears StatusUtils, stops the notification service and
     * finishes. No only dismisses. Review dismisses and then opens the store listing with the same
     * fallback as the rate item.
     */
    public void show_exit_dialog() {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setTitle("Pick Background Image");

        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        Button btn_review = (Button) dialog.findViewById(R.id.btn_review);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusUtils.clear_Status_Utils();
                stopService(new Intent(getApplicationContext(), NotificationService.class));
                dialog.dismiss();
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        dialog.show();

    }
}
