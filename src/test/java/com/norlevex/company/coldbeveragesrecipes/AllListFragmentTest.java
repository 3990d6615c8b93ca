/*
 * Exercises the Recipes tab list after a start through the splash. Item clicks open WebNews with
 * the row's data. Long clicks offer adding the row to Favourites or, for a user row, deleting it.
 * The adapter must add a row exactly once. Each test starts from the app state the AppTestSupport
 * rule resets, with the sample data.
 */
package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevex.company.coldbeveragesrecipes.adapter.AllListAdapter;
import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AllListFragmentTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void recipesTabListsOpensAndAddsAFavouriteOnce() throws Exception {
        MainActivity main = AppTestSupport.startFromSplash();
        ListView list = (ListView) main.findViewById(R.id.listall);
        assertEquals(10, AppTestSupport.rows(list).size());
        assertEquals("Iced Coffee", AppTestSupport.rows(list).get(0));

        // Position 1 is Mint Lemonade; the page extras carry tab LIST and POS 2 for it.
        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNews.class.getName(), page.getComponent().getClassName());
        assertEquals("LIST|2|http://www.recipes.example/mint-lemonade.html|Mint Lemonade",
                page.getStringExtra("TABID") + "|" + page.getStringExtra("POS") + "|"
                        + page.getStringExtra("URL") + "|" + page.getStringExtra("TITLE"));

        longClick(list, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add Favourites", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitUntil with a condition that is already true runs the main looper once for 50 ms,
        // flushing the work the button click posted.
        AppTestSupport.waitUntil(() -> true);
        assertEquals("Added to Favourites ", ShadowToast.getTextOfLatestToast());
        assertEquals("Iced Coffee", new FavouriteDAO(main).getEmployees().get(0).getName());

        // A second long press on the same row is refused: the toast says so and the table still
        // holds one favourite.
        longClick(list, 0);
        assertEquals("Item already in Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new FavouriteDAO(main).getTableCount());
    }

    @Test
    public void longPressOnAUserRowOffersToDeleteIt() throws Exception {
        // Saved before the start, the row with mode U comes after the ten sample rows, at position
        // 10.
        new EmployeeDAO(RuntimeEnvironment.getApplication()).save(SplashActivityTest.row(50, "My Own Recipe", "U"));
        MainActivity main = AppTestSupport.startFromSplash();
        ListView list = (ListView) main.findViewById(R.id.listall);
        assertEquals("My Own Recipe", AppTestSupport.rows(list).get(10));

        longClick(list, 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A user row gets the Information dialog instead of Add Favourites; confirming removes id
        // 50 from the table and the row from the list.
        assertEquals("Information", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> true);

        assertEquals("Deleted Succesfully", ShadowToast.getTextOfLatestToast());
        assertEquals(null, new EmployeeDAO(main).getEmployee(50));
        assertEquals(10, AppTestSupport.rows((ListView) main.findViewById(R.id.listall)).size());
    }

    @Test
    public void aRowAddedToTheAdapterIsShownOnce() {
        // The adapter starts from an empty list, so one add must give exactly one row.
        AllListAdapter adapter = new AllListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<AllList>());
        adapter.add(SplashActivityTest.row(60, "Lime Soda", "U"));
        assertEquals(1, adapter.getCount());
    }

    /**
     * Calls the listener directly with a null view and id 0, so only the position reaches it.
     */
    static void longClick(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
    }

    static String title(AlertDialog dialog) {
        // Reads the title from the dialog's appcompat alertTitle view.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
