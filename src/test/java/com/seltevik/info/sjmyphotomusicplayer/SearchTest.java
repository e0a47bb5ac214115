/*
 * Robolectric tests of the search panel: open_search launches the app and clicks the toolbar item
 * action_about_me, which brings up SearchFragment. type sets the fragment's SearchView query and
 * reads back the row texts of its list, which starts with four song files. The tests check that
 * filtering happens as the query changes, that tapping a result plays that file, and that the back
 * icon hides the panel and shows the tabs again.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import static com.seltevik.info.sjmyphotomusicplayer.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    // The start, then the toolbar's search.
    static SlidingRootNav open_search() throws Exception {
        SlidingRootNav act = start();
        shadowOf(act).clickMenuItem(R.id.action_about_me);
        idle();
        return act;
    }

    static ListView results(SlidingRootNav act) {
        return (ListView) fragment(act, SearchFragment.class).getView().findViewById(R.id.listview1);
    }

    static List<String> type(SlidingRootNav act, String text) {
        ((SearchView) fragment(act, SearchFragment.class).getView().findViewById(R.id.search_view)).setQuery(text, false);
        // The list is read right after setQuery with no idle in between, so every assertion built
        // on type expects the filter to be applied inside the setQuery call itself.
        return texts(results(act));
    }

    @Test
    public void listFiltersAsOneTypes() throws Exception {
        SlidingRootNav act = open_search();
        assertEquals(View.VISIBLE, act.findViewById(R.id.search_fragment).getVisibility());
        // All four entries are listed before any text is typed.
        assertEquals(4, texts(results(act)).size());
        // "Nig" occurs in only one of the four names, so exactly one row is left.
        assertEquals(Arrays.asList("Night Train.mp3"), type(act, "Nig"));
    }

    @Test
    public void tapPlaysTheResult() throws Exception {
        SlidingRootNav act = open_search();
        type(act, "paper");
        tap(rows(results(act)).get(0));
        // The expected source is the file's full path under external storage, so the tapped row
        // must resolve to the real file and not just its title.
        assertEquals(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(),
                "Download/Mixes/Paper Boats.mp3").getPath()), shadowOf(Utils.mPlay).getDataSource());
        assertTrue(Utils.mPlay.isPlaying());
        // After the tap the title list holds only the tapped result, not all four songs.
        assertEquals(Arrays.asList("Paper Boats.mp3"), Utils.list_title);
    }

    @Test
    public void backClosesTheSearch() throws Exception {
        SlidingRootNav act = open_search();
        tap(fragment(act, SearchFragment.class).getView().findViewById(R.id.iv_back));
        // Hiding the panel alone is not enough: the tab layout must become visible again as well.
        assertEquals(View.GONE, act.findViewById(R.id.search_fragment).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.coordinatortablayout).getVisibility());
    }

    // Any part of the file name matches, in any case; no match shows nothing; clearing shows all.
    @Test
    public void filterRules() throws Exception {
        SlidingRootNav act = open_search();
        // "OA" finds "Road" and "Boats" only because case is ignored. The hits keep their order in
        // the full list, River Road before Paper Boats.
        assertEquals(Arrays.asList("River Road.mp3", "Paper Boats.mp3"), type(act, "OA"));
        // ".MP3" matches every entry, so the extension is part of the matched text and the
        // original order is kept.
        assertEquals(Arrays.asList("Morning Light.mp3", "River Road.mp3", "Night Train.mp3", "Paper Boats.mp3"),
                type(act, ".MP3"));
        assertEquals(Collections.<String>emptyList(), type(act, "jazz"));
        // An empty query brings back the full list of four.
        assertEquals(4, type(act, "").size());
    }
}
