package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.norlevex.company.coldbeveragesrecipes.adapter.RSSAdapter;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TopListFragmentTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void newsRowsShowDecodedTextAndOpenTheArticle() throws Exception {
        final MainActivity main = showNews();
        final ListView list = (ListView) main.findViewById(R.id.rsslist);
        AppTestSupport.waitUntil(() -> list.getCount() == 30);

        String row = AppTestSupport.rows(list).get(0);
        assertTrue(row, row.startsWith("Café frappé: ten ways to serve iced coffee | Frappé & friends: the best iced"));
        assertTrue(row, row.endsWith(" | 2026-07-02 | http://www.news.example/"));

        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNews.class.getName(), page.getComponent().getClassName());
        assertEquals("RSS|1", page.getStringExtra("TABID") + "|" + page.getStringExtra("POS"));
    }

    @Test
    public void scrollingNearTheEndFetchesPagesUntilAnEmptyOne() throws Exception {
        MainActivity main = showNews();
        final ListView list = (ListView) main.findViewById(R.id.rsslist);
        AppTestSupport.waitUntil(() -> list.getCount() == 30);

        scrollNearTheEnd(list);
        AppTestSupport.waitUntil(() -> list.getCount() == 40);
        scrollNearTheEnd(list);
        AppTestSupport.waitUntil(() -> list.getCount() == 45);
        scrollNearTheEnd(list);
        AppTestSupport.settle(1000);
        // Page 6 was empty: after it no scroll asks for another page; with the backend gone, one
        // more request would end on the error page.
        AppTestSupport.stopBackend();
        scrollNearTheEnd(list);
        AppTestSupport.settle(1000);

        assertEquals(45, list.getCount());
        assertEquals(TopListFragment.class, MainActivityTest.shown(main).getClass());
    }

    @Test
    public void aFailedFetchShowsBadInternetConnectionAndTheErrorPage() throws Exception {
        MainActivity main = AppTestSupport.startFromSplash();
        AppTestSupport.stopBackend();
        ActionBar actionBar = main.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(2));

        AppTestSupport.waitUntil(() -> MainActivityTest.shown(main) instanceof ErrorFragment);
        assertEquals("Bad Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Error Page", actionBar.getTitle().toString());
    }

    @Test
    public void anAddedArticleIsShownOnceAndABackslashXBeforeOtherTextStaysAsItIs() {
        RSSAdapter adapter = new RSSAdapter(RuntimeEnvironment.getApplication(), new ArrayList<RSSItem>());
        RSSItem item = new RSSItem();
        item.setTitle("Iced tea at C:\\xmas party");
        item.setDescription("Served cold");
        item.setPubdate("2026-07-01");
        item.set_imgurl("");
        item.setLink("http://www.news.example/tea.html");
        adapter.add(item);

        assertEquals(1, adapter.getCount());
        assertEquals("Iced tea at C:\\xmas party | Served cold | 2026-07-01 | http://www.news.example/",
                AppTestSupport.texts(adapter.getView(0, null, null)));
    }

    /** Scrolls so that the row 15 before the end is in view, where the next page is asked for. */
    private static void scrollNearTheEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 16);
        AppTestSupport.waitUntil(() -> true);
    }

    private static MainActivity showNews() throws Exception {
        final MainActivity main = AppTestSupport.startFromSplash();
        ActionBar actionBar = main.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(2));
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.rsslist) != null);
        return main;
    }
}
