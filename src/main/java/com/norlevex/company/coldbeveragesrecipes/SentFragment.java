/*
 * Shows one web page in a WebView, picked by the fragment's arguments. onCreateView reads TABID,
 * POS, URL and TITLE. It looks up the record at POS in EmployeeDAO when TABID is "LIST", and in
 * FavouriteDAO otherwise. It then configures the WebView, unescapes the URL, records it in urlList
 * and in MyApp's URL list, and loads it. The inner MyBrowser keeps http and https navigation
 * inside the view and hands other schemes to other apps. MyBrowser and the anonymous chrome client
 * both drive the shared progress bar mpb.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.classes.Favourites;
import com.norlevex.company.coldbeveragesrecipes.components.MaterialProgressBar;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;

import java.util.ArrayList;

public class SentFragment extends Fragment {

    private WebView webpage;
    /**
     * History of visited URLs, starting with the first URL loaded. Link clicks append to it, and a
     * back navigation in MyBrowser pops from its end.
     */
    private ArrayList<String> urlList;
    /**
     * Read by MyBrowser: when true, a link click loads the last history entry instead of the
     * requested URL.
     */
    private boolean bBackButtonPressed=false;
    private boolean bFirstPageLoading=false;
    /**
     * Set true right after the first loadUrl. It stops the first link click from adding a URL that
     * onCreateView already put in MyApp's list.
     */
    private boolean bFirstTime=false;

    String[] website_names,website_links;
    EmployeeDAO emp;
    FavouriteDAO fdo;
    String mURL="";
    String tabid="";
    String linkid="";
    String sTitle;
    /**
     * Web data mode of the record, "S" unless the record supplies one. hideProgress reads it.
     */
    String cWebMode="S";
    ProgressDialog prDialog;
    int position = 0;
    int ivalue =0;

    int mProgressStatus = 0;
    MaterialProgressBar mpb;

    /**
     * Returns null until onCreateView has run.
     */
    public WebView getWebView()

    {

        return webpage;

    }

    @Override
    public void onDestroy() {

        // The null check covers a fragment destroyed before its view was created; destroy releases
        // the WebView's resources.
        if (webpage != null)

        {

            webpage.destroy();

        }

        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes onCreateView has already assigned webpage.
        webpage.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webpage.onResume();
    }

    public ProgressDialog getDialog()
    {
        return prDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needs non-null arguments carrying TABID and POS. A missing TABID makes tabid.equals
        // throw NullPointerException.
        tabid=getArguments().getString("TABID");
        linkid=getArguments().getString("POS");
        mURL=getArguments().getString("URL");
        sTitle=getArguments().getString("TITLE");

        this.urlList=new ArrayList<String>();

        if(tabid.equals("LIST"))

        {

            emp=new EmployeeDAO(this.getActivity());

            // POS must be a decimal integer, or parseInt throws NumberFormatException.
            position=Integer.parseInt(linkid);

            AllList employeeList=emp.getEmployee(position);// record from the database by its position

            // A non-empty URL argument wins over the stored URL. In that case cWebMode keeps its
            // default "S".
            if(mURL.equals(""))
            {
                mURL=employeeList.getWebURL().toString();
                cWebMode=employeeList.getWebDataMode().toString();
            }

            if(sTitle.equals(""))

            {

                sTitle=employeeList.getName().toString();

            }

        }

        else

        {

            // For favourites, the URL, title and mode always come from the record, and the URL and
            // TITLE arguments are ignored.
            fdo=new FavouriteDAO(this.getActivity());

            position=Integer.parseInt(linkid);

            Favourites employeeList=fdo.getEmployee(position);// record from the database by its position

            mURL=employeeList.getWebURL().toString();
            sTitle=employeeList.getName().toString();

            cWebMode=employeeList.getWebDataMode().toString();

        }

        View x = inflater.inflate(R.layout.sent_layout, null);

        webpage = (WebView) x.findViewById(R.id.webPage);

        mpb = (MaterialProgressBar)x.findViewById(R.id.horizontal_progress_library);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(sTitle);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String fontSizePref = prefs.getString("list_preference","1");

        webpage.getSettings().setJavaScriptEnabled(true);

        webpage.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every load goes to the network, never to the WebView cache.
        webpage.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webpage.getSettings().setDomStorageEnabled(true);
        webpage.setWebViewClient(new MyBrowser());

        webpage.getSettings().setBuiltInZoomControls(true);

        // Receives load progress from 0 to 100; at 100 the activity title is reset to the app
        // name.
        webpage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mpb.setProgress(progress);

                if(progress == 100){
                    getActivity().setTitle(R.string.app_name);
                }
            }
        });

        // Turns HTML entities in stored URLs into plain characters, e.g. "a.php?x=1&amp;y=2"
        // becomes "a.php?x=1&y=2".
        mURL = Html.fromHtml(mURL).toString();
        this.urlList.add(mURL);

        // Clearing first makes the global list hold only this page's history.
        MyApp.getLstURls().clear();

        MyApp.addLstURls(mURL) ;

        webpage.loadUrl(mURL);
        bFirstTime=true;
        Log.i("URL" ,mURL );
        // The bar starts hidden at 0 of 100; onPageStarted makes it visible.
        mpb.setProgress(0);
        mpb.setMax(100);
        mpb.setVisibility(View.GONE);

        return x;

    }

    /**
     * Returns the current URL, which MyBrowser updates on each followed link.
     */
    public String GetActualURL()

    {

        return mURL;

    }

    /**
     * Re-reads the record from the database and overwrites mURL and sTitle. This discards any URL
     * argument or navigated URL.
     */
    public String GetURL()

    {

        if(tabid.equals("LIST"))

        {

            emp=new EmployeeDAO(this.getActivity());

            position=Integer.parseInt(linkid);

            AllList employeeList=emp.getEmployee(position);

            mURL=employeeList.getWebURL().toString();

            sTitle=employeeList.getName().toString();

            return mURL;

        }

        else

        {

            fdo=new FavouriteDAO(this.getActivity());

            position=Integer.parseInt(linkid);

            Favourites employeeList=fdo.getEmployee(position);

            mURL=employeeList.getWebURL().toString();

            sTitle=employeeList.getName().toString();

            return mURL;

        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.other_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item opens MainActivity. The super result is still returned, so the item is not
        // marked as consumed here.
        if (item.getItemId() == R.id.btnhome) {
            Intent i = new Intent(getActivity(), MainActivity.class);
            sTitle = item.getTitle().toString();
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //Show alternate layout when the page fails to load
    private void showErrorPage() {

        // Replaces containerView through the app-wide FragmentManager with an ErrorFragment whose
        // POS is "2". Any exception, such as committing after state is saved, shows a toast
        // instead.
        try {
            Bundle args = new Bundle();
            args.putString("POS", "2");

            ErrorFragment detail = new ErrorFragment();
            detail.setArguments(args);

            FragmentManager mFragmentManager = MyApp.getFragMgr();
            mFragmentManager.beginTransaction().replace(R.id.containerView, detail).commit();
        } catch (Exception e) {
            Toast.makeText(MyApp.getAppContext(), "Network Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Its own bFirstPageLoading shadows the fragment's field of the same name.
     */
    private class MyBrowser extends WebViewClient {

        boolean bFirstPageLoading=false;
        boolean bRedirected=false;
        boolean bLinkClicked=false;

        int iloop=0;

        /**
         * Keeps http and https navigation inside the same WebView and returns true so the system
         * does not open it elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            mpb.setProgress(0);

                if (url.startsWith("http:") || url.startsWith("https:"))
                {

                    // When the current page was not redirected (its URL equals its original URL,
                    // ignoring case and surrounding spaces), the click counts as a link click. The
                    // page being left, not the target, is recorded in history.
                    if((view.getUrl()!=null) && (view.getOriginalUrl() !=null)
                            && view.getOriginalUrl().trim().equalsIgnoreCase(view.getUrl().toString().trim()))
                    {
                            bLinkClicked=true;

                            // Only the add is conditional. bFirstTime is cleared on every such
                            // click, so only the first click skips the add.
                            if(bFirstTime==false)

                            MyApp.addLstURls(view.getUrl());

                            bFirstTime=false;

                            bLinkClicked=true;
                            urlList.add(view.getUrl());
                            Log.i(view.getUrl(),"00000");

                    }

                    else

                    {
                        bRedirected=true;
                    }

                    if(bBackButtonPressed)

                    {
                        // With history [A, B] the view loads B and history becomes [A]. With a
                        // single entry the requested URL loads unchanged.
                        if(urlList.size()>1)

                        {
                            String URL=urlList.get(urlList.size()-1);

                            urlList.remove(urlList.size()-1);

                            url=URL;

                        }

                    }
                    mURL=url;
                    view.loadUrl(url);


          return true;

                }

                else
                {

                    // Non-web schemes are handed to another app
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // CATEGORY_BROWSABLE limits the handlers to activities that accept links, e.g.
                    // for a "mailto:" URL. Returning true keeps the WebView from trying the scheme
                    // itself.
                    intent.setData(Uri.parse(url));

                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app handles this scheme: the page stays as it is
                    }

                    return true;

                }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.i("WebError", description);
            // Any error reported through this callback replaces the whole fragment with the error
            // page.
            showErrorPage();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mpb.setVisibility(View.VISIBLE);
            mpb.setProgress(0);

            // iloop counts page starts that happen before any link click, such as the first load
            // and its redirects. hideProgress compares it with 1.
            if(bLinkClicked==false) {
                iloop++;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            mpb.setVisibility(View.GONE);


            // Steps the bar up to 100 one unit at a time; from 40 that is 60 calls. The bar is
            // already hidden.
            int iLoop= mpb.getProgress();
            while (iLoop<100) {
                iLoop =iLoop +1;
                mpb.setProgress(iLoop);}


            // The page title replaces the action bar title only after a link click. The null check
            // covers a fragment detached while loading.
            if(bLinkClicked && getActivity() !=null)
            {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(view.getTitle());
            }

            if(bLinkClicked) {
            }

            Log.i("web","3");
        }

        public void showProgress(){

                if(cWebMode.equals("S") && prDialog ==null)
                {
                }

        }

        /**
         * With exactly one counted start and mode "S", a showing dialog is dismissed but kept.
         * Otherwise it is dismissed and set to null, so the while loop runs at most once. On an
         * exception the dialog is dismissed again.
         */
        public void hideProgress(){

            try {
                if (iloop==1 && cWebMode.equals("S")) {

                    if (prDialog != null && prDialog.isShowing()) {

                        prDialog.dismiss();

                    }
                }


        else

        {
            while (prDialog != null) {

                prDialog.dismiss();

                prDialog = null;

            }
        }
        }catch (Exception e)

        {

            e.printStackTrace();
            if (prDialog  != null)
            {

                prDialog.dismiss();



            }
        }
        }

    }


    /**
     * Shifts reported progress up by 20. For example, 90 becomes 110, above the maximum of 100 set
     * in onCreateView.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override

        public void onProgressChanged(WebView view, int newProgress) {

            int val= newProgress + 20;

            setValue(val);

            super.onProgressChanged(view, val);

        }

        public void setValue(int prog)

        {

            mpb.setProgress(prog);

        }
    }

}
