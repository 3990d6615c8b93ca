/*
 * Shows a splash screen, starts its header's drawable animations, and launches three threads. The
 * first thread runs GetEmpTaskAllList, which syncs the website list from the server into
 * EmployeeDAO. The second runs two tasks that fetch the first and second article pages into MyApp
 * caches. The third sleeps for WebAggConstants.DELAY and then opens MainActivity, and onPause
 * finishes the splash. Each task reads its MyApp cache first and downloads only when that is null.
 * The parsers turn a JSON "posts" array into objects, returning null for missing input or
 * malformed JSON.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private TextView txt1;
    private EmployeeDAO employeeDAO;
    private ProgressDialog pb;

        /**
         * Endpoints for the website list, the second article page and the first article page. Each
         * returns JSON whose "posts" array is read by the parsers below.
         */
        String sURlAllList="http://www.recipes-backend.example/getAllWebsites.php?projectid=682";

        String sURlRssNext="http://www.recipes-backend.example/getAllArticle.php?projectid=682&pageno=2";

        String sURlRss="http://www.recipes-backend.example/getAllArticle.php?projectid=682";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.activity_splash);

        txt1 = (TextView) findViewById(R.id.txtHeader);

        startAnimation(txt1);

        if(MyApp.getInternetState())

        {
        }

        // Must be assigned before GetEmpTaskAllList runs, because ParseJSONAllList and
        // doInBackground both use it.
        employeeDAO=new EmployeeDAO(getBaseContext());

        Thread allListThread = new Thread() {
            public void run() {
                    try {
                        // The activity passed in is only wrapped in a weak reference; the task
                        // never reads it.
                        GetEmpTaskAllList allListTask = new GetEmpTaskAllList(getParent());
                        allListTask.execute();
                    }

                    catch (ExceptionInInitializerError e)
                    {
                        // Only ExceptionInInitializerError is caught and recorded as "1" in
                        // MyApp.alllisterror. Any other throwable ends this thread.
                        MyApp.alllisterror = "1";
                    }
            }
        };

        allListThread.start();

        Thread topListThread = new Thread() {
            public void run() {
                    try {

                        // Both article tasks are created on this thread; a NoClassDefFoundError is
                        // recorded as "2".
                        GetEmpTaskTopList topListTask = new GetEmpTaskTopList();
                        topListTask.execute();
                        new GetEmpTaskTopListNextList().execute();

                    }

                    catch (NoClassDefFoundError e)
                    {

                        MyApp.alllisterror = "2";

                    }
            }
        };

        topListThread.start();


        // Opens the main screen after a short delay
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // The finally block starts MainActivity even if the sleep is interrupted. It
                    // does not wait for the downloads to finish.
                    sleep(WebAggConstants.DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Intent intent = new Intent(SplashActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                }
            }
        };
        timerThread.start();

    }

    private void showProcess(){

        pb = new ProgressDialog(this);
        pb.setMessage("Loading...");
        pb.setIndeterminate(false);
        pb.setCancelable(true);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.getWindow().setGravity(Gravity.CENTER);
        pb.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash from the back stack once MainActivity covers it.
        finish();
    }

    private void startAnimation(TextView textView) {
        // The array always has four slots (left, top, right, bottom); empty slots are null and are
        // skipped.
        Drawable[] cd = textView.getCompoundDrawables();
        for (Drawable drawable : cd) {
            if(drawable != null && drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }


    /**
     * Converts each "posts" entry into an RSSItem, with missing text fields becoming "" through
     * optString. A missing or non-numeric id makes parseInt throw NumberFormatException, which the
     * catch does not handle. Null input or a JSONException yields null, while an empty array
     * yields an empty list.
     */
    private ArrayList<RSSItem> ParseJSON(String json) {

        ArrayList<RSSItem> studentList=new ArrayList<RSSItem>();

        if (json != null) {
            try{
                JSONObject jsonObj = new JSONObject(json);

                // Getting JSON Array node
                JSONArray students = jsonObj.getJSONArray("posts");

                for(int i = 0; i < students.length(); i++){
                    JSONObject jsonChildNodeRss = students.getJSONObject(i);

                    String id = jsonChildNodeRss.optString("id").toString();
                    String name = jsonChildNodeRss.optString("title").toString();
                    String url = jsonChildNodeRss.optString("url").toString();
                    String pubdate = jsonChildNodeRss.optString("pub_date").toString();
                    String rssdesc = jsonChildNodeRss.optString("content").toString();
                    String imageurl = jsonChildNodeRss.optString("image").toString();

                    RSSItem emp=new RSSItem();

                    emp.set_id(Integer.parseInt(id));
                    emp.setTitle(name);
                    emp.setDescription(rssdesc);
                    emp.set_imgurl(imageurl);
                    emp.setPubdate(pubdate);
                    emp.setLink(url);

                    studentList.add(emp);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                studentList=null;
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            studentList=null;
        }

        return studentList;

    }


    /**
     * Same mapping as ParseJSON, used for the second article page.
     */
    private ArrayList<RSSItem> ParseJSONNextList(String json) {

        ArrayList<RSSItem> studentList=new ArrayList<RSSItem>();

        if (json != null) {
            try{
                JSONObject jsonObj = new JSONObject(json);

                // Getting JSON Array node
                JSONArray students = jsonObj.getJSONArray("posts");

                for(int i = 0; i < students.length(); i++){
                    JSONObject jsonChildNodeRss = students.getJSONObject(i);

                    String id = jsonChildNodeRss.optString("id").toString();
                    String name = jsonChildNodeRss.optString("title").toString();
                    String url = jsonChildNodeRss.optString("url").toString();
                    String pubdate = jsonChildNodeRss.optString("pub_date").toString();
                    String rssdesc = jsonChildNodeRss.optString("content").toString();
                    String imageurl = jsonChildNodeRss.optString("image").toString();

                    RSSItem emp=new RSSItem();

                    emp.set_id(Integer.parseInt(id));
                    emp.setTitle(name);
                    emp.setDescription(rssdesc);
                    emp.set_imgurl(imageurl);
                    emp.setPubdate(pubdate);
                    emp.setLink(url);


                    studentList.add(emp);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                studentList=null;
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            studentList=null;
        }

        return studentList;

    }


    /**
     * Syncs the server's website list into EmployeeDAO as a side effect. The returned list is
     * never filled, so a successful run returns an empty, non-null list. Once cached in MyApp,
     * that list makes later runs skip the download.
     */
    private ArrayList<AllList> ParseJSONAllList(String json1) {

        ArrayList<AllList> studentList1=new ArrayList<AllList>();

        if (json1 != null) {
            try{
                JSONObject jsonObj1 = new JSONObject(json1);

                // Getting JSON Array node
                JSONArray students1 = jsonObj1.getJSONArray("posts");
                ArrayList<String>  s1 = new ArrayList<>();

                // Remove server-sourced records that are no longer listed
                if (employeeDAO.getTableCount()>0)
                {

                    ArrayList<AllList> delList=employeeDAO.getEmployees();

                    // Collects the server ids as strings so that local ids can be matched with
                    // indexOf.
                    for(int i = 0; i < students1.length(); i++){
                        JSONObject jsonChildNode = students1.getJSONObject(i);

                        String id = jsonChildNode.optString("id").toString();
                        String idRef = jsonChildNode.optString("id").toString();

                        s1.add(id);
                    }

                    // Deletes only local records in mode "S" whose id the server no longer lists;
                    // records in other modes stay. Example: local "S" ids 1, 2, 3 and server ids
                    // 1, 2 delete 3.
                    for (int m=0; m<delList.size();m++)
                    {

                        AllList deleteRecord=delList.get(m);

                        String  delID = String.valueOf(deleteRecord.getId());

                        if(deleteRecord.getWebDataMode().equals("S") && (s1.indexOf(delID) == -1))
                        {
                            employeeDAO.delete(deleteRecord);

                        }

                        Log.i("TEST1212" ,"Load Data " );

                    }

                }

                for(int i = 0; i < students1.length(); i++){
                    JSONObject jsonChildNode = students1.getJSONObject(i);

                    String id = jsonChildNode.optString("id").toString();
                    String idRef = jsonChildNode.optString("id").toString();

                    Log.d("LoadJSONDatatoDB" ,id);

                    Log.i("LoadJSONDatatoDB" ,"Inside Data Load");

                    // Inserts only ids not already stored; existing rows are never updated. id and
                    // idRef hold the same value.
                    AllList alllist_tmp = employeeDAO.checkAllListExists(Integer.parseInt(idRef));

                    if (alllist_tmp == null) {

                        String name = jsonChildNode.optString("name").toString();
                        String url = jsonChildNode.optString("url").toString();
                        String imageurl = jsonChildNode.optString("imageurl").toString();

                    Log.i("LoadJSONDatatoDB", "Start Loading Data ");

                    AllList emp = new AllList();

                    emp.setId(Integer.parseInt(id));
                    emp.setName(name);
                    emp.setWebDataMode("S");
                    emp.setWebURL(url);
                    emp.setImgPath(imageurl);
                    emp.setIdRef(Integer.parseInt(idRef));

                    employeeDAO.save(emp);

                    Log.i("LoadJSONDatatoDB" ,"Load Data " );
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                studentList1=null;
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            studentList1=null;
        }

        return studentList1;

    }


    /**
     * Loads the first article page, preferring the MyApp cache. A failed parse stores null, so the
     * next run downloads again. onPostExecute does nothing beyond super.
     */
    public class GetEmpTaskTopList extends AsyncTask<Void, Void, ArrayList<RSSItem>> {

        ArrayList<RSSItem> studentList;

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<RSSItem> doInBackground(Void... arg0) {

                studentList = MyApp.getRSSDb();

            if(studentList == null)

            {

                WebRequest webreq = new WebRequest();

                String jsonStr = webreq.makeWebServiceCall(sURlRss, 1);

                Log.d("Response: ", "> " + jsonStr);

                studentList = ParseJSON(jsonStr);

                MyApp.setRSSDB(studentList);

            }

            return  studentList;

        }

        @Override
        protected void onPostExecute(ArrayList<RSSItem> result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Same as GetEmpTaskTopList but for the second page and its own cache.
     */
    public class GetEmpTaskTopListNextList extends AsyncTask<Void, Void, ArrayList<RSSItem>> {

        ArrayList<RSSItem> studentList1;

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<RSSItem> doInBackground(Void... arg0) {

            studentList1 = MyApp.getRss_DbNext();

            if(studentList1 == null)

            {

                WebRequest webreq = new WebRequest();

                String jsonStr = webreq.makeWebServiceCall(sURlRssNext, 1);

                Log.d("Response: ", "> " + jsonStr);

                studentList1 = ParseJSONNextList(jsonStr);

                MyApp.setRss_DbNext(studentList1);

            }

            return  studentList1;

        }

        @Override
        protected void onPostExecute(ArrayList<RSSItem> result) {
            super.onPostExecute(result);
        }

    }


    public class GetEmpTaskAllList extends AsyncTask<Void, Void, ArrayList<AllList>> {

        private final WeakReference<Activity> activityWeakRef;

        public GetEmpTaskAllList(Activity context) {

            // in the constructor, use a WeakReference to
            // hold the Activity reference
            this.activityWeakRef = new WeakReference<Activity>(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Any exception in the sync or the read is swallowed, and null is returned.
         */
        @Override
        protected ArrayList<AllList> doInBackground(Void... Params) {

            ArrayList<AllList> studentList=null;

            try {
                ArrayList<AllList> Emp = MyApp.getAllListDb();

                if (Emp == null) {
                    WebRequest webreq = new WebRequest();

                    String jsonStr1 = webreq.makeWebServiceCall(sURlAllList, 1);

                    Log.d("Response: ", "> " + jsonStr1);
                    ArrayList<AllList> studentAllList = ParseJSONAllList(jsonStr1);
                    MyApp.setAlllist_Db(studentAllList);
                }

                // Reads all stored rows even when the cache made the download unnecessary.
                studentList = employeeDAO.getEmployees();
            }
            catch(Exception e)
            {


            }

            return studentList;

        }

        @Override
        protected void onPostExecute(ArrayList<AllList> empList) {
            super.onPostExecute(empList);
        }

    }

}
