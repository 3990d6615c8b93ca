package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void mainScreenShowsTheThreeTabsWithTheirFragments() throws Exception {
        MainActivity main = AppTestSupport.startFromSplash();
        ActionBar actionBar = main.getSupportActionBar();

        assertEquals("Cold Beverage Recipes", actionBar.getTitle().toString());
        assertEquals(3, actionBar.getTabCount());
        Class<?>[] fragments = {AllListFragment.class, FavouriteFragment.class, TopListFragment.class};
        for (int tab = 0; tab < 3; tab++) {
            actionBar.selectTab(actionBar.getTabAt(tab));
            AppTestSupport.waitUntil(() -> true);
            assertEquals(new String[]{"Recipes", "Favourites", "Latest News"}[tab], actionBar.getTabAt(tab).getText());
            assertEquals(fragments[tab], shown(main).getClass());
        }
    }

    @Test
    public void menuOpensFontSizeAndPrivacyPolicyAndHomeBringsTheTabBack() throws Exception {
        MainActivity main = AppTestSupport.startFromSplash();

        shadowOf(main).clickMenuItem(R.id.privacy_policy);
        AppTestSupport.waitUntil(() -> shown(main) instanceof PrivatePolicyFragment);
        assertEquals("Privacy Policy", main.getSupportActionBar().getTitle().toString());
        assertTrue(AppTestSupport.texts(shown(main).getView()).contains("does not ask for"));

        shadowOf(main).clickMenuItem(R.id.font_size);
        AppTestSupport.waitUntil(() -> shown(main) instanceof FontSizeFragment);
        assertEquals("Font Size", main.getSupportActionBar().getTitle().toString());

        shadowOf(main).clickMenuItem(R.id.btnhome);
        AppTestSupport.waitUntil(() -> shown(main) instanceof AllListFragment);
        assertEquals("Cold Beverage Recipes", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void offlineStartSaysTheInternetIsDisabled() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("Internet Connection is Disabled", ShadowToast.getTextOfLatestToast());
        assertTrue(!MyApp.getInternetState());
    }

    @Test
    public void startedFromANotificationItOpensThePage() {
        MyApp.setAlllist_Db(new ArrayList<AllList>());
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tabid", "LIST").putExtra("value", "1").putExtra("url", "http://www.recipes.example/new.html")
                .putExtra("NOTID", "1").putExtra("title", "New recipe");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, notification).setup().get();

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNews.class.getName(), page.getComponent().getClassName());
        assertEquals("LIST|1|http://www.recipes.example/new.html|New recipe|1", page.getStringExtra("TABID") + "|"
                + page.getStringExtra("POS") + "|" + page.getStringExtra("URL") + "|"
                + page.getStringExtra("TITLE") + "|" + page.getStringExtra("NOTID"));
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }
}
