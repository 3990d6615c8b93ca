package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.norlevex.company.coldbeveragesrecipes.adapter.FavouriteAdapter;
import com.norlevex.company.coldbeveragesrecipes.classes.Favourites;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFragmentTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    private FavouriteDAO favourites;

    @Before
    public void setUp() {
        favourites = new FavouriteDAO(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favouritesTabListsOpensAndDeletes() throws Exception {
        favourites.save(DragNDropListViewTest.favourite(4, "Favourite 4"));
        favourites.save(DragNDropListViewTest.favourite(7, "Favourite 7"));
        MainActivity main = showFavourites();
        ListView list = (ListView) main.findViewById(R.id.favlist);
        assertEquals("[Favourite 4, Favourite 7]", AppTestSupport.rows(list).toString());

        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNews.class.getName(), page.getComponent().getClassName());
        assertEquals("FAV|7", page.getStringExtra("TABID") + "|" + page.getStringExtra("POS"));

        AllListFragmentTest.longClick(list, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Favourite", AllListFragmentTest.title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> true);

        assertEquals("Deleted Succesfully", ShadowToast.getTextOfLatestToast());
        assertEquals("[Favourite 7]", AppTestSupport.rows(list).toString());
        assertEquals(1, favourites.getTableCount());
    }

    @Test
    public void favouritesTabReloadsWhenTheTableCountChanges() throws Exception {
        final MainActivity main = showFavourites();
        assertEquals(0, AppTestSupport.rows((ListView) main.findViewById(R.id.favlist)).size());

        favourites.save(DragNDropListViewTest.favourite(1, "Added Elsewhere"));

        AppTestSupport.waitUntil(() -> AppTestSupport.rows((ListView) main.findViewById(R.id.favlist)).size() == 1);
        assertEquals("Added Elsewhere", AppTestSupport.rows((ListView) main.findViewById(R.id.favlist)).get(0));
    }

    @Test
    public void leavingTheFavouritesTabStopsItsPolling() throws Exception {
        MainActivity main = showFavourites();
        FavouriteFragment shown = (FavouriteFragment) MainActivityTest.shown(main);
        ActionBar actionBar = main.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(0));
        AppTestSupport.waitUntil(() -> true);

        AppTestSupport.assertCancelled(shown.timer);
    }

    @Test
    public void aFavouriteAddedToTheAdapterIsShownOnce() {
        FavouriteAdapter adapter = new FavouriteAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Favourites>());
        adapter.add(DragNDropListViewTest.favourite(3, "Favourite 3"));
        assertEquals(1, adapter.getCount());
    }

    private static MainActivity showFavourites() throws Exception {
        MainActivity main = AppTestSupport.startFromSplash();
        ActionBar actionBar = main.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        AppTestSupport.waitUntil(() -> true);
        return main;
    }
}
