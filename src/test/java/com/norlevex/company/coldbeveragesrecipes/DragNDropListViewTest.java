/*
 * Drives DragNDropListView with synthetic touch events on the Recipes and Favourites lists, then
 * checks both the table order and the list rows after a drop. The drag helper presses a chosen
 * view inside a row, moves to the vertical middle of the target row and lifts there. When the
 * touch should not drag, it taps in place instead, and a touch beside the handle must stay an item
 * click.
 */
package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.classes.Favourites;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragNDropListViewTest {

    /**
     * Before each test the rule resets MyApp's static state and the database helper and serves the
     * sample data; after each test it closes the activities it started.
     */
    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void draggingARecipeUpByItsHandleReordersTableAndList() throws Exception {
        MainActivity main = AppTestSupport.startFromSplash();
        ListView list = (ListView) main.findViewById(R.id.listall);

        // Row 3 (id 4, Strawberry Smoothie) goes to the top. The check expects ids renumbered by
        // list order: the moved row takes id 1 and the former ids 1 to 3 become 2 to 4.
        drag(list, 3, 0, R.id.drag_pic);

        List<String> names = new ArrayList<String>();
        for (AllList recipe : new EmployeeDAO(main).getEmployees()) {
            names.add(recipe.getId() + " " + recipe.getName());
        }
        assertEquals("[1 Strawberry Smoothie, 2 Iced Coffee, 3 Mint Lemonade, 4 Mango Lassi]", names.subList(0, 4).toString());
        assertEquals("[Strawberry Smoothie, Iced Coffee, Mint Lemonade, Mango Lassi]",
                AppTestSupport.rows((ListView) main.findViewById(R.id.listall)).subList(0, 4).toString());
    }

    @Test
    public void draggingAFavouriteDownByItsHandleReordersTableAndList() throws Exception {
        FavouriteDAO favourites = new FavouriteDAO(RuntimeEnvironment.getApplication());
        // Saved before the start so the Favourites tab lists them, with ids 1 to 3 in order.
        for (int id = 1; id <= 3; id++) {
            favourites.save(favourite(id, "Favourite " + id));
        }
        MainActivity main = AppTestSupport.startFromSplash();
        ActionBar actionBar = main.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        // Selecting the tab replaces the fragment through a commit, and favlist exists only after
        // a looper pass.
        AppTestSupport.waitUntil(() -> true);
        ListView list = (ListView) main.findViewById(R.id.favlist);

        // Row 0 goes to the bottom; the others move up and ids follow the new order, so id 3 now
        // holds Favourite 1.
        drag(list, 0, 2, R.id.drag_pic);

        List<String> names = new ArrayList<String>();
        for (Favourites favourite : favourites.getEmployees()) {
            names.add(favourite.getId() + " " + favourite.getName());
        }
        assertEquals("[1 Favourite 2, 2 Favourite 3, 3 Favourite 1]", names.toString());
        assertEquals("[Favourite 2, Favourite 3, Favourite 1]",
                AppTestSupport.rows((ListView) main.findViewById(R.id.favlist)).toString());
    }

    @Test
    public void aTouchBesideTheHandleStaysAClick() throws Exception {
        MainActivity main = AppTestSupport.startFromSplash();
        ListView list = (ListView) main.findViewById(R.id.listall);

        // Pressing member_name takes the helper's tap branch, and the press lies outside the
        // handle, so the list does not intercept it.
        drag(list, 3, 0, R.id.member_name);
        AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(WebNews.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Strawberry Smoothie", new EmployeeDAO(main).getEmployee(4).getName());
    }

    /** Presses the view `from` of row `start`, moves to row `end` and lifts the finger there. */
    static void drag(ListView list, int start, int end, int from) throws Exception {
        // Both rows are taken with getChildAt, so start and end index visible children; these
        // match list positions only while the list is scrolled to the top.
        View press = list.getChildAt(start).findViewById(from);
        Rect rect = new Rect();
        press.getDrawingRect(rect);
        // The press point is the middle of the view in list coordinates, the same space
        // DragNDropListView uses when it tests against the handle.
        list.offsetDescendantRectToMyCoords(press, rect);
        View target = list.getChildAt(end);
        float y = (target.getTop() + target.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // Only a handle press that starts and ends on different rows gets a move; every other
        // touch is a plain down and up at the press point.
        if (start != end && from == R.id.drag_pic) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, rect.centerX(), y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, rect.centerX(), y, 0));
        } else {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        }
        AppTestSupport.waitUntil(() -> true);
    }

    static Favourites favourite(int id, String name) {
        Favourites favourite = new Favourites();
        favourite.setId(id);
        favourite.setName(name);
        favourite.setWebURL("http://www.recipes.example/favourite-" + id + ".html");
        favourite.setImgPath("");
        favourite.setWebDataMode("S");
        return favourite;
    }
}
