package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebNewsTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void opensTheItemOfEachTabWithItsTitle() {
        new EmployeeDAO(RuntimeEnvironment.getApplication()).save(SplashActivityTest.row(5, "Peach Iced Tea", "S"));
        new FavouriteDAO(RuntimeEnvironment.getApplication()).save(DragNDropListViewTest.favourite(7, "Favourite 7"));
        ArrayList<RSSItem> news = new ArrayList<RSSItem>();
        for (int i = 0; i < 2; i++) {
            RSSItem item = new RSSItem();
            item.setTitle("Article " + i);
            item.setLink("http://www.news.example/articles/" + i + ".html");
            news.add(item);
        }
        MyApp.setRSSDB(news);

        assertOpens(open("LIST", "5", "http://www.recipes.example/5.html", "Peach Iced Tea", null),
                "http://www.recipes.example/5.html", "Peach Iced Tea");
        assertOpens(open("FAV", "7", "", "", null), "http://www.recipes.example/favourite-7.html", "Favourite 7");
        assertOpens(open("RSS", "1", "", "", null), "http://www.news.example/articles/1.html", "Article 1");
    }

    @Test
    public void shareRefreshAndBackAtTheStartOfANotificationPage() {
        WebNews page = open("LIST", "1", "http://www.recipes.example/new.html", "New recipe", "1");

        page.findViewById(R.id.main_Share).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://www.recipes.example/new.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.main_Refresh).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.backbutton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backAtTheStartOfAPageWithAnotherNotidLeavesIt() {
        WebNews page = open("LIST", "1", "http://www.recipes.example/new.html", "New recipe", "0");

        page.findViewById(R.id.backbutton).performClick();

        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkThatNoAppOpensLeavesThePageShowing() {
        MyApp.setAlllist_Db(new ArrayList<AllList>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("TABID", "LIST");
        args.putString("POS", "1");
        args.putString("URL", "http://www.recipes.example/new.html");
        args.putString("TITLE", "New recipe");
        SentFragment sent = new SentFragment();
        sent.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, sent).commitNow();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        WebView webView = sent.getWebView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "whatsapp://send?text=New"));
        assertEquals(sent, MainActivityTest.shown(main));
    }

    @Test
    public void onlyAnErrorOfTheMainPageOpensTheErrorScreen() {
        WebNews page = open("LIST", "1", "http://www.recipes.example/new.html", "New recipe", null);
        WebView webView = (WebView) page.findViewById(R.id.webView1);

        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("http://www.recipes.example/img/a.png"), error());
        assertNull(shadowOf(page).getNextStartedActivity());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("http://www.recipes.example/new.html"), error());
        assertEquals(ErroActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    static WebNews open(String tab, String position, String url, String title, String notid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNews.class).putExtra("TABID", tab)
                .putExtra("POS", position).putExtra("URL", url).putExtra("TITLE", title).putExtra("NOTID", notid);
        return Robolectric.buildActivity(WebNews.class, intent).setup().get();
    }

    private static void assertOpens(WebNews page, String url, String title) {
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.txtTile)).getText().toString());
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }
}
