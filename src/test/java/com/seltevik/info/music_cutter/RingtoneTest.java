/*
 * Holds the helpers that the cutter and joiner tests share, and tests the ringtone home: its list
 * of ringtones, the preview player and setting the default ringtone. start seeds the songs and
 * launches the app, and open_home goes through the drawer. follow builds each screen from the
 * intent the app last started, so tests move screen by screen as a user does. ringtone maps a name
 * into the Ringtone folder under Utils.file_name, where tests write files and look for cut and
 * joined output.
 */
package com.seltevik.info.music_cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The ringtone home, its preview and the default ringtone.
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    // The app started with the seeded songs (the permission request it sent forgotten).
    static SlidingRootNav start() throws Exception {
        AppStart.seed_songs();
        SlidingRootNav nav = AppStart.launch();
        // Clearing the queue means the next started activity comes only from the test's own
        // clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return nav;
    }

    // The drawer's Music Cutter item, as a user goes.
    static RingtoneActivity open_home(SlidingRootNav nav) {
        RecyclerView drawer = (RecyclerView) nav.findViewById(R.id.list);
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        return follow(RingtoneActivity.class);
    }

    // The screen the app started last, opened from the app's own intent.
    static <T extends Activity> T follow(Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once. If nothing was started, the intent is null and the call on it fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the app's own intent keeps its extras, and setup runs the screen up to
        // resumed and visible.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    // The row views the list shows, after the main looper has laid them out.
    static List<View> rows(Activity activity, int list) {
        // Only children the view has laid out are returned, so a row out of view is missing from
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView view = (ListView) activity.findViewById(list);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(view.getChildAt(i));
        }
        return rows;
    }

    static String text(View row) {
        // Every list here shows the row's name in tv_num.
        return ((TextView) row.findViewById(R.id.tv_num)).getText().toString();
    }

    static File ringtone(String name) {
        // With an empty name, the result is the Ringtone folder itself.
        return new File(Environment.getExternalStorageDirectory(), Utils.file_name + "/Ringtone/" + name);
    }

    static void write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // The files hold only zeros, of the given size.
        out.write(new byte[size]);
        out.close();
    }

    // Two ringtones made earlier (and a file that is none) in the folder, then the home.
    RingtoneActivity home_with_tones() throws Exception {
        SlidingRootNav nav = start();
        write(ringtone("Bell.mp3"), 16000);
        write(ringtone("Alarm.mp3"), 32000);
        write(ringtone("notes.txt"), 10);
        return open_home(nav);
    }

    @Test
    public void homeListsTheRingtonesAndOpensCutterAndJoiner() throws Exception {
        RingtoneActivity home = home_with_tones();
        List<String> names = new ArrayList<String>();
        for (View row : rows(home, R.id.listview)) {
            names.add(text(row));
        }
        // notes.txt is absent, so only the two .mp3 files are listed.
        assertEquals(Arrays.asList("Alarm.mp3", "Bell.mp3"), names);

        home.findViewById(R.id.btn_cut).performClick();
        follow(MusicCutterListActivity.class);
        home.findViewById(R.id.btn_join).performClick();
        follow(JoinActivity.class);
    }

    @Test
    public void previewPlaysSwitchesAndStops() throws Exception {
        RingtoneActivity home = home_with_tones();
        rows(home, R.id.listview).get(0).findViewById(R.id.iv_play).performClick();
        // The preview player is a static field of RingtoneActivity, read directly.
        assertTrue(RingtoneActivity.mp.isPlaying());
        assertEquals(DataSource.toDataSource(ringtone("Alarm.mp3").getPath()),
                shadowOf(RingtoneActivity.mp).getDataSource());

        // Playing a second row switches what the player holds to Bell's file.
        rows(home, R.id.listview).get(1).findViewById(R.id.iv_play).performClick();
        assertTrue(RingtoneActivity.mp.isPlaying());
        assertEquals(DataSource.toDataSource(ringtone("Bell.mp3").getPath()),
                shadowOf(RingtoneActivity.mp).getDataSource());

        assertEquals(R.mipmap.pause, icon(rows(home, R.id.listview).get(1)));

        // Tapping the playing row again stops it, sets the field to null and puts back the play
        // icon.
        rows(home, R.id.listview).get(1).findViewById(R.id.iv_play).performClick();
        assertNull(RingtoneActivity.mp);
        assertEquals(R.mipmap.play, icon(rows(home, R.id.listview).get(1)));

        // A file the player cannot open (gone since the list was made).
        assertTrue(ringtone("Alarm.mp3").delete());
        // A failed open toasts, leaves no player and keeps the row's play icon.
        rows(home, R.id.listview).get(0).findViewById(R.id.iv_play).performClick();
        assertEquals("Cannot play this file", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneActivity.mp);
        assertEquals(R.mipmap.play, icon(rows(home, R.id.listview).get(0)));
    }

    static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the background was made from, which
        // tells play from pause.
        return shadowOf(row.findViewById(R.id.iv_play).getBackground()).getCreatedFromResId();
    }

    @Test
    public void setAsDefaultRingtone() throws Exception {
        RingtoneActivity home = home_with_tones();
        String bell = ringtone("Bell.mp3").getPath();
        // The same file is set twice, confirming the dialog each time, so the check below can show
        // the second set added no row.
        for (int twice = 0; twice < 2; twice++) {
            rows(home, R.id.listview).get(1).findViewById(R.id.iv_more).performClick();
            assertEquals("Set Ringtone",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        }
        assertEquals("Ringtone set Successfully", ShadowToast.getTextOfLatestToast());

        // The default ringtone URI must point at the media store row for Bell, flagged as a
        // ringtone and not as music.
        Uri tone = RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE);
        Cursor row = home.getContentResolver().query(tone, new String[]{"_data", "is_ringtone", "is_music"},
                null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(bell, row.getString(0));
        assertEquals(1, row.getInt(1));
        assertEquals(0, row.getInt(2));
        row.close();
        // Set again, the file keeps one row.
        Cursor all = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{bell}, null);
        assertEquals(1, all.getCount());
        all.close();
    }
}
