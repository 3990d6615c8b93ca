/*
 * A started service that polls a remote endpoint on a timer for notification posts and shows each
 * new one as a system notification. onStartCommand reads the stored id from DataBaseHelper,
 * registers the stop receiver and schedules a TimerTask that rebuilds sNewUrl and launches
 * RunBackGroundTask on each tick. The task fetches the body through ExecuteURLData, and on the
 * main thread either parses the "posts" array or stops the service when the "checkbox_preference"
 * setting is off. Each post whose id differs from iNotID becomes a notification, and the stored id
 * is raised as larger ids arrive. sNewUrl, iNotID and iNewID are fields shared by the timer
 * thread, the worker thread and the main thread.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.norlevex.company.coldbeveragesrecipes.db.DataBaseHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyService extends Service {

    /**
     * Created once in onCreate, registered in onStartCommand and unregistered in onDestroy.
     */
    NotifyServiceReceiver notifyServiceReceiver;

    /**
     * Written by onStartCommand and each timer tick, then read by doInBackground, so a fetch uses
     * whatever URL the latest tick built.
     */
    String sNewUrl = "";

    /**
     * A broadcast with this action and STOP_SERVICE_BROADCAST_KEY set to RQS_STOP_SERVICE makes
     * NotifyServiceReceiver stop the service and clear its notifications.
     */
    static final String ACTION = "NotifyServiceAction";
    static final String STOP_SERVICE_BROADCAST_KEY = "StopServiceBroadcastKey";
    static final int RQS_STOP_SERVICE = 1;

    private final String myBlog = "http://www.university.example/~instructor/course.html";
    /**
     * Stays -1 until onStartCommand reads the database; posts whose id equals this value are not
     * shown again.
     */
    private int iNotID = -1;
    /**
     * Id of the post being handled in the current parse loop.
     */
    private int iNewID = 0;

    /**
     * Replaced on every start command, so only one polling schedule is live at a time.
     */
    Timer mytimer;

    DataBaseHelper Db=null;

    @Override
    public void onCreate() {
        notifyServiceReceiver = new NotifyServiceReceiver();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Db = new DataBaseHelper(getBaseContext());
        //Last notification id stored in the database
        iNotID =Db.getNotificationID();

        //Build the URL that asks for notifications after that id
        sNewUrl = "http://www.notifications.example/getNotification.php?projectid=682&nid=" + iNotID;
        Log.i("NURL",sNewUrl);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        registerReceiver(notifyServiceReceiver, intentFilter);


        // Cancelling the earlier timer keeps a repeated start command from leaving two polling
        // loops running.
        if (mytimer != null) mytimer.cancel();
        mytimer = new Timer();

        // Initial delay 0 polls at once, then repeats every WebAggConstants.NOTIFICATION_DELAY
        // milliseconds.
        mytimer.schedule(new TimerTask(){

            @Override
            public void run() {
                try {

                    // Reading the id again on each tick picks up any id that the previous tick's
                    // onPostExecute stored, so the next request starts after it.
                    iNotID =Db.getNotificationID();

                    //Build the URL that asks for notifications after that id
                    sNewUrl = "http://www.notifications.example/getNotification.php?projectid=682&nid=" + iNotID;
                    Log.i("Background","Ready 123");

                    RunBackGroundTask task = new RunBackGroundTask();
                    task.execute((Void) null);

                }catch(Exception ex) {
                    Log.i("Exception",ex.getMessage());

                }
            }

        }, 0, WebAggConstants.NOTIFICATION_DELAY);
        return super.onStartCommand(intent, flags, startId);
    }

    public class RunBackGroundTask extends AsyncTask<Void, Void, String> {

        /**
         * Returns null when the fetch fails, because ExecuteURLData returns null on error and any
         * exception here is swallowed.
         */
        protected String doInBackground(Void... params) {

            String strJson =null;
            try
            {
                strJson=ExecuteURLData(sNewUrl);
            }
            catch (Exception ex)
            {
            }
            return strJson;
        }
        /**
         * Runs on the main thread. A null body is only logged, and an unset preference defaults to
         * true, so notifications are on by default.
         */
        protected void onPostExecute(String empList)
        {
            if (empList != null )
            {
                Log.i("PostExecute","valid");
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                boolean bAppUpdates = prefs.getBoolean("checkbox_preference", true);
                if (bAppUpdates == true)
                {
                    Log.i("prefcheck", "true");
                    SendBackGroundNotification(empList);

                }
                else
                {
                    Log.i("prefcheck", "false");
                    //Stop the service from Running
                    stopSelf();
                }

            }
            else
            {
                Log.i("onPostExecute","No Emplist is valid");
            }

        }

        /**
         * A body that is not a JSON object or has no "posts" array throws JSONException, which is
         * caught and printed; notifications already sent in the loop stay shown.
         */
        private void SendBackGroundNotification(String strMsg) {

            if (strMsg != null)
            {
                try
                {
                    String id="";
                    String name="";
                    String url="";
                    String rssdesc="";
                    String date="";

                    // Getting JsonObject from response
                    JSONObject jsonObject = new JSONObject(strMsg);

                    // Getting JSON Array from Response String
                    JSONArray rssfeed = jsonObject.getJSONArray("posts");

                    if(strMsg==null)
                    {
                        Log.i("Hello", "hello");
                    }
                    else
                    {
                        Log.i("Hello", "hello1");
                    }

                    JSONObject jsonObject1 = new JSONObject(strMsg);

                    // Getting JSON Array from Response String
                    JSONArray rssfeed1 = jsonObject1.getJSONArray("posts");
                    // Looping through Array
                    for (int i = 0; i < rssfeed1.length(); i++) {
                        Log.i("Hello","Loop Started");
                        JSONObject jsonChildNodeRss = rssfeed.getJSONObject(i);
                        id = jsonChildNodeRss.optString("id").toString();
                        iNewID = Integer.parseInt(id);

                        name = jsonChildNodeRss.optString("title").toString();
                        url = jsonChildNodeRss.optString("url").toString();
                        rssdesc = jsonChildNodeRss.optString("content").toString();
                        date = jsonChildNodeRss.optString("date").toString();

                        // The comparison is against the id read at tick time, not against ids
                        // stored earlier in this same loop.
                        if (iNewID != iNotID) {
                            if (url.length() > 0) {
                                // URLs starting with "market" open through an ACTION_VIEW intent;
                                // any other URL, including an empty one, opens MainActivity
                                // instead.
                                if (url.startsWith("market")) {
                                    Log.i("44444",url);
                                    sendNotificationPlayStore(name, rssdesc, url);
                                } else {
                                    Log.i("444445",url);
                                    sendNotificationBackground(name, rssdesc, url);
                                }
                            } else {
                                Log.i("444446",url);
                                sendNotificationBackground(name, rssdesc, url);
                            }

                            // Only raising the stored id means a post listed after a larger id
                            // cannot move the stored id backwards.
                            if (iNewID> Db.getNotificationID()){
                                //Make a Update in the table id
                                Db.UpdateNotificationID(iNewID);
                            }

                            Log.i("Notification New ID",String.valueOf(iNewID));

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }



        }

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(notifyServiceReceiver);
        if (mytimer != null) mytimer.cancel();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind, so the service only runs through start
        // commands.
        return null;
    }


    public class NotifyServiceReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A missing extra yields 0, which does not match RQS_STOP_SERVICE, so the broadcast is
            // ignored.
            int rqs = arg1.getIntExtra(STOP_SERVICE_BROADCAST_KEY, 0);
            if (rqs == RQS_STOP_SERVICE){
                stopSelf();
                // cancelAll removes every notification this app has posted, not only those from
                // this service.
                NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nManager.cancelAll();
            }
        }

    }

    /**
     * Fetches with nid=0 on the calling thread and posts one notification per entry, without
     * comparing ids or updating the stored id.
     */
    private void sendNotificationService() {

        try {


            String sUrl = "http://www.notifications.example/getNotification.php?projectid=682&nid=0";
            String sJSON = "";
            JSONObject Json = null;
            JSONArray postsjson = null;
            String id="";
            String name="";
            String url="";
            String rssdesc="";
            String date="";

            sJSON=ExecuteURLData(sUrl);

            Log.i("Hai",sJSON);

            if(sJSON==null)
            {
                Log.i("Hello", "hello");
            }
            else
            {
                Log.i("Hello", "hello1");
            }
            // A null or malformed body throws here and lands in the catch below, so no
            // notifications are posted.
            Json = new JSONObject(sJSON);
            postsjson = Json.getJSONArray("posts");

            // Looping through Array
            for (int i = 0; i < postsjson.length(); i++) {
                Log.i("Hello","Loop Started");
                JSONObject jsonChildNodeRss = postsjson.getJSONObject(i);
                id = jsonChildNodeRss.optString("id").toString();
                name = jsonChildNodeRss.optString("title").toString();
                url = jsonChildNodeRss.optString("url").toString();
                rssdesc = jsonChildNodeRss.optString("content").toString();
                date = jsonChildNodeRss.optString("date").toString();

                sendNotificationBackground(name,rssdesc,url);
            }


        }
        catch (Exception ex) {
            Log.i("Not Error",ex.getMessage());
        }
    }



    // Returns the response body, or null if the request fails
    private String ExecuteURLData(String sUrl) {


        BufferedReader reader=null;
        String data = "";
        String sContent = null;

        try
        {
            // Defined URL  where to send data
            URL url = new URL(sUrl);
            //Send POST data request
            URLConnection conn = url.openConnection();
            // setDoOutput(true) makes the connection send a request body, and the HTTP connection
            // then uses POST; the body written below is the empty data string.
            conn.setDoOutput(true);
            conn.setDefaultUseCaches(false);
            conn.setAllowUserInteraction(true);
            conn.setUseCaches(false);
            // The no-cache headers, together with setUseCaches(false), ask for a fresh response on
            // each poll instead of a cached copy.
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Expires", "-1");
            conn.setRequestProperty("Content-type", "text/xml");
            conn.setRequestProperty("Connection", "Keep-Alive");

            OutputStreamWriter  wr =  new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();
            // Get the server response
            reader = new BufferedReader (new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;


            // Read Server Response
            while((line = reader.readLine()) != null)
            {
                // Append server response in string
                sb.append(line + "\n");
            }

            sContent = sb.toString();


        }
        catch(Exception ex)
        {

        }
        finally

        {
            try
            {
                // Closing the reader in finally releases the stream whether or not reading
                // succeeded; any error from close is ignored.
                reader.close();
            }

            catch(Exception ex)
            {
            }
        }


        return sContent;
    }

    /**
     * Builds a notification whose tap opens the post URL with ACTION_VIEW, which hands it to
     * whichever app the system picks for that URL.
     */
    private void sendNotificationPlayStore(String sTitle, String sContent, String sURL)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder
                (getBaseContext());


        builder.setAutoCancel(true);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(sURL));

        PendingIntent pendingIntent =
                PendingIntent.getActivity(getBaseContext(), 0,
                        intent,PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        getBaseContext(),
                        0,
                        intent,
                        0
                );
        builder.setContentIntent(resultPendingIntent);


        Notification noti = new Notification.Builder(getBaseContext())
                .setContentTitle(sTitle)
                .setAutoCancel(true)
                .setContentText(sContent)
                .setSmallIcon(R.drawable.wa3)
                .setContentIntent(pendingIntent).build();

        // FLAG_AUTO_CANCEL removes the notification once tapped; FLAG_SHOW_LIGHTS asks for the
        // device light.
        noti.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        NotificationManager notificationManager =
                (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998; an id equal to one already
        // showing replaces that notification.
        notificationManager.notify(new Random().nextInt(8999) + 1000, noti);
    }

    private void sendNotificationBackground(String sTitle, String sContent, String sURL) {

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // NEW_TASK with CLEAR_TASK clears any existing task, so MainActivity starts fresh and
        // receives these extras.
        Intent resultIntent = new Intent(getApplicationContext(),MainActivity.class);

        Context mContext = getApplicationContext();
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("tabid", "LIST");
        resultIntent.putExtra("value", String.valueOf(1));
        resultIntent.putExtra("url", sURL);
        resultIntent.putExtra("NOTID", "1" );
        resultIntent.putExtra("title",sTitle );

        // A random request code keeps PendingIntents apart; with one shared code, intents
        // differing only in extras would match, and FLAG_UPDATE_CURRENT would give every
        // notification the last extras.
        int requestCode = new Random().nextInt(8999) + 1000;
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification noti = new Notification.Builder(mContext)
                .setContentTitle(sTitle)
                .setAutoCancel(true)
                .setStyle(
                        new Notification.BigTextStyle().bigText(sContent))
                .setContentText(sContent)
                .setSmallIcon(R.drawable.wa3)
                .setContentIntent(pendingIntent).build();

        noti.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        NotificationManagerCompat notificationManager1 = NotificationManagerCompat.from(mContext);

        // The notification id is drawn separately from the request code, from the same 1000 to
        // 9998 range.
        int requestCode1 = new Random().nextInt(8999) + 1000;
        notificationManager1.notify(requestCode1, noti);



    }


}
