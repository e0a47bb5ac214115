/*
 * Drives the app's play screen through Robolectric. Each test seeds media with the host helpers,
 * launches SlidingRootNav, clicks views, and then reads the static state that Utils and
 * PlayScreenFragment share: the MediaPlayer, the queue lists, the current position, and the labels
 * and seek bars. Time only moves when the main looper is idled, so idling after clicks lets
 * handlers, the refresh tick and playback progress run. Look settings are committed to the
 * "mypref" preferences before launch.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltevik.info.equlizer.MyEqualizerActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import host.AppStart;
import host.MediaSeed;
import notification.NotificationService;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

    /**
     * The activity from the latest launch; tests that launch again replace it.
     */
    private SlidingRootNav app;

    // The app started with the four songs of the start: Morning Light, River Road, Night Train, Paper Boats.
    private void start() throws IOException {
        AppStart.seed_songs();
        app = AppStart.launch();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every message due in that span; the
     * tick test shows that a started shadow player's position follows this clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Looks ids up in the play screen's static root view, so it reaches whichever play screen was
     * made last.
     */
    private static View view(int id) {
        return PlayScreenFragment.views.findViewById(id);
    }

    // The file name of what the player holds.
    private static String playing() {
        // The shadow keeps a DataSource object whose private dataSource field holds the uri
        // string; its file name is the last path segment, e.g. a path ending in Music/River
        // Road.mp3 gives River Road.mp3.
        String source = ReflectionHelpers.getField(shadowOf(Utils.mPlay).getDataSource(), "dataSource");
        return new File(Uri.parse(source).getPath()).getName();
    }

    /**
     * Callers commit before launching, because the look tests expect the app to pick these values
     * up at start.
     */
    private static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
    }

    // Whether the view's background is that picture (the resources hand out one state per picture).
    private boolean shows(View v, int picture) {
        // Comparing the drawables themselves would not work, since each call returns a separate
        // object.
        return v.getBackground().getConstantState() == app.getResources().getDrawable(picture).getConstantState();
    }

    // The panel slides as the screen is drawn.
    private void draw_a_while() {
        View decor = app.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is the decor view's full size, so the whole tree is drawn; five rounds of 200
        // ms idle plus a draw give the panel one second of frames.
        for (int i = 0; i < 5; i++) {
            idle(200);
            decor.draw(new Canvas(bitmap));
        }
    }

    // A row of the All list as its adapter makes it.
    private View all_songs_row(int row) {
        // A short idle lets pending fragment and list work finish before the adapter is asked for
        // a row.
        idle(10);
        for (Fragment f : app.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllFragment) {
                ListView list = (ListView) f.getView().findViewById(R.id.recyclerview);
                // The adapter builds a new row without a recycled view, so the row need not be
                // laid out; its click listeners are the adapter's own.
                return list.getAdapter().getView(row, null, list);
            }
        }
        // Null when no AllFragment is attached, and callers would then fail on the null row.
        return null;
    }

    // The song popup of a row of the All list, then one of its items.
    private void song_menu(int row, int item) {
        all_songs_row(row).findViewById(R.id.iv_more).performClick();
        // The popup opened by iv_more is the application's latest popup window, and the item is
        // found in its content by id.
        shadowOf(app.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private void delete_row(int row) {
        song_menu(row, R.id.ll_delete);
        // The idle after confirming lets the list and the queue update before the caller checks
        // them.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle(10);
    }

    // A queue tile that showed a song's album art, bound again to a song without media id, drops that art.
    @Test
    public void queueTileDropsTheArtOfItsLastSong() throws Exception {
        start();
        // Gives the first queued file red album art so the tile's image load has something to
        // show.
        MediaSeed.art(new File(PlayScreenFragment.adapters.list_path.get(0)), Color.RED);
        RecyclerView.Adapter strip = PlayScreenFragment.adapters;
        // The tile is created with view type 0 and bound by hand against the play screen's
        // recycler view, outside any layout pass.
        RecyclerView.ViewHolder tile = strip.createViewHolder((RecyclerView) view(R.id.recyclerview), 0);
        strip.bindViewHolder(tile, 0);
        ImageView art = (ImageView) tile.itemView.findViewById(R.id.iv_icon);
        // The art loads off the main thread, so the loop sleeps real time and idles the looper,
        // for up to 50 rounds of 100 ms (about five seconds), and stops once a drawable is set.
        for (int i = 0; i < 50 && art.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(10);
        }
        assertNotNull(art.getDrawable());
        // An empty media id at position 1 is the case under test; binding the same holder to it
        // must clear the art left by the earlier bind.
        PlayScreenFragment.adapters.list_music_id.set(1, "");
        strip.bindViewHolder(tile, 1);
        idle(10);
        assertNull(art.getDrawable());
    }

    @Test
    public void queueLoadsPausedFromTheMediaStoreOnFirstOpen() throws Exception {
        start();
        // Titles appear in the order the start seeds them.
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3", "Night Train.mp3", "Paper Boats.mp3"),
                Utils.list_title);
        assertEquals(4, PlayScreenFragment.mRecyclerView_pl3.getAdapter().getItemCount());
        // The first song is loaded into the player but not started.
        assertEquals("Morning Light.mp3", playing());
        assertFalse(Utils.mPlay.isPlaying());
    }

    @Test
    public void queueIsRestoredWhenThePlayScreenIsMadeAgain() throws Exception {
        start();
        // Next and then play starts River Road; five seconds of idle carry the last-play position
        // past 4000 ms.
        PlayScreenFragment.iv_next_pl3.performClick();
        PlayScreenFragment.iv_play_pl3.performClick();
        idle(5000);
        // Saved before the screens are rebuilt, so the test can check that playback resumes from
        // at least this point.
        int last = Utils.music_last_play_pos;
        // Settings, play screen 2, back: SlidingRootNav and its play screen are made again.
        view(R.id.iv_setting).performClick();
        // The intent started by the settings click becomes a real ChangePlayScreenActivity;
        // choosing play screen 2 and going back starts SlidingRootNav again.
        Activity change = Robolectric.buildActivity(ChangePlayScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        change.findViewById(R.id.iv_pl2).performClick();
        change.findViewById(R.id.iv_back).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The new SlidingRootNav is built from the intent that ChangePlayScreenActivity started,
        // and it is then given a granted storage permission answer with request code 1.
        Robolectric.buildActivity(SlidingRootNav.class, shadowOf(change).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // A zero idle runs what is already due on the main looper without moving the clock.
        idle(0);
        assertEquals(View.VISIBLE, view(R.id.rel_pl_screen2).getVisibility());
        assertEquals(1, Utils.current_music_pos);
        assertEquals("River Road.mp3", playing());
        assertTrue(Utils.mPlay.isPlaying());
        // The position carries over: last was at least 4000 ms, and the player is no earlier than
        // that now.
        assertTrue(last >= 4000 && Utils.mPlay.getCurrentPosition() >= last);
        // The pl2 start label must equal the player's position as formatted by
        // milliSecondsToTimer.
        assertEquals(PlayScreenFragment.milliSecondsToTimer(Utils.mPlay.getCurrentPosition()),
                PlayScreenFragment.tv_start_pl2.getText().toString());
        assertEquals("River Road.mp3", PlayScreenFragment.tv_current_title_pl2.getText().toString());
        assertEquals(4, PlayScreenFragment.mRecyclerView_pl2.getAdapter().getItemCount());
    }

    @Test
    public void lookFollowsTheSettings() throws Exception {
        MediaSeed.install();
        File picture = MediaSeed.image("Pictures", "me.png", Color.BLUE, 40, 40);
        // Screen 1, a user name, a text color and the path of a 40 by 40 blue picture are
        // committed before the launch.
        prefs().putInt("play_screen", 1).putString("user_name", "Mia").putInt("text_color", Color.MAGENTA)
                .putString("play_uri", picture.getPath()).commit();
        app = AppStart.launch();
        assertEquals(View.VISIBLE, view(R.id.rel_pl_screen1).getVisibility());
        assertEquals(View.GONE, view(R.id.rel_pl_screen2).getVisibility());
        assertEquals(View.GONE, view(R.id.rel_pl_screen3).getVisibility());
        TextView name = (TextView) view(R.id.tv_user_name);
        assertEquals("Mia", name.getText().toString());
        assertEquals(Color.MAGENTA, name.getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.iv_dark).getVisibility());
        // Glide loads the chosen picture on its own threads.
        ImageView image = (ImageView) view(R.id.iv_user_image);
        // Uses the same polling as the queue tile art: up to 50 rounds of a 100 ms real sleep plus
        // a 10 ms looper idle.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(10);
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void lookFallsBackToTheImageIdThenTheDefaults() throws Exception {
        MediaSeed.install();
        // Only an image id is set: the home background uses it, and with no play_screen
        // preference, screen 3 is the one shown.
        prefs().putInt("play_image_id", R.mipmap.nature2).commit();
        app = AppStart.launch();
        assertTrue(shows(view(R.id.iv_home), R.mipmap.nature2));
        assertEquals(View.VISIBLE, view(R.id.rel_pl_screen3).getVisibility());

        // An image id of 0 falls back to the default background, and with no user_name the name
        // label shows the app name.
        prefs().putInt("play_image_id", 0).commit();
        app = AppStart.launch();
        assertTrue(shows(view(R.id.iv_home), R.mipmap.iv_default_bg));
        assertEquals(app.getString(R.string.app_name), ((TextView) view(R.id.tv_user_name)).getText().toString());

        // A play_uri whose file does not exist also leaves the default background; the image id is
        // still 0 from the step before.
        prefs().putString("play_uri", "/gone.png").commit();
        app = AppStart.launch();
        assertTrue(shows(view(R.id.iv_home), R.mipmap.iv_default_bg));
    }

    @Test
    public void playAndPauseFromEachOfTheFourButtons() throws Exception {
        start();
        // The four buttons take turns: even indexes start playback and odd ones pause it, e.g.
        // index 1 (iv_play_pl2) pauses what index 0 started.
        int[] buttons = {R.id.iv_play, R.id.iv_play_pl2, R.id.iv_play_pl3, R.id.iv_music_play};
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            boolean playing = i % 2 == 0;
            assertEquals(playing, Utils.mPlay.isPlaying());
            // first_time_play is expected to be 1 while playing and 0 once paused.
            assertEquals(playing ? 1 : 0, Utils.first_time_play);
            assertTrue(shows(view(R.id.iv_music_play), playing ? R.mipmap.pause : R.mipmap.play));
        }
        // Every toggle acts on the same first song.
        assertEquals("Morning Light.mp3", playing());
    }

    @Test
    public void emptyLibraryShowsTheNoMusicMessage() throws Exception {
        // No songs are seeded before the launch; three seconds of idle let the start-up work run.
        MediaSeed.install();
        app = AppStart.launch();
        idle(3000);
        // Six actions are tried in all; the test expects five toasts, the last one carrying the
        // no-music text, and no started activity.
        int[] buttons = {R.id.iv_play_pl3, R.id.iv_next_pl3, R.id.iv_prev_pl3};
        for (int id : buttons) {
            view(id).performClick();
        }
        // Nor can the equalizer (play screen or drawer) open, nor a seek bar seek.
        shadowOf(app).clearNextStartedActivities();
        view(R.id.iv_equilizer).performClick();
        ((RecyclerView) app.findViewById(R.id.list)).findViewHolderForAdapterPosition(2).itemView.performClick();
        PlayScreenFragment.seekbar_pl3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("No music file in your mobile.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPrevStepThroughTheQueue() throws Exception {
        start();
        PlayScreenFragment.iv_play_pl3.performClick();
        PlayScreenFragment.iv_next_pl3.performClick();
        assertEquals("River Road.mp3", playing());
        assertTrue(Utils.mPlay.isPlaying());
        PlayScreenFragment.iv_prev_pl3.performClick();
        // Prev from position 1 goes back to 0 and keeps playing.
        assertEquals(0, Utils.current_music_pos);
        assertEquals("Morning Light.mp3", playing());
        assertTrue(Utils.mPlay.isPlaying());
    }

    @Test
    public void nextAndPrevWrapAroundAndSkipGoneFiles() throws Exception {
        start();
        // Kept to check that leaving a paused song releases its player: the old shadow reaches
        // END.
        MediaPlayer paused = Utils.mPlay;
        // Prev from position 0 wraps to the last song, Paper Boats, and next from there wraps back
        // to the first.
        PlayScreenFragment.iv_prev.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        assertEquals("Paper Boats.mp3", playing());
        PlayScreenFragment.iv_next_pl2.performClick();
        assertEquals("Morning Light.mp3", playing());
        // With River Road's file deleted, next from 0 skips to 2; later, with Paper Boats deleted,
        // prev from 0 wraps past it to Night Train at 2.
        assertTrue(new File(Utils.list_paths.get(1)).delete());
        PlayScreenFragment.iv_next.performClick();
        assertEquals(2, Utils.current_music_pos);
        assertEquals("Night Train.mp3", playing());
        PlayScreenFragment.iv_prev_pl2.performClick();
        assertEquals("Morning Light.mp3", playing());
        assertTrue(new File(Utils.list_paths.get(3)).delete());
        PlayScreenFragment.iv_prev_pl3.performClick();
        assertEquals("Night Train.mp3", playing());
    }

    @Test
    public void seekingWithEachOfTheThreeSeekBars() throws Exception {
        start();
        idle(1500);
        SeekBar[] bars = {PlayScreenFragment.seekbar, PlayScreenFragment.seekbar_pl2, PlayScreenFragment.seekbar_pl3};
        for (int i = 0; i < bars.length; i++) {
            // Bar i gets i+1 dpad-right presses. Each bar's progress starts at zero, and one key
            // step is 1600, a twentieth of the 32000 ms max, so bar i seeks the player to 1600
            // times (i+1), e.g. bar 2 to 4800.
            for (int press = 0; press <= i; press++) {
                bars[i].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            // The idle lets each seek reach the player before its position is read.
            idle(10);
            assertEquals(1600 * (i + 1), Utils.mPlay.getCurrentPosition());
        }
    }

    @Test
    public void pickingASongFromTheQueueStrip() throws Exception {
        start();
        RecyclerView strip = PlayScreenFragment.mRecyclerView_pl3;
        // Picking a tile while paused loads that song without starting it; after play, picking
        // another tile keeps playback going.
        tile(strip, 1).performClick();
        assertEquals("River Road.mp3", playing());
        assertFalse(Utils.mPlay.isPlaying());
        PlayScreenFragment.iv_play_pl3.performClick();
        tile(strip, 2).performClick();
        assertEquals(2, Utils.current_music_pos);
        assertEquals("Night Train.mp3", playing());
        assertTrue(Utils.mPlay.isPlaying());
        // The selected tile is expected in colorAccent and the others in selectedItemColor.
        int accent = app.getResources().getColor(R.color.colorAccent);
        int other = app.getResources().getColor(R.color.selectedItemColor);
        assertEquals(accent, tile_color(strip, 2));
        assertEquals(other, tile_color(strip, 1));
    }

    // The strip's tile at that position, once the strip is laid out again.
    private static View tile(RecyclerView strip, int position) {
        idle(100);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int tile_color(RecyclerView strip, int position) {
        // The tile's ll_layout background is read as a plain color drawable.
        return ((ColorDrawable) tile(strip, position).findViewById(R.id.ll_layout).getBackground()).getColor();
    }

    @Test
    public void tickShowsTheTimesAndMovesOnWhenASongEnds() throws Exception {
        start();
        PlayScreenFragment.iv_play_pl3.performClick();
        idle(3000);
        // Three seconds in, the start label reads 00:00:03 and the end label shows the song's 32 s
        // length.
        assertEquals("00:00:03", PlayScreenFragment.tv_start_pl3.getText().toString());
        assertEquals("00:00:32", PlayScreenFragment.tv_end_pl3.getText().toString());
        assertEquals(32000, PlayScreenFragment.seekbar_pl3.getMax());
        assertEquals(Utils.music_last_play_pos, PlayScreenFragment.seekbar_pl3.getProgress());
        // The seek bar's progress matches music_last_play_pos, which has passed 2000 ms.
        assertTrue(Utils.music_last_play_pos >= 2000);
        // Another 30 s passes the 32 s end of Morning Light, so the queue moves on to River Road
        // and plays it.
        idle(30000);
        assertEquals("River Road.mp3", playing());
        assertTrue(Utils.mPlay.isPlaying());
        // River Road's player was made by next(), without listeners: the tick moves on.
        idle(42000);
        assertEquals("Night Train.mp3", playing());
        assertEquals("Night Train.mp3", PlayScreenFragment.tv_current_title_pl3.getText().toString());
        // 3725000 ms is 1 h 2 min 5 s, so the format carries an hours field.
        assertEquals("01:02:05", PlayScreenFragment.milliSecondsToTimer(3725000));
    }

    // The play screen made again (its old view gone) leaves one one-second refresh loop running.
    @Test
    public void playScreenMadeAgainKeepsOneRefreshLoop() throws Exception {
        start();
        // Remakes the play screen; two seconds of idle let any refresh loop post its next run.
        SlidingRootNav.refresh_playscreen();
        idle(2000);
        int loops = 0;
        // Walks the main looper's queue from the private mMessages head through each message's
        // next field.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            // A refresh message is one whose callback is a class declared inside a method named
            // refresh_handler; exactly one must be queued.
            Method made_in = m.getCallback() == null ? null : m.getCallback().getClass().getEnclosingMethod();
            if (made_in != null && made_in.getName().equals("refresh_handler")) {
                loops++;
            }
        }
        assertEquals(1, loops);
    }

    @Test
    public void backButtonCollapsesThePanel() throws Exception {
        start();
        // The panel is expanded directly, then drawn for a while, so it settles before the back
        // click.
        SlidingRootNav.slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
        draw_a_while();
        assertEquals(PanelState.EXPANDED, SlidingRootNav.slidingUpPanelLayout.getPanelState());
        view(R.id.iv_back).performClick();
        draw_a_while();
        assertEquals(PanelState.COLLAPSED, SlidingRootNav.slidingUpPanelLayout.getPanelState());
        // Collapsing also resets the check_collpase flag.
        assertFalse(SlidingRootNav.check_collpase);
    }

    @Test
    public void settingsButtonOpensChangePlayScreen() throws Exception {
        start();
        view(R.id.iv_setting).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangePlayScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The settings click records Home as the last activity.
        assertEquals("Home", Utils.last_activity);
    }

    @Test
    public void searchButtonOpensTheSearchOverlay() throws Exception {
        start();
        view(R.id.iv_seearch).performClick();
        assertEquals(View.VISIBLE, app.findViewById(R.id.search_fragment).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.coordinatortablayout).getVisibility());
        // Opening search hides the tab layout and records search as the last page.
        assertEquals("search", SlidingRootNav.last_set_page);
    }

    @Test
    public void equalizerButtonOpensTheEqualizerWithThePlayersSession() throws Exception {
        start();
        view(R.id.iv_equilizer).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyEqualizerActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing audioSessionId fail the check.
        assertEquals(Utils.mPlay.getAudioSessionId(), intent.getIntExtra("audioSessionId", -1));
    }

    @Test
    public void titleAndArtOfTheCurrentSong() throws Exception {
        start();
        // Only River Road gets art.
        MediaSeed.art(new File(Utils.list_paths.get(1)), Color.RED);
        PlayScreenFragment.iv_next_pl3.performClick();
        // All four title labels must show the new current song.
        int[] labels = {R.id.tv_music_title, R.id.tv_current_title, R.id.tv_current_title_pl2, R.id.tv_current_title_pl3};
        for (int id : labels) {
            assertEquals("River Road.mp3", ((TextView) view(id)).getText().toString());
        }
        assertNotNull(PlayScreenFragment.iv_icon.getDrawable());
        // Night Train has no art.
        PlayScreenFragment.iv_next_pl3.performClick();
        assertNull(PlayScreenFragment.iv_icon.getDrawable());
    }

    @Test
    public void renameOrDeleteFromTheListKeepsTheQueue() throws Exception {
        start();
        // Row 2 of the All list starts Night Train; deleting row 0 before it shifts the index from
        // 2 to 1 while the same song keeps playing.
        all_songs_row(2).performClick();
        assertEquals("Night Train.mp3", playing());
        delete_row(0);
        assertEquals(Arrays.asList("River Road.mp3", "Night Train.mp3", "Paper Boats.mp3"), Utils.list_title);
        assertEquals(1, Utils.current_music_pos);
        assertEquals("Night Train.mp3", playing());
        assertTrue(Utils.mPlay.isPlaying());
        // Renaming row 1, now Night Train, keeps the position and updates both the queue title and
        // the pl3 label.
        song_menu(1, R.id.ll_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_playlist_name)).setText("Last Train");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(1, Utils.current_music_pos);
        assertEquals("Last Train.mp3", Utils.list_title.get(1));
        assertEquals("Last Train.mp3", PlayScreenFragment.tv_current_title_pl3.getText().toString());
    }

    @Test
    public void deleteBeforeAtAndAfterTheCurrentSong() throws Exception {
        AppStart.seed_songs();
        // A fifth song is added after the four; deleting row 4, after the current song at 2,
        // leaves the position alone.
        MediaSeed.song("Music", "Stone Bridge.mp3", "Stone Bridge", "Ana Reyes", "First Hours", 30000);
        app = AppStart.launch();
        all_songs_row(2).performClick();
        delete_row(4);
        assertEquals(2, Utils.current_music_pos);
        assertEquals("Night Train.mp3", playing());
        // At the current song, one before the last: the next song has moved into its place.
        delete_row(2);
        assertEquals(2, Utils.current_music_pos);
        assertEquals("Paper Boats.mp3", playing());
        // Two seconds of play come before deleting row 0, which is ahead of the current song: the
        // index drops by one and the playback position is kept.
        idle(2000);
        delete_row(0);
        assertEquals(1, Utils.current_music_pos);
        assertEquals("Paper Boats.mp3", playing());
        assertTrue(Utils.mPlay.getCurrentPosition() >= 2000);
        // At the current song, the last: back to the first.
        delete_row(1);
        assertEquals(0, Utils.current_music_pos);
        assertEquals("River Road.mp3", playing());
        assertTrue(Utils.mPlay.isPlaying());
        // Four deletes out of five songs leave only River Road.
        assertEquals(Arrays.asList("River Road.mp3"), Utils.list_title);
    }

    @Test
    public void nowPlayingServiceShowsTheCurrentSong() throws Exception {
        start();
        // Clearing earlier services makes the next one read the service started by the play click.
        shadowOf(app.getApplication()).clearStartedServices();
        PlayScreenFragment.iv_play_pl3.performClick();
        Intent started = shadowOf(app.getApplication()).getNextStartedService();
        assertEquals("com.marothiatechs.customnotification.action.startforeground", started.getAction());
        // The service is built from that intent and its start command is run, as the system would
        // do; its foreground notification carries the song title.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started);
        service.create().startCommand(0, 1);
        assertEquals("Morning Light.mp3", title(service));
        PlayScreenFragment.iv_next_pl3.performClick();
        // Next starts the service again with a new intent; running it with start id 2 updates the
        // notification's title.
        service.withIntent(shadowOf(app.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertEquals("River Road.mp3", title(service));
        // The exit dialog's stopService: SlidingRootNavTest.exitDialogNoYesAndReview.
    }

    private static String title(ServiceController<NotificationService> service) {
        // The title is read from EXTRA_TITLE of the last foreground notification.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }
}
