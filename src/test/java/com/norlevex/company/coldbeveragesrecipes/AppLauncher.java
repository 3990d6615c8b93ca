package com.norlevex.company.coldbeveragesrecipes;

import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric from its launcher activity against the backend
 * stand-in and prints the main screen. Not part of the plain test run; run it with
 * mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void start() throws Exception {
        MainActivity main = AppTestSupport.startFromSplash();
        ActionBar actionBar = main.getSupportActionBar();
        System.out.println("== " + actionBar.getTitle());
        // List ids in tab order, indexed by the tab loop; a fourth tab would run past the array.
        int[] lists = {R.id.listall, R.id.favlist, R.id.rsslist};
        for (int tab = 0; tab < actionBar.getTabCount(); tab++) {
            actionBar.selectTab(actionBar.getTabAt(tab));
            // Lets the tab's own background work settle, as a person would look a moment later.
            AppTestSupport.settle(2000);
            System.out.println("-- " + actionBar.getTabAt(tab).getText());
            for (String row : AppTestSupport.rows((ListView) main.findViewById(lists[tab]))) {
                // Whitespace runs, line breaks too, become one space, so each row prints on one
                // line.
                System.out.println("   " + row.replaceAll("\\s+", " "));
            }
        }
    }
}
