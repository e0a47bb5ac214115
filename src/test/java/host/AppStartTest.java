/*
 * Starts the music player the way AppStart does, with four seeded songs, and checks the first
 * screen: the five tab titles, the file names listed by the All tab, and the drawer's item count.
 * Seeding comes before launch so the media store already holds the songs when the activity is
 * created.
 */
package host;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.AllFragment;
import com.seltevik.info.sjmyphotomusicplayer.Library;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTabsSongsAndDrawer() throws Exception {
        AppStart.seed_songs();
        SlidingRootNav activity = AppStart.launch();

        TabLayout tabs = Library.find(activity.findViewById(R.id.coordinatortablayout), TabLayout.class);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("All", "Artist", "Album", "Folder", "Playlist"), titles);

        // If no AllFragment is attached, all stays null and the next lookup throws, failing the
        // test; if several match, the last one wins.
        AllFragment all = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllFragment) {
                all = (AllFragment) fragment;
            }
        }
        // The view with id recyclerview is cast to ListView here, so the cast fails if the layout
        // holds another type.
        ListView list = (ListView) all.getView().findViewById(R.id.recyclerview);
        ListAdapter songs = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < songs.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a new row for each
            // position.
            View row = songs.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        }
        // The names appear in the same order the songs were seeded.
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3", "Night Train.mp3", "Paper Boats.mp3"),
                names);

        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals(11, drawer.getAdapter().getItemCount());
    }
}
