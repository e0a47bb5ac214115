/*
 * Drives the status screens under Robolectric: the category menu, the English and Hindi feed
 * screens, the tap, copy and share actions on a feed row, and the pager that shows one status. The
 * screens pass state through static fields of StatusUtils (str_language, str_status, list_status,
 * current_item). Each test therefore sets those fields before it builds an activity, and reads
 * them back afterwards. The feed tests block on Feeds.wait_for_size until list_status holds the
 * expected count, and only then assert on its contents.
 */
package com.seltevik.info.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

// The category menu, the English and Hindi feeds, the row actions and the status pager.
@RunWith(RobolectricTestRunner.class)
public class StatusTextTest {

    /**
     * Application whose shadow records every activity the screens start and whose clipboard
     * service the copy action writes to.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // Both resets run before every test, so a category or status list left behind by an
        // earlier test cannot change what the next one sees.
        Feeds.start();
        StatusUtils.clear_Status_Utils();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void menuRowOpensTheCategory() {
        StatusActivity menu = Robolectric.buildActivity(StatusActivity.class).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.listview);
        // The menu holds twelve categories; checking the first and the last pins their order as
        // well as the count.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Birthday/जन्मदिन", list.getAdapter().getItem(0));
        assertEquals("Self Motivation/स्व प्रेरणा", list.getAdapter().getItem(11));

        // A null convertView makes the adapter inflate a fresh row for position 2, and clicking
        // that row stands in for the user's tap.
        View funny = list.getAdapter().getView(2, null, list);
        assertEquals("Funny/मजेदार", ((TextView) funny.findViewById(R.id.tv_num)).getText().toString());
        funny.performClick();
        // The tapped row's label is stored unchanged, with no spaces around the slash, and the
        // feed screens read it from this field.
        assertEquals("Funny/मजेदार", StatusUtils.str_language);
        assertEquals(EnglishActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void englishFeedFillsTheRows() throws Exception {
        StatusUtils.str_language = "Birthday/जन्मदिन";
        // The thread count is taken before the screen exists, so destroy_stops_queue has a
        // baseline to compare against once the screen is destroyed.
        int threads = Feeds.queue_threads();
        ActivityController<EnglishActivity> screen = Robolectric.buildActivity(EnglishActivity.class).setup();
        EnglishActivity english = screen.get();
        // The title is the stored label with spaces added around the slash: "Birthday/जन्मदिन" is
        // shown as "Birthday / जन्मदिन".
        assertEquals("Birthday / जन्मदिन", ((TextView) english.findViewById(R.id.tv_title)).getText().toString());
        Feeds.wait_for_size(StatusUtils.list_status, 2);
        assertEquals(Arrays.asList("Happy birthday!", "Many happy returns."), StatusUtils.list_status);
        // The recycler view is reached through a static field, and its adapter count must match
        // the two entries of list_status.
        assertEquals(2, EnglishActivity.mRecyclerView.getAdapter().getItemCount());

        english.findViewById(R.id.btn_hindi).performClick();
        assertEquals(HindiStatusActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Receives the controller and the count taken before setup, so it can destroy the screen
        // and compare the thread count against that baseline.
        Feeds.destroy_stops_queue(screen, threads);
    }

    @Test
    public void hindiFunnyReadsItsOwnFeed() throws Exception {
        // The label the menu gives (it used to fall to the default feed).
        StatusUtils.str_language = "Funny/मजेदार";
        HindiStatusActivity hindi = Robolectric.buildActivity(HindiStatusActivity.class).setup().get();
        assertEquals("Funny / मजेदार", ((TextView) hindi.findViewById(R.id.tv_title)).getText().toString());
        Feeds.wait_for_size(StatusUtils.list_status, 1);
        // The Funny label yields a single Hindi entry, which differs from the two English Birthday
        // rows.
        assertEquals(Arrays.asList("हँसते रहो"), StatusUtils.list_status);
    }

    @Test
    public void rowsOpenCopyAndShare() throws Exception {
        StatusUtils.str_language = "Birthday/जन्मदिन";
        EnglishActivity english = Robolectric.buildActivity(EnglishActivity.class).setup().get();
        Feeds.wait_for_size(StatusUtils.list_status, 2);
        RecyclerView rows = EnglishActivity.mRecyclerView;
        // Without a layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        Feeds.lay_out(rows);
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(StatusUtils.list_status.get(1),
                ((TextView) second.findViewById(R.id.tv_num)).getText().toString());

        second.performClick();
        // The tapped row's position is saved, and the pager later opens at that index.
        assertEquals(1, StatusUtils.current_item);
        assertEquals(ViewStatusActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        second.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StatusUtils.list_status.get(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("text copied into clipboard", ShadowToast.getTextOfLatestToast());

        // The share goes through the main screen's activity.
        SlidingRootNav.act = Robolectric.buildActivity(SlidingRootNav.class).get();
        // The chooser carries the actual send intent in EXTRA_INTENT: a text/plain intent whose
        // text is the row's status.
        second.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(StatusUtils.list_status.get(1), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pagerOpensAtTheTappedStatus() {
        // The list is filled directly, without a feed, so the pager has exactly three pages to
        // show.
        StatusUtils.list_status.addAll(Arrays.asList("one", "two", "three"));
        StatusUtils.current_item = 2;
        StatusUtils.str_status = "Love / मोहब्बत";
        ViewStatusActivity view = Robolectric.buildActivity(ViewStatusActivity.class).setup().get();
        assertEquals("Love / मोहब्बत", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // A layout pass makes the ViewPager create its page views; before it there are no children
        // to inspect.
        Feeds.lay_out(pager);
        assertEquals(2, pager.getCurrentItem());
        boolean shown = false;
        // A ViewPager keeps only the current page and its neighbours as children, and not in page
        // order, so every child is scanned for "three" rather than indexing child 2.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView page = (TextView) pager.getChildAt(i).findViewById(R.id.tv_pager);
            shown |= page.getText().toString().equals("three");
        }
        assertTrue(shown);
    }
}
