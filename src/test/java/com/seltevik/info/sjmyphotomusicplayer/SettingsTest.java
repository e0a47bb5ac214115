/*
 * Robolectric tests of the settings screen, the theme list and the play-screen chooser, plus
 * static helpers that SetImageTest also uses. follow turns the app's latest started intent into a
 * built activity, which chains the screens as the phone would. settings seeds songs, launches the
 * app and opens Settings through the drawer. started only pops and names the next started activity
 * without building it. Results are checked in the "mypref" preferences, in view texts and
 * backgrounds, and in toasts.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.seltevik.info.Status.MyWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.AppStart;

// The settings screen from the drawer, the themes and the play-screen choice.
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same file the app writes its user name, colours, toggles, theme and play screen to.
     */
    SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);

    static void idle() {
        // idleFor runs tasks posted with delays of up to 100 ms as well as the ones already due,
        // so short animations and posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // The activity the app started last, as the phone would open it (SlidingRootNav with its grant).
    static Activity follow() throws Exception {
        // getNextStartedActivity removes the intent from the application's queue; if nothing was
        // started it is null and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the intent itself passes its extras and flags to the new activity; setup
        // takes it to the resumed state.
        Activity next = Robolectric.buildActivity(cls, intent).setup().get();
        if (next instanceof SlidingRootNav) {
            // The storage grant is delivered straight to the callback with request code 1, with no
            // dialog shown.
            next.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        idle();
        return next;
    }

    // The drawer's Settings item (the ninth), scrolled to and tapped.
    static SettingActivity open_settings(SlidingRootNav main) throws Exception {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.list);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so position
        // 8 is scrolled into view and idled first.
        drawer.scrollToPosition(8);
        idle();
        drawer.findViewHolderForAdapterPosition(8).itemView.performClick();
        return (SettingActivity) follow();
    }

    static SettingActivity settings() throws Exception {
        // The songs are seeded before launch so the main screen starts with them.
        AppStart.seed_songs();
        return open_settings(AppStart.launch());
    }

    static String started() {
        // Like follow, this pops the next started intent, so each call consumes one launch; it
        // reads only the class name.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int res(View view) {
        // getCreatedFromResId gives the resource id the background drawable was loaded from, so
        // this works only for resource-loaded backgrounds.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    // A swatch's colour; a RoundedImageView keeps a colour resource as a rounded bitmap of it.
    static int colour(View view) {
        Drawable background = view.getBackground();
        if (background instanceof RoundedDrawable) {
            return ((RoundedDrawable) background).getSourceBitmap().getPixel(0, 0);
        }
        // Any background that is neither a RoundedDrawable nor a ColorDrawable fails this cast.
        return ((ColorDrawable) background).getColor();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place, in the view's own coordinates, count as a tap at
        // that point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void nameShownOnToolbarAndPlayScreen() throws Exception {
        SettingActivity settings = settings();
        // Before any change, the settings row shows the default name.
        assertEquals("Photo Music Player", text(settings, R.id.tv_set_name));
        settings.findViewById(R.id.rel_set_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText("Maya");
        dialog.findViewById(R.id.yes).performClick();
        // The name from the dialog is stored under user_name and shown at once in the settings
        // row.
        assertEquals("Maya", pref.getString("user_name", ""));
        assertEquals("Maya", text(settings, R.id.tv_set_name));

        // Refresh starts the main screen again, and follow builds it so the new name can be read
        // there.
        settings.findViewById(R.id.iv_refresh).performClick();
        Activity main = follow();
        CollapsingToolbarLayout header = Library.find(main.findViewById(R.id.coordinatortablayout), CollapsingToolbarLayout.class);
        assertEquals("Maya", header.getTitle().toString());
        assertEquals("Maya", text(main, R.id.tv_user_name));
    }

    // Taps the wheel at (fx, fy) of its size, then OK; the wheel's rim runs red (right), chartreuse (bottom), cyan (left).
    static void pick(Activity settings, int row, float fx, float fy) {
        settings.findViewById(row).performClick();
        // The idle lets the dialog lay out, so the wheel has a real size to scale the fractions
        // by.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = Library.find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // For example 0.93 of the width at half the height lands near the right rim, which is red.
        tap(wheel, wheel.getWidth() * fx, wheel.getHeight() * fy);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void coloursStoredAndShown() throws Exception {
        SettingActivity settings = settings();
        assertEquals(ContextCompat.getColor(settings, R.color.selectedItemColor),
                colour(settings.findViewById(R.id.iv_selected_menu_color)));
        // Chartreuse is hue 90 at full saturation and value, a quarter turn from red, matching the
        // bottom of the rim.
        int red = Color.RED, chartreuse = Color.HSVToColor(new float[]{90, 1, 1}), cyan = Color.CYAN;
        pick(settings, R.id.rel_text_color, 0.93f, 0.5f);
        pick(settings, R.id.rel_menu_selected_color, 0.5f, 0.93f);
        pick(settings, R.id.rel_menu_unselected_color, 0.07f, 0.5f);
        // With a default of 0, a key that was never written cannot pass for a colour.
        assertEquals(red, pref.getInt("text_color", 0));
        assertEquals(chartreuse, pref.getInt("selected_menu_color", 0));
        assertEquals(cyan, pref.getInt("unselected_menu_color", 0));
        assertEquals(red, colour(settings.findViewById(R.id.iv_text_color)));
        assertEquals(chartreuse, colour(settings.findViewById(R.id.iv_selected_menu_color)));
        assertEquals(cyan, colour(settings.findViewById(R.id.iv_unselected_menu_color)));
    }

    @Test
    public void darkTogglesFlip() throws Exception {
        SettingActivity settings = settings();
        // Each pair is a row to tap and the icon it flips; the keys in the next array line up by
        // index.
        int[][] rows = {{R.id.rel_dark_home, R.id.iv_dark_home}, {R.id.rel_dark_menu, R.id.iv_dark_menu},
                {R.id.rel_dark_play_screen, R.id.iv_dark_playscreen}};
        String[] keys = {"dark_home", "dark_menu", "dark_playscreen"};
        for (int i = 0; i < 3; i++) {
            View icon = settings.findViewById(rows[i][1]);
            assertEquals(R.drawable.iv_check, res(icon));
            settings.findViewById(rows[i][0]).performClick();
            // The default is true here, so the assert passes only if false was actually stored.
            assertFalse(pref.getBoolean(keys[i], true));
            assertEquals(R.drawable.iv_uncheck, res(icon));
            settings.findViewById(rows[i][0]).performClick();
            // A second tap restores both the stored true and the check icon.
            assertTrue(pref.getBoolean(keys[i], false));
            assertEquals(R.drawable.iv_check, res(icon));
        }
    }

    @Test
    public void gridOrList() throws Exception {
        SettingActivity settings = settings();
        TextView label = (TextView) settings.findViewById(R.id.tv_grid_list);
        // The layout starts as List; each tap flips grid_list and the label.
        assertEquals("List", label.getText().toString());
        settings.findViewById(R.id.rel_grid_lisst).performClick();
        assertTrue(pref.getBoolean("grid_list", false));
        assertEquals("Grid", label.getText().toString());
        assertEquals("Grid set successfully", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.rel_grid_lisst).performClick();
        assertFalse(pref.getBoolean("grid_list", true));
        assertEquals("List", label.getText().toString());
    }

    @Test
    public void playScreenShownAndOpened() throws Exception {
        SettingActivity settings = settings();
        // With nothing chosen yet, the row reports play screen 3.
        assertEquals("Play screen 3 selected", text(settings, R.id.tv_play_screen));
        settings.findViewById(R.id.rel_change_playscreen).performClick();
        assertEquals(ChangePlayScreenActivity.class.getName(), started());
    }

    @Test
    public void changeImageOffersGalleryAndMyWork() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rel_change_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_gallery).performClick();
        // Pressing the gallery button closes the dialog before SetImageActivity starts.
        assertFalse(dialog.isShowing());
        assertEquals(SetImageActivity.class.getName(), started());
        settings.findViewById(R.id.rel_change_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_music_gallery).performClick();
        assertEquals(MyWork.class.getName(), started());
    }

    @Test
    public void changeThemeOpensThemes() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rel_change_theme).performClick();
        assertEquals(ThemeActivity.class.getName(), started());
    }

    @Test
    public void refreshAndBack() throws Exception {
        AppStart.seed_songs();
        SlidingRootNav main = AppStart.launch();
        // Opening search first hides the tab layout, so the back step below can show it being
        // restored.
        shadowOf(main).clickMenuItem(R.id.action_about_me);
        View tabs = main.findViewById(R.id.coordinatortablayout);
        assertEquals(View.GONE, tabs.getVisibility());
        SettingActivity settings = open_settings(main);
        settings.findViewById(R.id.iv_back).performClick();
        // Here back does not finish Settings. Instead the main screen's tabs come back and its
        // search panel is hidden.
        assertFalse(settings.isFinishing());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.search_fragment).getVisibility());

        settings.findViewById(R.id.iv_refresh).performClick();
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SlidingRootNav.class.getName(), refresh.getComponent().getClassName());
        // The refresh intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((refresh.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // The system back key, unlike iv_back, finishes Settings and starts the main screen.
        assertEquals(SlidingRootNav.class.getName(), started());
    }

    /**
     * Opens the theme list from Settings and returns its ListView; the view's Context is the
     * ThemeActivity.
     */
    ListView themes() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rel_change_theme).performClick();
        return (ListView) follow().findViewById(R.id.lisrview);
    }

    @Test
    public void chooseTheme() throws Exception {
        ListView list = themes();
        int selected = ContextCompat.getColor(list.getContext(), R.color.selected_theme);
        // Three themes; getChildAt assumes all three rows are laid out, and row 0 starts marked in
        // the selected colour.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Nature Theme", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(selected, colour(list.getChildAt(0).findViewById(R.id.iv_selected)));

        // Tapping row 1's image stores theme 1. The marker moves to row 1, and row 0 goes back to
        // colorPrimary.
        list.getChildAt(1).findViewById(R.id.iv_image).performClick();
        idle();
        assertEquals(1, pref.getInt("theme", 0));
        assertEquals("Nature Theme theme is seleted, click on refresh icon for set theme.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(selected, colour(list.getChildAt(1).findViewById(R.id.iv_selected)));
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.colorPrimary),
                colour(list.getChildAt(0).findViewById(R.id.iv_selected)));
    }

    @Test
    public void refreshAppliesThemeToHeader() throws Exception {
        ListView list = themes();
        ThemeActivity theme = (ThemeActivity) list.getContext();
        list.getChildAt(1).findViewById(R.id.iv_image).performClick();
        // The refresh restarts the main screen, whose collapsing header then shows the chosen
        // theme's picture, nature3.
        theme.findViewById(R.id.iv_refresh).performClick();
        Activity main = follow();
        ImageView header = Library.find(Library.find(main.findViewById(R.id.coordinatortablayout), CollapsingToolbarLayout.class),
                ImageView.class);
        assertEquals(R.mipmap.nature3, shadowOf(header.getDrawable()).getCreatedFromResId());

        theme.onBackPressed();
        assertTrue(theme.isFinishing());
        // Back from the themes finishes them and starts Settings.
        assertEquals(SettingActivity.class.getName(), started());
    }

    @Test
    public void playScreenChoiceReturnsWhereOpened() throws Exception {
        AppStart.seed_songs();
        SlidingRootNav main = AppStart.launch();
        // Here the chooser is opened straight from the main screen, so its back button later leads
        // to SlidingRootNav.
        main.findViewById(R.id.iv_setting).performClick();
        ChangePlayScreenActivity choose = (ChangePlayScreenActivity) follow();
        choose.findViewById(R.id.iv_pl2).performClick();
        assertEquals(2, pref.getInt("play_screen", 0));
        // Choosing 2 stores it, shows its preview and toasts the choice.
        assertEquals(R.mipmap.iv_pl2, res(choose.findViewById(R.id.iv_selected_pl)));
        assertEquals("PlayScreen 2 Selected", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.iv_back).performClick();
        main = (SlidingRootNav) follow();
        // The rebuilt main screen shows the layout for play screen 2.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_pl_screen2).getVisibility());

        SettingActivity settings = open_settings(main);
        settings.findViewById(R.id.rel_change_playscreen).performClick();
        choose = (ChangePlayScreenActivity) follow();
        choose.findViewById(R.id.iv_pl1).performClick();
        // Opened from Settings, back returns to SettingActivity, whose row now reports screen 1.
        choose.onBackPressed();
        settings = (SettingActivity) follow();
        assertEquals("Play screen 1 selected", text(settings, R.id.tv_play_screen));
    }
}
