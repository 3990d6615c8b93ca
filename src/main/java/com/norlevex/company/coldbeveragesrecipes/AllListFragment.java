/*
 * Shows a draggable list of website entries stored in a local table reached through EmployeeDAO,
 * and fills that table in the background from a JSON web service when the device is online and
 * MyApp holds no cached list. onCreateView binds the stored rows at once, then either starts
 * GetEmpTask or rebinds straight from the table. GetEmpTask.doInBackground fetches and parses the
 * JSON (ParseJSON saves unseen entries as "S" rows), and onPostExecute swaps in a fresh adapter. A
 * tap opens WebNews for the entry; a long press offers deletion for "U" rows and otherwise offers
 * to add the entry to favourites. State is shared through static fields (activity, employeeDAO,
 * employeeListAdapter) and flags such as bIsloading, which blocks long presses while the task
 * runs.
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
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlevex.company.coldbeveragesrecipes.adapter.AllListAdapter;
import com.norlevex.company.coldbeveragesrecipes.adapter.FavouriteAdapter;
import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.classes.Favourites;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllListFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private NotificationManager mNotificationManager;
    private Notification notifyDetails;
    private ProgressDialog dialog1;
    private int SIMPLE_NOTFICATION_ID;
    /**
     * Static, so every instance of the fragment shares it; onCreate sets it before onCreateView,
     * adapters, DAOs and the delete toast use it.
     */
    private static Activity activity;
    private AllList longclickempl;
    private static FavouriteDAO favDAO;
    private static FavouriteAdapter favAdapter;
    private static AllListAdapter employeeListAdapter;
    private static EmployeeDAO employeeDAO;
    private static AllList empl;
    static int choice = -1;
    private GetEmpTask task;
    static boolean bReloadOnResume = false;
    private String Content;
    private String Error = null;
    /**
     * Set when the task starts and again at the end of doInBackground; onPostExecute rebinds a
     * non-empty list only while this is true, then clears it.
     */
    private boolean bload = false;
    String data = "";
    private String sOutText;
    private boolean bIsTaskRunning = false;
    /**
     * Endpoint that doInBackground passes to WebRequest; onPreExecute also appends it to data as
     * the value of a "data" pair.
     */
    String sURl1 = "https://www.backend-host.example/getAllWebsites.php?projectid=682";
    private String ContentRss;
    int iCount = 0;
    /**
     * True from task start in onCreateView until onPostExecute; while set, onItemLongClick only
     * shows a "Fetching data" toast.
     */
    private boolean bIsloading = false;
    JSONArray jsonMainNodeRss = null;
    private boolean mDeleted = false;
    int trackIndex = 0;
    String[] member_names;
    TypedArray profile_pics;
    String[] statues;
    TypedArray drag_pics;
    String[] contactType;
    ArrayList<AllList> employees;
    JSONArray jsonMainNode1;
    String[] weburls;
    ArrayList<AllList> refreshemployees;
    List<RowItem> rowItems;

    TouchInterceptor list;
    ListView mylistview;

    DragNDropListView employeeListView;
    private TrackInQueueFragmentComunicator listener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViewsById must run before the listeners and adapters below, since they all use
        // employeeListView.
        View v = inflater.inflate(R.layout.alllist, container, false);
        findViewsById(v);
        dialog1 = new ProgressDialog(getActivity());
        employeeListView.setOnItemClickListener(this);
        employeeListView.setOnItemLongClickListener(this);
        employeeDAO = new EmployeeDAO(getActivity());
        ArrayList<AllList> employeeList = employeeDAO.getEmployees();
        // Binds the rows already in the table at once, so the list has content while the network
        // branch below decides what to do.
        employeeListView.setDragNDropAdapter(new AllListAdapter(activity, employeeList));

        if (MyApp.getInternetState()) {
            ArrayList<AllList> test = MyApp.getAllListDb();
            // A null MyApp list means no fetched data is cached, so the fetch runs in the
            // background and long presses stay blocked until onPostExecute.
            if (test == null) {
                bIsloading = true;
                task = new GetEmpTask(activity);
                task.execute((Void) null);
                bload = true;
            } else {
                // With a cached list present, the table is read again and bound without any
                // network call.
                employeeListAdapter = new AllListAdapter(activity, employeeDAO.getEmployees());
                employeeListView.setAdapter(employeeListAdapter);
            }
        } else {
            // Offline: reuses the rows read above rather than querying the table a second time.
            employeeListAdapter = new AllListAdapter(activity, employeeList);
            employeeListView.setAdapter(employeeListAdapter);
        }
        bReloadOnResume = true;
        return v;
    }

    private void findViewsById(View view) {
        employeeListView = (DragNDropListView) view.findViewById(R.id.listall);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!bReloadOnResume) {
        }
    }

    /**
     * Opens WebNews with the entry's id, URL and title passed as string extras and TABID "LIST".
     * Any exception (for example a row that is not an AllList) instead swaps an ErrorFragment with
     * POS "2" into containerView.
     */
    public void onItemClick(AdapterView<?> parent, final View view, int position, long arg3) {
        try {
            AllList employee = (AllList) parent.getItemAtPosition(position);
            Intent intent = new Intent(getActivity(), WebNews.class);
            intent.putExtra("TABID", "LIST");
            intent.putExtra("POS", String.valueOf(employee.getId()));
            intent.putExtra("URL", String.valueOf(employee.getWebURL()));
            intent.putExtra("TITLE", String.valueOf(employee.getName()));
            startActivity(intent);
        } catch (Exception e) {
            Log.i("Error", e.getMessage());
            Bundle args = new Bundle();
            args.putString("POS", "2");
            ErrorFragment detail = new ErrorFragment();
            detail.setArguments(args);
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            mFragmentManager.beginTransaction().replace(R.id.containerView, detail).commit();
        }
    }

    /**
     * Re-reads every row and binds a new adapter instead of notifying the old one, so the list
     * matches the table after a delete.
     */
    public void RefreshData() {
        refreshemployees = employeeDAO.getEmployees();
        employeeListAdapter = new AllListAdapter(activity, refreshemployees);
        employeeListView.setAdapter(employeeListAdapter);
    }

    /**
     * Confirmation dialog for deleting a user row. OK removes longclickempl from the table and the
     * adapter, then rebuilds the list through RefreshData; it relies on onItemLongClick having set
     * longclickempl before the dialog is shown. Cancel only sets choice to 1.
     */
    public void ShowMsgDialog(Context context, String title, String Msg) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(Msg);
        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        employeeDAO.delete(longclickempl);
                        employeeListAdapter.remove(longclickempl);
                        RefreshData();
                        Toast.makeText(activity, "Deleted Succesfully", Toast.LENGTH_LONG).show();
                    }
                });
        dlgAlert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        choice = 1;
                    }
                });
        dlgAlert.show();
    }

    /**
     * Copies the entry's id, name, URL, image path and mode into a Favourites record and saves it.
     * When FavouriteDAO exposes an adapter, the record is added there too, so an open favourites
     * list shows it without a reload.
     */
    private void AddFavourrites(AllList employee) {
        FavouriteDAO fDao = new FavouriteDAO(activity);
        fDao.getEmployee(employee.getId());
        // Duplicates are detected by name, not id: two entries with the same name cannot both be
        // added.
        if (!fDao.IsExistsInFav(String.valueOf(employee.getName()))) {
            Favourites fav = new Favourites();
            fav.setId(employee.getId());
            fav.setName(employee.getName());
            fav.setWebURL(employee.getWebURL());
            fav.setImgPath(employee.getImgPath());
            fav.setWebDataMode(employee.getWebDataMode());
            if (fDao.getFavAdapter() != null) {
                fDao.getFavAdapter().add(fav);
            }
            fDao.save(fav);
            Toast.makeText(getContext(), "Added to Favourites ", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true in every branch, so the long press is consumed and no item click follows it.
     */
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        if (!bIsloading) {
            longclickempl = (AllList) parent.getItemAtPosition(position);
            FavouriteDAO fDao = new FavouriteDAO(activity);
            fDao.getEmployee(longclickempl.getId());
            // Mode "U" marks a row that can be deleted here; any other mode, such as "S" for
            // server rows, goes to the favourites prompt.
            if (longclickempl.getWebDataMode().toString().equals("U")) {
                ShowMsgDialog(activity, "Information", "Do you want Delete ? ");
            } else {
                // The favourites dialog is skipped entirely when an entry with this name is
                // already stored, and a toast says so instead.
                if (!fDao.IsExistsInFav(longclickempl.getName())) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
                    dlgAlert.setTitle("Add Favourites");
                    dlgAlert.setMessage("Do you want to add as Favourites?");
                    dlgAlert.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //If OK is Clicked
                                    AddFavourrites(longclickempl);
                                }
                            });
                    dlgAlert.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // If Cancel is clicked
                                    choice = 1;
                                }
                            });
                    dlgAlert.show();
                } else {
                    Toast.makeText(getContext(), "Item already in Favourites", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getContext(), "Fetching data.. Will take some more minutes", Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Runs only because onCreate calls setHasOptionsMenu(true); the menu is inflated through the
     * activity's inflater.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
    }

    /**
     * Stores the activity in the static field and creates the DAO before onCreateView, which reads
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        employeeDAO = new EmployeeDAO(activity);
        setHasOptionsMenu(true);
    }

    /**
     * Posts a notification whose tap reopens MainActivity as a launcher start.
     * SIMPLE_NOTFICATION_ID is never assigned in the shown code, so it stays 0 and each call
     * replaces the previous notification.
     */
    private void sendNotification(String sTitle) {
        mNotificationManager = null;

        try {
            mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notifyDetails = new Notification(R.drawable.android, "You've got a new notification!", System.currentTimeMillis());
            Intent resultIntent = new Intent(getActivity(), MainActivity.class);
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, resultIntent, 0);
            Context mContext = getContext();
            Notification noti = new Notification.Builder(mContext)
                    .setContentTitle("You've got a new notification!")
                    .setContentText(sTitle + " has been added by user")
                    .setSmallIcon(R.drawable.icon)
                    .setContentIntent(pendingIntent).build();
            // FLAG_AUTO_CANCEL removes the notification when it is tapped; FLAG_INSISTENT repeats
            // its sound until it is cancelled or opened.
            noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
            mNotificationManager.notify(SIMPLE_NOTFICATION_ID, noti);
        } finally {
            if (mNotificationManager != null) {
                mNotificationManager = null;
            }
        }
    }

    /**
     * Reads the "posts" array and saves each entry whose id is not yet in the table, marked with
     * mode "S". Results go to the table through employeeDAO.save; the returned list stays empty on
     * success and is null when json is null or is not valid JSON.
     */
    private ArrayList<AllList> ParseJSON(String json) {
        ArrayList<AllList> studentList = new ArrayList<AllList>();
        if (json != null) {
            try {
                // Creating JSONObject from String
                JSONObject jsonObjMain = new JSONObject(json);
                // Creating JSONArray from JSONObject
                JSONArray students = jsonObjMain.getJSONArray("posts");
                for (int i = 0; i < students.length(); i++) {
                    JSONObject jsonChildNode = students.getJSONObject(i);
                    // Both id and idRef come from the same "id" key. For
                    // {"id":"7","name":"Lemonade"}, checkAllListExists(7) runs, and if no row is
                    // found a row with id 7 and idRef 7 is saved. A non-numeric id throws
                    // NumberFormatException, which this catch does not handle; it reaches the
                    // catch in doInBackground.
                    String id = jsonChildNode.optString("id").toString();
                    String idRef = jsonChildNode.optString("id").toString();
                    Log.d("LoadJSONDatatoDB", id);
                    Log.i("LoadJSONDatatoDB", "Inside Data Load");
                    AllList alllist_tmp = employeeDAO.checkAllListExists(Integer.parseInt(idRef));
                    if (alllist_tmp == null) {
                        // optString returns an empty string for a missing key, so an absent name,
                        // url or imageurl is saved as "".
                        String name = jsonChildNode.optString("name").toString();
                        String url = jsonChildNode.optString("url").toString();
                        String imageurl = jsonChildNode.optString("imageurl").toString();
                        Log.i("LoadJSONDatatoDB", "Start Loading Data ");

                        AllList emp = new AllList();
                        emp.setId(Integer.parseInt(id));
                        emp.setName(name);
                        // mode SERVER DATA Mode i.e S
                        emp.setWebDataMode("S");
                        emp.setWebURL(url);
                        emp.setImgPath(imageurl);
                        emp.setIdRef(Integer.parseInt(idRef));
                        employeeDAO.save(emp);
                        Log.i("LoadJSONDatatoDB", "Load Data ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                studentList = null;
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            studentList = null;
        }
        return studentList;
    }

    /**
     * Holds the activity only weakly, so onPostExecute can skip all view work once the activity is
     * gone or finishing.
     */
    public class GetEmpTask extends AsyncTask<Void, Void, ArrayList<AllList>> {
        private final WeakReference<Activity> activityWeakRef;

        public GetEmpTask(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        /**
         * With no cached MyApp list, fetches sURl1, lets ParseJSON save new rows and caches its
         * result in MyApp (null on failure). With a cached list, copies it into the table only
         * when the table is empty. Either way the result is every row read back from the table;
         * any exception makes it null.
         */
        @Override
        protected ArrayList<AllList> doInBackground(Void... params) {
            try {
                bIsTaskRunning = true;
                employees = MyApp.getAllListDb();
                if (employees == null) {
                    WebRequest webreq = new WebRequest();
                    String jsonStr = webreq.makeWebServiceCall(sURl1, 1);
                    Log.d("Response: ", "> " + jsonStr);
                    ArrayList<AllList> studentList = ParseJSON(jsonStr);
                    MyApp.setAlllist_Db(studentList);
                } else {
                    // Copying only into an empty table keeps the cached list from being saved a
                    // second time on top of existing rows.
                    if (employeeDAO.getTableCount() == 0) {
                        ArrayList<AllList> s1 = MyApp.getAllListDb();
                        for (int i = 0; i < s1.size(); i++) {
                            employeeDAO.save(s1.get(i));
                        }
                    }
                }
                bload = true;
                return employeeDAO.getEmployees();
            } catch (Exception e) {
                bIsTaskRunning = false;
            }
            return null;
        }

        /**
         * Turns Content into its "posts" array. When ExecuteURLData stored an Error, the error
         * text goes into sOutText and null is returned; optJSONArray also gives null when "posts"
         * is missing or is not an array.
         */
        private JSONArray getJSONData() {
            JSONArray jsonMainNode = null;
            if (Error != null) {
                sOutText = "Output : " + Error;
                Log.d("getJSONData", "Error oCurred" + Error);
                Log.i("getJSONData", "Error oCurred" + Error);
            } else {
                sOutText = Content;
                try {
                    // Creating JSONObject from String
                    JSONObject jsonResponse1 = new JSONObject(Content);
                    // Creating JSONArray from JSONObject
                    jsonMainNode = jsonResponse1.optJSONArray("posts");
                    Log.d("getJSONData", "Right Way");
                    Log.i("getJSONData", "Right ");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (bIsTaskRunning == true)
                        bIsTaskRunning = false;
                }
            }
            return jsonMainNode;
        }

        /**
         * Sends data as the request body (setDoOutput(true) makes an HTTP connection use POST)
         * with no-cache headers, then reads the response line by line into Content, adding "\n"
         * after each line. Any failure stores its message in Error instead.
         */
        private void ExecuteURLData(String sUrl) {
            URL url;
            URLConnection conn;
            BufferedReader rd = null;
            try {
                url = new URL(sUrl);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoOutput(true);
                conn.setDefaultUseCaches(false);
                conn.setAllowUserInteraction(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Pragma", "no-cache");
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Expires", "-1");
                conn.setRequestProperty("Content-type", "text/xml");
                conn.setRequestProperty("Connection", "Keep-Alive");
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
                // Get the response
                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                }
                Content = sb.toString();
            } catch (Exception ex) {
                Error = ex.getMessage();
            } finally {
                // Any exception from closing is swallowed, including the case where the connection
                // failed before rd was opened and rd is still null.
                try {
                    rd.close();
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Same insert-if-absent loop as ParseJSON, but over jsonMainNode1; the finally block
         * clears bIsTaskRunning whether or not the loop completes.
         */
        private void LoadJSONDatatoDB() {
            try {
                for (int i = 0; i < jsonMainNode1.length(); i++) {
                    JSONObject jsonChildNode = jsonMainNode1.getJSONObject(i);
                    String id = jsonChildNode.optString("id").toString();
                    String idRef = jsonChildNode.optString("id").toString();
                    Log.d("LoadJSONDatatoDB", id);
                    Log.i("LoadJSONDatatoDB", "Inside Data Load");
                    AllList alllist_tmp = employeeDAO.checkAllListExists(Integer.parseInt(idRef));
                    if (alllist_tmp == null) {
                        String name = jsonChildNode.optString("name").toString();
                        String url = jsonChildNode.optString("url").toString();
                        String imageurl = jsonChildNode.optString("imageurl").toString();
                        Log.i("LoadJSONDatatoDB", "Start Loading Data ");

                        AllList emp = new AllList();
                        emp.setId(Integer.parseInt(id));
                        emp.setName(name);
                        // mode SERVER DATA Mode i.e S
                        emp.setWebDataMode("S");
                        emp.setWebURL(url);
                        emp.setImgPath(imageurl);
                        emp.setIdRef(Integer.parseInt(idRef));
                        employeeDAO.save(emp);
                        Log.i("LoadJSONDatatoDB", "Load Data ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bIsTaskRunning = false;
            } finally {
                if (bIsTaskRunning == true)
                    bIsTaskRunning = false;
            }
        }


        /**
         * Runs on the UI thread before doInBackground. Only the key is URL-encoded; sURl1 is
         * appended as it is. Because data is a field, each run of the task on the same fragment
         * appends one more "&data=..." pair.
         */
        @Override
        protected void onPreExecute() {
            Toast.makeText(getContext(), "Loading..", Toast.LENGTH_LONG).show();
            try {
                data += "&" + URLEncoder.encode("data", "UTF-8") + "=" + (sURl1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * A non-empty list is bound only while bload is true; an empty list is always bound, so
         * the screen shows no rows instead of stale ones; a null list is only logged. Whatever the
         * outcome, bIsloading is cleared, which re-enables long presses.
         */
        @Override
        protected void onPostExecute(ArrayList<AllList> empList) {
            if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                employees = empList;
                if (empList != null) {
                    Log.i("onPostExecute", "Emplist is valid");
                    if (empList.size() != 0) {
                        if (bload == true) {
                            Log.i("onPostExecute", "Refresh adapter");
                            employeeListAdapter = new AllListAdapter(activity, empList);
                            employeeListView.setAdapter(employeeListAdapter);
                            MyApp.setIsAllListLoaded(true);
                            refreshemployees = empList;
                            bload = false;
                        }
                    } else {
                        employeeListAdapter = new AllListAdapter(activity, empList);
                        employeeListView.setAdapter(employeeListAdapter);
                        MyApp.setIsAllListLoaded(true);
                        Log.i("onPostExecute", "2");
                        Log.i("onPostExecute", "No Employee Records");
                    }
                } else {
                    Log.i("onPostExecute", "No Emplist is valid");
                }
            }
            bIsloading = false;
            dialog1.dismiss();
            MyApp.freeMemory();
        }
    }
}
