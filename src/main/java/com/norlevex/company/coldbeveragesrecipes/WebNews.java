/*
 * Shows one web page in a WebView, taking its address and title from the launching intent or from
 * a stored record chosen by the TABID and POS extras. onCreate resolves the URL, wires the share,
 * refresh and back buttons, requests a banner ad, then hands off to loadUrls. loadUrls applies the
 * font-size preference and the WebView settings and installs WebNewsClient, which keeps the title
 * and progress bar in step with loading. The client records the current URL and an error flag,
 * which onKeyDown and the back button later read to choose between history navigation, returning
 * to MainActivity, or default back handling.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.classes.Favourites;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;
import com.norlevex.company.coldbeveragesrecipes.components.MaterialProgressBar;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Hosts the page with JavaScript switched on in loadUrls; the two inner WebViewClient classes
 * share the activity's bar, txtTitle and bErrorOccured fields.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebNews extends Activity {
    AdRequest adRequest; WebView webview;
    MaterialProgressBar mpb;
    ProgressBar bar;
    ImageButton imgBack;
    ProgressDialog prDialog;
    FavouriteDAO fdo;
    String[] website_names;
    String[] website_links;
    int position;
    TextView txtTitle;
    /**
     * Copied from the NOTID extra; a value of "1" makes a back press with no history restart
     * MainActivity instead of using the default back handling.
     */
    String notid = "0";
    String Link;
    private WebView webpage;
    ImageView img1;
    /**
     * Set by the client error callbacks and never reset; once true, onKeyDown ignores WebView
     * history and restarts MainActivity.
     */
    boolean bErrorOccured;
    ImageView mainrefresh;
    int ivalue = 0;
    int mProgressStatus = 0;
    EmployeeDAO emp;
    String sTitle;
    /**
     * Taken from the URL extra; the LIST branch keeps it when it is non-empty, while the RSS and
     * favourites branches always replace it.
     */
    String mURL = "";
    String tabid = "";
    String linkid = "";

    /**
     * Address of the main page being shown, refreshed in loadUrls and onPageStarted;
     * onReceivedError compares the failing request against it to tell a main-page failure from a
     * failed sub-resource.
     */
    private String sActualURL;
    private String sErrorURL;
    /**
     * Defaults to "S"; the favourites branch always overwrites it from the stored record, the LIST
     * branch only when no URL was passed.
     */
    String cWebMode = "S";


    public WebView getWebView() {
        return webpage;
    }




    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webnews);
        webview = (WebView) findViewById(R.id.webView1);
        bar = (ProgressBar) findViewById(R.id.load);
        txtTitle = (TextView) findViewById(R.id.txtTile);
        img1 = (ImageView) findViewById(R.id.main_Share);
        mainrefresh = (ImageView) findViewById(R.id.main_Refresh);
        imgBack = (ImageButton) findViewById(R.id.backbutton);

        bErrorOccured = false;
        bar.setProgress(0);
        bar.setMax(100);
        Intent i = getIntent();
        Link = i.getStringExtra("link");
        tabid = i.getStringExtra("TABID");
        linkid = i.getStringExtra("POS");
        mURL = i.getStringExtra("URL");
        sTitle = i.getStringExtra("TITLE");
        notid = i.getStringExtra("NOTID");

        // TABID must be present, since a missing extra makes this equals call throw; "LIST" and
        // "RSS" pick their sources and any other value falls through to favourites.
        if (tabid.equals("LIST")) {
            emp = new EmployeeDAO(getBaseContext());
            // POS must hold a decimal integer, otherwise parseInt throws; in the LIST and
            // favourites branches it is a record id passed to the DAO.
            position = Integer.parseInt(linkid);
            AllList employeeList = emp.getEmployee(position);

            // URL and TITLE from the intent take precedence, and the stored values fill in only
            // the ones that are empty strings; both extras must be non-null here.
            if (mURL.equals("")) {
                mURL = employeeList.getWebURL().toString();
                cWebMode = employeeList.getWebDataMode().toString();
            }
            if (sTitle.equals("")) {
                sTitle = employeeList.getName().toString();
            }

        } else if (tabid.equals("RSS")) {
            ArrayList<RSSItem> rss1 = MyApp.getRSSDb();
            // In the RSS branch POS is an index into MyApp's in-memory list, so it must lie within
            // that list's bounds.
            RSSItem employeeList = rss1.get(Integer.parseInt(linkid));
            fdo = new FavouriteDAO(getBaseContext());
            position = Integer.parseInt(linkid);
            mURL = employeeList.getLink();
            sTitle = employeeList.getTitle();
        } else {
            fdo = new FavouriteDAO(getBaseContext());
            position = Integer.parseInt(linkid);
            Favourites employeeList = fdo.getEmployee(position);
            mURL = employeeList.getWebURL().toString();
            sTitle = employeeList.getName().toString();
            cWebMode = employeeList.getWebDataMode().toString();

        }

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextUrl(mURL);
            }
        });

        // Starts a new MainActivity on top of this one rather than reloading the page.
        mainrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WebNews.this, MainActivity.class);
                startActivity(i);
            }
        });

        // With no WebView history, a synthetic down/up back pair is dispatched, so the press goes
        // through onKeyDown's rules; only the ACTION_DOWN half takes effect there.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp);
                }

            }
        });

        AdView adView = (AdView) this.findViewById(R.id.adView1);
        adRequest = new AdRequest.Builder()
                .build();
        // NoClassDefFoundError from the ads library is swallowed so the page still loads without a
        // banner.
        try {
            adView.loadAd(adRequest);
        }catch (NoClassDefFoundError nce)
        {

        }

        // Hidden here only briefly; loadUrls makes the bar visible again before loading starts.
        bar.setVisibility(View.GONE);
        sActualURL = mURL;
        loadUrls(mURL);

    }

    /**
     * Offers the URL as plain text through a chooser with a fixed subject; any exception while
     * starting it falls back to showErrorPage.
     */
    private void shareTextUrl(String sURL) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
            share.putExtra(Intent.EXTRA_TEXT, sURL);
            startActivity(Intent.createChooser(share, "Share link!"));
        } catch (Exception e) {
            showErrorPage();
        }
    }

    @SuppressWarnings("deprecation")
    private void loadUrls(String URL) {
        WebSettings webSettings = webview.getSettings();
        String fonttype = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("list_preference", "1");
        if (fonttype.equals("Small")) {
            webSettings.setTextZoom(50);
        }
        else if (fonttype.equals("Medium")) {
            webSettings.setTextZoom(75);
        }
        else if (fonttype.equals("Large")) {
            webSettings.setTextZoom(125);
        }

        bar.setVisibility(View.VISIBLE);
        txtTitle.setText(sTitle);
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The reported progress is shifted up by 10. The bar is therefore hidden once
                // WebView reports 90 or more, which is seen here as 100 or more.
                progress += 10;
                // For example, a reported 45 shows 55 on the bar, and a reported 92 becomes 102,
                // which hides the bar and shows the page's own title.
                setValue(progress);
                if (progress >= 100) {
                    bar.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    txtTitle.setText(view.getTitle());

                }
            }
        });
        // Replaces any earlier client, so all page events for this view go to WebNewsClient.
        webview.setWebViewClient(new WebNewsClient());
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // Stored before loadUrl so that an error on this first request already matches in
        // onReceivedError.
        sActualURL = URL;
        webview.loadUrl(URL);
    }

    public final void setValue(int prog) {
        bar.setProgress(prog);
    }

    /**
     * Puts an ErrorFragment, with POS "2", into containerView through the FragmentManager that
     * MyApp supplies rather than this activity's own; if that throws, only a "Network Error" toast
     * is shown.
     */
    private void showErrorPage() {
        try {
            Bundle args = new Bundle();
            args.putString("POS", "2");
            ErrorFragment detail = new ErrorFragment();
            detail.setArguments(args);
            FragmentManager mFragmentManager = MyApp.getFragMgr();
            mFragmentManager.beginTransaction()
                    .replace(R.id.containerView, detail)
                    .commit();
        } catch (Exception e) {
            Toast.makeText(MyApp.getAppContext(), "Network Error", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Acts only on KEYCODE_BACK with ACTION_DOWN, and returns true only when the default handling
     * ran; the error, history and NOTID cases all return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Is this a back event?
        boolean returnvalue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // After any load error, back ends this task and opens MainActivity, even when
                    // the WebView has history.
                    if (bErrorOccured) {
                        finishAndRemoveTask();
                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                        break;
                    } else {
                        if (webview.canGoBack()) {
                            webview.goBack();
                        } else {
                            // A NOTID of "1" replaces this task with MainActivity. Any other
                            // value, or none, gets the default back handling.
                            if ("1".equals(notid)) {
                                finishAndRemoveTask();
                                Intent i = new Intent(this, MainActivity.class);
                                startActivity(i);
                            } else {
                                // directly handle the back key
                                super.onKeyDown(keyCode, event);
                                returnvalue = true;
                            }
                            break;
                        }
                    }

            }
        }
        return returnvalue;

    }

    /**
     * Client installed by loadUrls: it updates the title and progress bar, keeps sActualURL
     * current, and leaves the activity on main-page or certificate errors.
     */
    class WebNewsClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing happens when the page has no title yet, so the bar stays as onPageStarted
            // left it.
            if (!TextUtils.isEmpty(view.getTitle())) {
                txtTitle.setText(view.getTitle());
                Log.i("Page", "Finished");
                bar.setVisibility(View.GONE);
                // Steps the already-hidden bar up to 100 one unit at a time; from 60, for example,
                // that makes 40 setProgress calls.
                int iLoop = bar.getProgress();
                while (iLoop < 100) {
                    iLoop++;
                    bar.setProgress(iLoop);
                }
            }
            super.onPageFinished(view, url);
        } // End of onPageFinished

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Page", "Started");
            bar.setVisibility(View.VISIBLE);
            txtTitle.setText(view.getTitle());
            super.onPageStarted(view, url, favicon);
            // Read after super so later error checks compare against the address the view reports
            // for the page being loaded.
            sActualURL = view.getUrl();
        } // End of onPageStarted


        /**
         * Legacy callback: any error opens ErroActivity while leaving this activity and
         * bErrorOccured unchanged.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Intent i = new Intent(WebNews.this, ErroActivity.class);
            startActivity(i);

        } // End of onReceivedError

        /**
         * Returning false lets the WebView follow links itself, so navigation stays inside this
         * view and builds its back history.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return false;
        }

        // for errors in ssl certificate check
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling aborts the load of any page whose certificate check fails instead of
            // proceeding.
            handler.cancel();
        }

        /**
         * Every failing request sets bErrorOccured, even a sub-resource such as an image, so a
         * later back press restarts MainActivity.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest
                request, WebResourceError error) {

            Log.i("Errorweb", "Hai");
            Log.i("ECode", String.valueOf(error.getErrorCode()));
            Log.i("EDesc", String.valueOf(error.getDescription()));
            bErrorOccured = true;

            Log.i("EAURL", sActualURL);
            Log.i("ESURL", String.valueOf(request.getUrl()));

            // Only a failure of the main page itself closes this task and opens ErroActivity; e.g.
            // a failing image URL differs from sActualURL and leaves the page shown.
            if (sActualURL.equals(String.valueOf(request.getUrl()))) {
                finishAndRemoveTask();
                Intent i = new Intent(WebNews.this, ErroActivity.class);
                startActivity(i);
            }

        }
    }

    /**
     * Variant client whose error callbacks both set the error flag and open ErroActivity
     * unconditionally, and whose onPageFinished updates the title and bar without WebNewsClient's
     * empty-title check.
     */
    private class MyBrowser extends WebViewClient {

        boolean bFirstPageLoading = false;
        long last_page_start, now;
        boolean bRedirected = false;
        boolean bLinkClicked = false;
        int iloop = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Build.VERSION.SDK_INT >= 21) {
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.i("Errorweb", "Test2");
            bErrorOccured = true;
            StringBuilder s = new StringBuilder();
            s.append("<html><title>Error</title>");
            s.append("<body>");
            s.append("<img align=\"center\" src=\"file:///android_asset/my_image_goes_here.png\" />");
            s.append("</body>");
            s.append("</html>");
            Intent i = new Intent(WebNews.this, ErroActivity.class);
            startActivity(i);

        }

        /**
         * Forwards to the base class's older callback, then sets the flag and opens ErroActivity;
         * any exception in these steps is swallowed, so the later steps may not run.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest
                request, WebResourceError error) {

            // Forward to the deprecated method of the base client
            try {
                Log.i("Errorweb", String.valueOf(error.getDescription()));
                super.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                        request.getUrl().toString());
                bErrorOccured = true;
                StringBuilder s = new StringBuilder();
                s.append("<html><title>Error</title>");
                s.append("<body style='align:center' background=\"file:///android_res/drawable/error.png\">");
                s.append("</body>");
                s.append("</html>");
                Intent i = new Intent(WebNews.this, ErroActivity.class);
                startActivity(i);
            } catch (Exception e) {

            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Page", "Started");
            bar.setVisibility(View.VISIBLE);
            txtTitle.setText(view.getTitle());
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            txtTitle.setText(view.getTitle());
            Log.i("Page", "Finished");
            bar.setVisibility(View.GONE);
            int iLoop = bar.getProgress();
            while (iLoop < 100) {
                iLoop++;
                bar.setProgress(iLoop);
            }
            super.onPageFinished(view, url);

        }


    }
}
