/*
 * Shows a list of feed articles and fills the local database from a remote JSON feed when the
 * cached list comes up empty. onCreate caches the activity and prepares the DAO and options menu.
 * onCreateView wires the list and starts GetEmpTaskRss only when MyApp reports an internet
 * connection. The task's background step posts to the feed URL (ExecuteURLDataRss), parses the
 * reply (getJSONDataRss) and stores new posts (LoadJSONDatatoDB). These steps pass results through
 * the ContentRss, Error and jsonMainNodeRss fields, so they must run in that order; the task's UI
 * step then binds the adapter from MyApp's cached list or from the DAO.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlevex.company.coldbeveragesrecipes.adapter.RSSAdapter;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;
import com.norlevex.company.coldbeveragesrecipes.db.RssDAO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and long-click listener for the article list; onCreateView registers it on
 * the list view.
 */
public class RSSFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    Activity activity;
    RSSAdapter employeeListAdapter;
    ArrayList<RSSItem> employees;
    List<RowItem> rowItems;
    RssDAO employeeDAO;
    ListView employeeListView;
    private View vw1;
    /**
     * Static, so it is shared by every instance: it starts at -1, and ShowMsgDialog sets it to 0
     * for OK or 1 for Cancel once a button is pressed.
     */
    static int choice = -1;
    String[] statues;
    String[] contactType;
    private ProgressDialog dialog;
    private GetEmpTaskRss taskRss;
    TypedArray profile_pics;
    TypedArray drag_pics;
    ListView mylistview;
    /**
     * Request body written by ExecuteURLDataRss; it is empty by default, so the request carries no
     * parameters.
     */
    String data = "";
    private String sOutText;
    /**
     * Holds the message of the last connection failure; getJSONDataRss checks it before trying to
     * parse anything.
     */
    private String Error = null;
    private String ContentRss;
    String sURlRss = "http://www.feeds.example/getAllArticle.php?projectid=682";
    /**
     * Posts array from the last parsed reply; it stays null when the reply had no posts array, and
     * LoadJSONDatatoDB then stores nothing.
     */
    private JSONArray jsonMainNodeRss = null;
    private JSONObject jsonResponseRss = null;
    private Notification notifyDetails;
    /**
     * Becomes true after the first load from the DAO in onPostExecute; while it is false, an empty
     * cached list lets the background step fetch from the network.
     */
    private boolean bIsLoaded=false;
    /**
     * Private and not assigned in this class, so every notification uses the int default 0 as its
     * id.
     */
    private int SIMPLE_NOTFICATION_ID;
    private NotificationManager mNotificationManager;

    String[] rss_title;
    String[] rss_desc;
    String[] rss_links;
    String[] rss_pubdates;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.rss_list, container, false);
        findViewsById(vw);
        Log.i("Rss fragment ","Started");
        // Uses the activity cached in onCreate, which the fragment lifecycle runs before
        // onCreateView, so the context is already set.
        employeeDAO = new RssDAO(activity);
        // set On Item Click Listener for list view
        employeeListView.setOnItemClickListener(this);
        employeeListView.setOnItemLongClickListener(this);
        // The task keeps only a weak reference to the activity, so onPostExecute can skip UI work
        // if the activity is gone or finishing.
        taskRss = new GetEmpTaskRss(getActivity());
        // Without a connection no task runs, and the list stays without an adapter.
        if (MyApp.getInternetState()) {
            taskRss.execute((Void) null);
        }
        return vw;
    }
    //This method is called to work with the UI views.


    private void findViewsById(View view) {
        // locate list view
        employeeListView = (ListView) view.findViewById(R.id.rsslist);
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        // Open the main screen on the RSS tab for the selected item
        RSSItem employee = (RSSItem) list.getItemAtPosition(position);
        // MainActivity receives the RSS tab id and the selected item's title as extras.
        Intent i = new Intent(activity, MainActivity.class);
        i.putExtra("tabid","RSS");
        i.putExtra("value",employee.getTitle());
        startActivity(i);
    }

    /**
     * show() returns at once, so choice still holds its earlier value when this method returns; it
     * changes only when the user presses a button.
     */
    public static void ShowMsgDialog(Context self, String title, String Msg) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(self);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(Msg);
        String sOKtext = "OK";
        String sCANCELtext = "Cancel";
        dlgAlert.setPositiveButton(sOKtext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                choice = 0;
            }

        });
        dlgAlert.setNegativeButton(sCANCELtext, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                choice = 1;
            }
        });
        dlgAlert.show();


    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        RSSItem employee = (RSSItem) parent.getItemAtPosition(position);

        // Returning true marks the long press as handled, so the list does not also deliver a
        // click for it.
        return true;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This is reached only because onCreate calls setHasOptionsMenu(true).
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        employeeDAO = new RssDAO(activity);
        setHasOptionsMenu(true);
    }

    /**
     * Posts data to the feed URL and keeps the response in ContentRss,
     * or the failure message in Error.
     */
    public void ExecuteURLDataRss() {
        URL urlRss = null;
        URLConnection connRss = null;
        OutputStreamWriter writer = null;
        BufferedReader reader=null;

        try {

            urlRss = new URL(sURlRss);
            connRss = urlRss.openConnection();
            // setDoOutput(true) makes an HTTP connection send a POST, with data as its body.
            connRss.setDoOutput(true);
            writer = new OutputStreamWriter(connRss.getOutputStream());
            writer.write(data);
            writer.flush();
            writer.close();

            reader = new BufferedReader(new InputStreamReader(
                    connRss.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line = null;

            // Each line gets a newline appended, so reply lines a and b are stored as a, newline,
            // b, newline.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            ContentRss = sb.toString();

        } catch (Exception ex) {
            // On any failure ContentRss keeps its earlier value, and only Error is set.
            Error = ex.getMessage();
        } finally {
            // reader is still null if the failure happened before the input stream opened; the
            // exception close then raises is swallowed by the empty catch.
            try {
                reader.close();
            } catch (Exception ex) {
            }
        }

    }

    private void getJSONDataRss() {
        // Error takes precedence: when it is set, sOutText gets the message, nothing is parsed and
        // jsonMainNodeRss is left as it was.
        if (Error != null) {
            sOutText = "Output : " + Error;
        } else {
            sOutText = ContentRss;
            try {
                jsonResponseRss = new JSONObject(ContentRss);

                // optJSONArray returns null when posts is missing or is not an array, and the
                // database load is then skipped.
                jsonMainNodeRss = jsonResponseRss.optJSONArray("posts");

            } catch (JSONException e) {
                // A reply that is not a JSON object leaves jsonMainNodeRss at its previous value.
                e.printStackTrace();
            } finally {
                // Only the posts array is kept; the parsed top-level object is dropped on success
                // and on failure.
                jsonResponseRss = null;
            }
        }
    }

    private void LoadJSONDatatoDB() {
        try {
            if (jsonMainNodeRss != null) {

                for (int i = 0; i < jsonMainNodeRss.length(); i++) {
                    JSONObject jsonChildNodeRss = null;
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which ends the whole loop through the catch below; posts saved before it
                    // stay saved.
                    jsonChildNodeRss = jsonMainNodeRss.getJSONObject(i);
                    String id = jsonChildNodeRss.optString("id").toString();
                    String name = "";
                    String url = "";
                    // only store posts that are not in the database yet
                    RSSItem alllist_tmp = employeeDAO.getEmployee(Integer.parseInt(id));
                    // A post whose id is already stored is skipped without updating its stored
                    // title, content, image or link.
                    if (alllist_tmp == null) {
                        name = jsonChildNodeRss.optString("title").toString();
                        url = jsonChildNodeRss.optString("url").toString();
                        String rssdesc = jsonChildNodeRss.optString("content").toString();
                        String imageurl = jsonChildNodeRss.optString("image").toString();
                        RSSItem emp = new RSSItem();
                        // set details to list
                        emp.set_id(Integer.parseInt(id));
                        emp.setTitle(name);
                        emp.setDescription(rssdesc);
                        emp.set_imgurl(imageurl);
                        emp.setLink(url);

                        employeeDAO.save(emp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies user about latest article
     *
     */
    private void sendNotification(String sTitle) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached.
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        notifyDetails = new Notification(R.drawable.android,
                "You've got a new notification!", System.currentTimeMillis());

        Intent resultIntent = new Intent(getActivity(), MainActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Tapping the notification opens MainActivity the way the launcher would.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, resultIntent, 0);

        Context mContext = getContext();
        Notification noti = new Notification.Builder(mContext)
                .setContentTitle("You've got a new notification!")
                .setContentText(sTitle + " has been added by user")
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pendingIntent)
                .build();

        // FLAG_AUTO_CANCEL removes the notification when it is tapped; FLAG_INSISTENT repeats its
        // sound until it is cancelled or the notification shade is opened.
        noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        // Because the id is fixed, each new notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(SIMPLE_NOTFICATION_ID, noti);
    }

    /**
     * Runs on a Timer thread and only clears the fragment's reference to the fetch task; a task
     * that is already running is not cancelled.
     */
    public class ScheduledTaskrss extends TimerTask {

        Date now;
        @Override
        public void run() {
            taskRss = null;
            if(taskRss!=null)
            {
                taskRss=null;
            }
        }
    }

    /**
     * Loads the article list off the UI thread and binds it to the list view on the UI thread.
     */
    public class GetEmpTaskRss extends AsyncTask<Void, Void, ArrayList<RSSItem>> {
        /**
         * A weak reference lets the activity be collected while the task runs, and onPostExecute
         * checks for that.
         */
        private final WeakReference<Activity> activityWeakRef;

        public GetEmpTaskRss(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected ArrayList<RSSItem> doInBackground(Void... params) {
            Log.i("doInBackground","Started");
            // MyApp's cached list; the network fetch only writes to the database, so this same
            // list object is returned.
            ArrayList<RSSItem> employeeList = MyApp.getRSSDb();
            // Fetches only when the cache exists but is empty and no fresh load has happened yet;
            // a null cache skips the fetch, and onPostExecute asks MyApp again.
            if (employeeList != null && employeeList.size() == 0 && bIsLoaded == false) {
                ExecuteURLDataRss();
                getJSONDataRss();
                // Skipped when the request failed or the reply had no posts array.
                if (jsonMainNodeRss != null) {
                    LoadJSONDatatoDB();
                }
            }
                return employeeList;
        }

        @Override
        protected void onPostExecute(ArrayList<RSSItem> empList) {
            Log.i("onPostExecute","Started");
            // All UI work is skipped if the activity was collected or is finishing, since the list
            // view belongs to it.
            if (activityWeakRef.get() != null
                    && !activityWeakRef.get().isFinishing()) {

                if (empList==null)
                {
                    empList = MyApp.getRSSDb();
                    Log.i("OnPostBack", "Load From APPDb");
                }
                // employees is assigned even when the list is still null.
                employees = empList;
                    if (empList != null) {
                        // create custom adapter object
                        // set adapter to list
                        if (empList.size() != 0) {
                            Log.i("OnPostBack","Load From Database");
                            // A non-empty cached list is shown as it is, with no database read.
                            employeeListAdapter = new RSSAdapter(activity, empList);

                            employeeListView.setAdapter(employeeListAdapter);
                        }
                        else if(bIsLoaded==false)
                        {
                                Log.i("OnPostBack","Execute API");
                            // An empty cache means the background fetch may have filled the
                            // database, so the list is read back from the DAO; for example, a
                            // cache of size 0 with 12 posts just saved gives an adapter of those
                            // 12.
                            empList = employeeDAO.getEmployees();

                            employeeListAdapter = new RSSAdapter(activity, empList);

                            employeeListView.setAdapter(employeeListAdapter);

                            // From here on, an empty cache triggers neither a fetch nor a DAO read
                            // in this fragment instance.
                            bIsLoaded = true;

                            Log.i("OnPostBack","Fresh Load");
                        }
                        // Runs after either branch whenever the list is non-null, including when
                        // nothing was bound.
                        MyApp.freeMemory();
                    }
            }
        }
    }
}
