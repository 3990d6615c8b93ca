/*
 * Builds the main screen: on creation it stores the application context and fragment manager in
 * MyApp, records whether a network is connected, arms the notification alarm and adds three
 * action-bar tabs. Tab pages, menu pages and the home item all show their content by replacing the
 * fragment in containerView, and showTab maps a tab position to its fragment. A launch that
 * carries a url extra also opens that page in WebNews.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.norlevex.company.coldbeveragesrecipes.broadcast_receivers.NotificationEventReceiver;

/**
 * Main screen: the Recipes, Favourites and Latest News tabs in the action bar, each shown in
 * containerView, where the menu pages and the error page are shown too.
 */
public class MainActivity extends AppCompatActivity implements ActionBar.TabListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MyApp.setAppContext(getApplicationContext());
        MyApp.setFragMgr(getSupportFragmentManager());
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The network state is read once per creation of this activity.
        MyApp.setInternetState(networkInfo != null && networkInfo.isConnected());
        if (!MyApp.getInternetState()) {
            Toast.makeText(this, WebAggConstants.MSG_INTERNET_DISABLE, Toast.LENGTH_LONG).show();
        }
        // Runs on each creation; the matching PendingIntent makes each call replace the earlier
        // alarm.
        NotificationEventReceiver.setupAlarm(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Adding the first tab selects it, which calls onTabSelected and shows AllListFragment.
        for (String title : new String[]{WebAggConstants.TITLE_TAB1, WebAggConstants.TITLE_TAB2, WebAggConstants.TITLE_TAB3}) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }

        // Started from a notification: open its page.
        Intent intent = getIntent();
        // The extras are passed on under new keys: tabid becomes TABID, value POS, url URL and
        // title TITLE, while NOTID keeps its key.
        if (intent.getStringExtra("url") != null) {
            Intent webNews = new Intent(this, WebNews.class);
            webNews.putExtra("TABID", intent.getStringExtra("tabid"));
            webNews.putExtra("POS", intent.getStringExtra("value"));
            webNews.putExtra("URL", intent.getStringExtra("url"));
            webNews.putExtra("TITLE", intent.getStringExtra("title"));
            webNews.putExtra("NOTID", intent.getStringExtra("NOTID"));
            startActivity(webNews);
        }
    }

    private void showTab(int position) {
        // Position 0 gives AllListFragment, 1 FavouriteFragment and any other TopListFragment; a
        // new fragment is made on each call.
        Fragment fragment = position == 0 ? new AllListFragment()
                : position == 1 ? new FavouriteFragment() : new TopListFragment();
        getSupportActionBar().setTitle(R.string.app_name);
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // No back stack entry is added, so Back does not return to the replaced page, and the
        // commit runs asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.containerView, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.font_size) {
            showFragment(new FontSizeFragment());
        } else if (item.getItemId() == R.id.privacy_policy) {
            showFragment(new PrivatePolicyFragment());
        } else if (item.getItemId() == R.id.btnhome) {
            // Home rebuilds the fragment of the tab that is still selected, replacing a menu page
            // shown over it.
            showTab(getSupportActionBar().getSelectedNavigationIndex());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Reselecting the shown tab keeps its fragment; showTab is called only from onTabSelected and
     * the home item.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
