/*
 * Shows one feed article in an embedded WebView, chosen by the POS argument as an index into
 * MyApp's cached list. onCreateView looks up the item's link and title, sets the action bar title,
 * configures the WebView from the font preference and API level, and loads the link. Two nested
 * clients drive a MaterialProgressBar and track navigation. MyBrowserrss keeps mURL at the last
 * followed link, retitles the bar after link clicks and swaps in ErrorFragment on load errors,
 * while MyWebChromeClientrss feeds page progress to the bar. GetURL and GetActualURL let the host
 * read the stored link or the current one.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;
import com.norlevex.company.coldbeveragesrecipes.components.MaterialProgressBar;
import com.norlevex.company.coldbeveragesrecipes.db.RssDAO;

import java.util.ArrayList;

public class RSSWebFragment extends Fragment {
    private WebView webpage;
    String linkid;
    ProgressDialog prDialog;
    String[] website_names;
    private boolean bFirstPageLoading = false;
    String sTitle;
    public WebView getWebView()
    {
        return webpage;
    }
    MaterialProgressBar mpb;
    /**
     * Overwritten in onCreateView by the item's link before any load, and later by each link
     * MyBrowserrss follows.
     */
    String mURL = "www.google.com";
    int position;
    int mProgressStatus = 0;

    /**
     * @return prDialog, progress dialouge while loading web page
     */
    public ProgressDialog getDialog() {
        return prDialog;
    }

    @Override
    public void onPause() {
        super.onPause();

        // webpage is assigned in onCreateView, so these calls assume the view exists; they pause
        // and resume the WebView together with the fragment.
        webpage.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webpage.onResume();
    }

    /**
     * Creation of webpage for the RSS item at the given link id
     * @param inflater
     *            the LayoutInflator to do custom view drawing
     * @param container
     *            the ViewGroup containing the fragment views
     * @param savedInstanceState
     *            if an update, its previous instance state
     * @return layout, a View object
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RssDAO empdao = new RssDAO(getActivity());
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.rsswebfragment, null);
        webpage = (WebView) view.findViewById(R.id.webPage);
        mpb  = (MaterialProgressBar)view.findViewById(R.id.horizontal_progress_library);
        Bundle args = getArguments();
        // Arguments must carry POS as a decimal index string; missing arguments, a non-number or
        // an index outside MyApp's list throws before any view is returned.
        linkid = args.getString("POS");
        setHasOptionsMenu(true);
        ArrayList<RSSItem> rss = MyApp.getRSSDb();
        RSSItem employee = rss.get(Integer.parseInt(linkid));
        mURL = employee.getLink();
        sTitle=employee.getTitle();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(sTitle);

        webpage.setWebChromeClient(new MyWebChromeClientrss());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Any value other than Small, Medium or Large, including the default 1, leaves the
        // WebView's own text zoom unchanged.
        String fonttype = prefs.getString("list_preference", "1");
        // set client to load web data
        webpage.setWebViewClient(new MyBrowserrss());

        WebSettings webSettings = webpage.getSettings();

        webpage.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setJavaScriptEnabled(true);
        // Enable zoom control ,it shows plus and minus control on the webpage
        // which could be used to zoom the webpage
        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached pages are used even when they have expired, and the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);

        // Text zoom is a percentage: Small shows text at half size, Medium at three quarters and
        // Large a quarter larger.
        if (fonttype.equals("Small")) {
            webSettings.setTextZoom(50);
        } else if (fonttype.equals("Medium")) {
            webSettings.setTextZoom(75);
        } else if (fonttype.equals("Large")) {
            webSettings.setTextZoom(125);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            webpage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // chromium, enable hardware acceleration
        } else {
            // older android version, disable hardware acceleration
            webpage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webpage.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Decodes HTML entities in the stored link before loading, so a?x=1&amp;y=2 becomes
        // a?x=1&y=2.
        mURL = Html.fromHtml(mURL).toString();
        webpage.loadUrl(mURL);

        // The bar stays hidden until onPageStarted shows it; a max of 100 matches the WebView's 0
        // to 100 progress scale.
        mpb.setVisibility(View.GONE);
        mpb.setProgress(0);

        mpb.setMax(100);
        // progress thread; it is created but never started
        new Thread() {
            public void run() {
                try {
                    while (mProgressStatus < 100) {

                        // Sleep for 100 milliseconds.
                        //Just to display the progress slowly
                        sleep(100);

                        // Update the progress bar
                        mpb.setProgress(mProgressStatus);
                        mpb.incrementProgressBy(1);
                        mpb.requestLayout();
                        mpb.invalidate();
                        mProgressStatus += 10;
                        System.out.println("count"+ mProgressStatus);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        return view;
    }

    /**
     *
     * @return mURL, URL of webpage
     */
    public String GetURL()
    {
        // Rereads the item's raw link by linkid and discards any link followed since; unlike
        // onCreateView, it does not decode HTML entities.
        ArrayList<RSSItem> rss = MyApp.getRSSDb();
        RSSItem employee = rss.get(Integer.parseInt(linkid));
        mURL = employee.getLink();
        return mURL;
    }
    /**
     *
     * @return mURL, URL of webpage
     */
    public String GetActualURL()
    {

        // Can differ from GetURL after navigation, since shouldOverrideUrlLoading stores each
        // followed url in mURL.
        return mURL;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.other_menu, menu);
    }

    /**
     * To show Error page when webpage is not loaded
     *
     */

    private void showErrorPage() {
        Bundle args = new Bundle();
        // ErrorFragment always receives POS 2 from here.
        args.putString("POS", "2");
        ErrorFragment detail = new ErrorFragment();
        detail.setArguments(args);
        FragmentManager mFragmentManager;

        //call the error fragment
        mFragmentManager = getActivity().getSupportFragmentManager();

        mFragmentManager.beginTransaction()
                .replace(R.id.containerView, detail).commit();
    }

    /**
     * Keeps navigation inside this WebView and records whether a load came from a link click or a
     * redirect; once set, neither flag is cleared.
     */
    private class MyBrowserrss extends WebViewClient {
        boolean bLinkClicked = false;
        boolean bRedirected = false;
        int iloop=0;
        public MyBrowserrss()
        {

        }

        /**
         * Every new page makes the bar visible and resets it to zero.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mpb.setVisibility(View.VISIBLE);
            mpb.setProgress(0);
            if (!bLinkClicked) {

            }
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mpb.setProgress(0);
            // If the current url still matches the url first requested, trimmed and ignoring case,
            // the page did not redirect, so this navigation counts as a link click; otherwise it
            // counts as a redirect.
            if (view.getUrl() != null && view.getOriginalUrl() != null
                    && view.getOriginalUrl().trim().equalsIgnoreCase(view.getUrl().toString().trim())) {
                bLinkClicked = true;
            } else {
                bRedirected = true;
            }
            mURL=url;
            // Loading the url here and returning true keeps the link in this WebView instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Any load error reported through this callback replaces the article view with
            // ErrorFragment.
            showErrorPage();
        }

        public void onPageFinished(WebView view, String url) {

            mpb.setVisibility(View.GONE);
            mpb.setVisibility(View.GONE);
            // Steps the hidden bar from its current value up to 100 one unit at a time; a bar at
            // 70 takes 30 steps.
            int iLoop=mpb.getProgress();
            while(iLoop<100)
            {
                iLoop++;
                mpb.setProgress(iLoop);
            }
            // The action bar gets the new page's title only after a link click; the first load
            // keeps the item title.
            if(bLinkClicked)
            {
                Log.i("Title",sTitle);
                Log.i("New Title",view.getTitle());
                // Skipped if the fragment was detached before the page finished.
                if (getActivity()!=null)
                {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(view.getTitle());
                }
            }
            if (prDialog != null) {
            }
        }
    }

    /**
     * Forwards WebView loading progress to the shared progress bar.
     */
    private class MyWebChromeClientrss extends WebChromeClient {

        public void onProgressChanged(WebView view, int newProgress) {

            // Reports 20 points ahead of the WebView, so the bar shows 20 at the start and reaches
            // 100 when the page reports 80; the shifted value is also passed to the superclass.
            int myProgress = newProgress + 20;
            setValue(myProgress);
            super.onProgressChanged(view, myProgress);
        }

        public void setValue(int prog) {

            mpb.setProgress(prog);

        }
    }

}
