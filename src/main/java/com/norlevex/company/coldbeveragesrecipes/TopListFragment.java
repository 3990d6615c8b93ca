/*
 * Shows a list of articles held in a shared list in MyApp and appends further pages from a web
 * service as the user scrolls. When online, onCreateView first merges any pending page stored in
 * MyApp, binds an adapter over the shared list and requests the next page at once. After that,
 * onScroll starts a fetch when the visible window straddles a row 15 rows from the end. The
 * GetEmpTaskTopListNextListItem task downloads and parses one page on a worker thread, then
 * appends it and refreshes the list on the UI thread. bCanProcess (a fetch in flight) and
 * bExecuteUrl (more pages expected) gate the scroll-driven and polled fetches.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlevex.company.coldbeveragesrecipes.adapter.RSSAdapter;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;
import com.norlevex.company.coldbeveragesrecipes.db.RssDAO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopListFragment extends Fragment implements AdapterView.OnItemClickListener{

    Activity activity;

    RSSAdapter employeeListAdapter;
    ListView employeeListView;
    /**
     * True from onPreExecute until the end of onPostExecute, so the flag checks never start a
     * second page fetch while one is running.
     */
    boolean bCanProcess=false;
    /**
     * URL of the page being fetched; it is written on the UI thread and read later by
     * doInBackground on a worker thread.
     */
    String sURlRssNext="";
    /**
     * Number of the last requested page; it is incremented before each request, so the first
     * request from onCreateView asks for page 3.
     */
    int iCounter=2;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RssDAO employeeDAO;
    String data = "";
    /**
     * Set by the ShowMsgDialog buttons: 0 for OK, 1 for Cancel, and -1 until a button is tapped.
     */
    static int choice = -1;
    int start = 0;
    private int pageCount=0;
    private boolean loadingMore = false;
    /**
     * Cleared once a page parses to null or to an empty list, which stops all later flag-checked
     * fetches.
     */
    private boolean bExecuteUrl=true;
    /**
     * Set by onScroll while the bottom row is visible; onPostExecute reads it to choose between
     * rebuilding the adapter and only notifying it.
     */
    private boolean bIsLastPage=false;
    /**
     * Once set, runThread returns without starting its polling thread.
     */
    private boolean bIsRssLoaded=false;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View vw = inflater.inflate(R.layout.rss_list, container, false);
        findViewsById(vw);

        // Offline, no adapter is set and no page is requested; the position restore below still
        // runs.
        if (MyApp.getInternetState())
        {
            bIsRssLoaded=true;

                // Merged before the adapter is built, so a page fetched during an earlier view
                // shows up in the first layout.
                LoadRemainingData(MyApp.getRss_DbNext());
                Log.i("internet", "Failed");

            employeeListAdapter = new RSSAdapter(activity,
                    MyApp.getRSSDb());


            employeeListView.setAdapter(employeeListAdapter);
            // With the initial value 2, this gives page 3, appended to TOP_LIST_URL_NEXTX as the
            // pageno value.
            iCounter++;
            sURlRssNext =WebAggConstants.TOP_LIST_URL_NEXTX + iCounter;
            new GetEmpTaskTopListNextListItem().execute();
        }

            employeeListView.setFocusableInTouchMode(true);
            // Restores the first visible row that onItemClick saved before it opened the article.
            employeeListView.setSelection(MyApp.getiRSSPosition());
            employeeListView.requestFocus();




        employeeDAO = new RssDAO(activity);



        employeeListView.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        employeeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // onScrollStateChanged only logs when the list comes to rest near its end;
                // fetching is driven from onScroll.
                int threshold = 1;
                int count = employeeListView.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    if (employeeListView.getLastVisiblePosition() >= count
                            - threshold) {
                        if (pageCount < 2) {


                            Log.i("Loading ", "loading more data");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // lastItem is one past the index of the last visible row.
                final int lastItem = firstVisibleItem + visibleItemCount;
                bIsLastPage=false;
                Log.i("Loading ", "loading 2 more data");
                // Equality means the bottom row is on screen, which makes onPostExecute rebuild
                // the adapter and restore the scroll position.
                if(lastItem == totalItemCount) {
                    bIsLastPage=true;
                    if(!loadingMore) {
                        start = lastItem - 1;
                    }
                }
                // Fetch the next page once the visible window reaches 15 items before the end
                final int iListCount= employeeListView.getCount() - (WebAggConstants.DELAY/200) ;
                // Example: with 40 rows, iListCount is 40 - 3000/200 = 25; first visible 20 and 8
                // visible give lastItem 28, so 20 < 25 < 28 and a fetch starts.
                if (iListCount>firstVisibleItem && iListCount<lastItem) {
                    Log.i("Loading", String.valueOf(lastItem));


                    // The flags are checked here and again on the UI thread inside
                    // executeURLThread.
                    if (bCanProcess==false && bExecuteUrl) {
                        executeURLThread();
                    }
                }
            }
        });
        return vw;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Posts the page request to the UI thread, where AsyncTask.execute has to be called. The
     * Thread object only serves as the Runnable, so its run executes on the UI thread and no new
     * thread starts. Nothing happens if the fragment has no activity.
     */
    private void executeURLThread(){


        if (getActivity() != null) {
            getActivity().runOnUiThread(new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (bCanProcess == false && bExecuteUrl) {
                            iCounter++;

                            sURlRssNext = WebAggConstants.TOP_LIST_URL_NEXTX + iCounter;
                            new GetEmpTaskTopListNextListItem().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }
    private void findViewsById(View view) {
        employeeListView = (ListView) view.findViewById(R.id.rsslist);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
    }


    /**
     * Appends each item of a fetched page to the shared list in MyApp, then clears the page list.
     * A null page only logs; an empty one is just cleared.
     */
    private void LoadRemainingData(ArrayList<RSSItem> rssnew)
    {

        Log.i("Error","Test1");
        if (rssnew !=null) {
            Log.i("Error",String.valueOf(rssnew.size()));
            if (rssnew.size() > 0) {

                for (int i = 0; i < rssnew.size(); i++) {
                    Log.i("Error",rssnew.get(i).getTitle());

                    MyApp.getRSSDb().add(rssnew.get(i));

                }
            }
            rssnew.clear();
        }
        else
        {
            Log.i("Error","Test2");
        }

    }
    /**
     * Only stops the swipe spinner; nothing is reloaded.
     */
    private void refreshContent(){

        mSwipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        try
        {
            // Saved so that onCreateView can restore this scroll position when the list is shown
            // again.
            int iVisiblePosition = employeeListView.getFirstVisiblePosition();
            MyApp.setiRSSPosition(iVisiblePosition);
            RSSItem itemAtPosition = (RSSItem) list.getItemAtPosition(position);
            Bundle args = new Bundle();
            args.putString("TABID", "LIST");
            args.putString("POS", String.valueOf(position));
            // WebNews gets the tab id "RSS" and the tapped row's index as a string; URL and TITLE
            // are passed empty.
            Intent intent = new Intent(getActivity(), WebNews.class);
            intent.putExtra("TABID", "RSS");
            intent.putExtra("POS", String.valueOf(position));
            intent.putExtra("URL", "");
            intent.putExtra("TITLE", "");
            startActivity(intent);
        }
        catch (Exception ex)
        {
            // Any failure while opening the article replaces the screen with the error fragment.
            GotoErrorPage();

        }
    }

    /**
     * Replaces the content of containerView with an ErrorFragment whose POS argument is "2". It
     * needs the fragment to be attached, because getActivity() is used without a null check.
     */
    private void GotoErrorPage()
    {
        Bundle args = new Bundle();
        args.putString("POS", "2");
        ErrorFragment detail = new ErrorFragment();
        detail.setArguments(args);
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.containerView, detail).commit();
    }
    /**
     * show() returns at once, so choice changes only later, when the user taps a button. Until
     * then it keeps its previous value.
     */
    public static void ShowMsgDialog(Context self,String title ,String Msg)
    {
        AlertDialog.Builder dlgAlert=new AlertDialog.Builder(self);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(Msg);
        dlgAlert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                choice = 0;

            }
        });
        dlgAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                choice = 1;
            }
        });

        dlgAlert.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached activity is what the adapter is built with in onCreateView and onPostExecute.
        activity = getActivity();
        employeeDAO = new RssDAO(activity);
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Fetches one page, using the URL in sURlRssNext, on a worker thread. It stores the page in
     * MyApp, then merges it into the list on the UI thread.
     */
    public class GetEmpTaskTopListNextListItem extends AsyncTask<Void, Void, ArrayList<RSSItem>> {
        ProgressDialog pDialog;
        ArrayList<RSSItem> studentList1;

        @Override
        protected void onPreExecute() {
            // Set before the background work starts, so overlapping scroll events see a fetch in
            // progress.
            bCanProcess=true;
            if (MyApp.getRSSDb()==null)
            {
                Toast.makeText(getContext(), "Fetching data.. Will take some more minutes", Toast.LENGTH_LONG).show();
            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<RSSItem> doInBackground(Void... strings) {

            studentList1 = null;

            if (studentList1 == null) {
                WebRequest webreq = new WebRequest();

                String jsonStr = webreq.makeWebServiceCall(sURlRssNext, 1);

                Log.d("Response566: ", "> " + jsonStr);

                // A null response leaves bExecuteUrl unchanged, so a later scroll can try the same
                // page number again after incrementing.
                if (jsonStr != null) {

                    studentList1 = ParseJSONNextListItem(jsonStr);
                    // An empty or unreadable page means there is nothing more to fetch
                    if (studentList1==null)
                    {
                        bExecuteUrl=false;
                    }
                    else if (studentList1.size()==0)
                    {
                        bExecuteUrl=false;
                    }

                } else {
                    // UI work has to run on the main thread
                    Activity act = getActivity();
                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "Bad Internet Connection", Toast.LENGTH_LONG).show();
                                GotoErrorPage();
                            }
                        });
                    }

                }
                // Stores the page, or null, in MyApp; onCreateView merges whatever is stored there
                // the next time the view is created.
                MyApp.setRss_DbNext(studentList1);
            }
            return studentList1;
        }

        @Override
        protected void onPostExecute(ArrayList<RSSItem> result) {
            super.onPostExecute(result);

            LoadRemainingData(result);
            // Example: with the first visible row at 30, the list is rebound and then scrolled so
            // that row 31 sits at the top.
            if (bIsLastPage)
            {
                int currentPosition = employeeListView.getFirstVisiblePosition();

                employeeListAdapter = new RSSAdapter(activity,
                        MyApp.getRSSDb());

                employeeListView.setAdapter(employeeListAdapter);
                employeeListAdapter.notifyDataSetChanged();
                employeeListView.setSelectionFromTop(currentPosition + 1, 0);
            }
            else
            {
                employeeListAdapter.notifyDataSetChanged();
            }
            // Cleared only after the list is updated, so the next fetch can start only after this
            // page is visible.
            bCanProcess=false;
        }

    }

    /**
     * Expects a JSON object with a "posts" array and maps each entry's id, title, url, pub_date,
     * content and image fields onto an RSSItem. It returns null for null input or a JSONException,
     * and an empty list for an empty array; the caller treats both as the end of paging.
     */
    private ArrayList<RSSItem> ParseJSONNextListItem(String json) {
        ArrayList<RSSItem> studentList=new ArrayList<RSSItem>();
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);

                // Getting JSON Array node
                JSONArray students = jsonObj.getJSONArray("posts");

                // looping through all posts
                for (int i = 0; i < students.length(); i++) {
                    JSONObject jsonChildNodeRss = students.getJSONObject(i);

                    String id = jsonChildNodeRss.optString("id").toString();
                    String name = jsonChildNodeRss.optString("title").toString();
                    String url = jsonChildNodeRss.optString("url").toString();
                    String pubdate = jsonChildNodeRss.optString("pub_date").toString();
                    String rssdesc = jsonChildNodeRss.optString("content").toString();
                    String imageurl = jsonChildNodeRss.optString("image").toString();

                    RSSItem emp = new RSSItem();
                    // A non-numeric id throws NumberFormatException, which is not caught here.
                    emp.set_id(Integer.parseInt(id));
                    emp.setTitle(name);
                    emp.setDescription(rssdesc);
                    emp.set_imgurl(imageurl);
                    emp.setPubdate(pubdate);
                    emp.setLink(url);

                    studentList.add(emp);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                studentList=null;
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            studentList=null;
        }

        return  studentList;
    }
    /**
     * Polls up to 1000 times. Each poll posts a page request to the UI thread when no fetch is
     * running and more pages are expected.
     */
    private void runThread() {
        
        if(bIsRssLoaded==true)
        {
            return;
        }

        new Thread() {
            public void run() {
                int counter = 0;
                while (counter++ < 1000) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (bCanProcess == false && bExecuteUrl) {
                                        iCounter++;

                                        sURlRssNext = WebAggConstants.TOP_LIST_URL_NEXTX + iCounter;
                                        new GetEmpTaskTopListNextListItem().execute();
                                    }
                                }
                            });
                            // 3000 / 10 gives a 300 ms pause between polls; the pause happens only
                            // while an activity is attached.
                            Thread.sleep(WebAggConstants.DELAY/10);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }
}
