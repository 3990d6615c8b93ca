package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevex.company.coldbeveragesrecipes.db.DataBaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import backend.BackendStub;

/**
 * Test helper, used as a rule: before each test a clean app state and the backend stand-in with the
 * sample data behind the JVM's HTTP proxy setting; after it, the activities started from the splash
 * are closed. Also waits for background work and reads the texts a list shows.
 */
public final class AppTestSupport extends ExternalResource {

    /**
     * Shared by all tests: it starts once and lives until stopBackend.
     */
    private static HttpServer backend;
    /**
     * Controllers in start order, the splash at index 0 and the main screen at 1; after() closes
     * and clears them.
     */
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Override
    protected void before() throws IOException {
        // The state is reset first so that nothing from an earlier test is seen once requests can
        // reach the backend.
        resetApp();
        startBackend();
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : started) {
            // Pause, stop and destroy are called in lifecycle order.
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** Starts the stand-in (once) and points every http:// request at it. */
    private static void startBackend() throws IOException {
        if (backend == null) {
            // Port 0 lets the system pick a free port, which is read back below.
            backend = BackendStub.start(Paths.get("stubs/backend-data.tsv"), 0);
        }
        // http.proxyHost applies to plain http only; https requests do not go to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getAddress().getPort()));
    }

    /**
     * Afterwards the next startBackend starts a fresh server.
     */
    public static void stopBackend() {
        if (backend != null) {
            backend.stop(0);
            backend = null;
        }
    }

    /** Forgets what an earlier test left in the app's static state. */
    private static void resetApp() {
        // Cleared so the splash downloads again; startFromSplash waits for Rss_DbNext to be set
        // anew.
        MyApp.setAlllist_Db(null);
        MyApp.setRSSDB(null);
        MyApp.setRss_DbNext(null);
        MyApp.setInternetState(false);
        MyApp.setiRSSPosition(-1);
        // Closed and dropped so the next DAO opens the database again instead of reusing the last
        // test's connection.
        if (DataBaseHelper.instance != null) {
            DataBaseHelper.instance.close();
            DataBaseHelper.instance = null;
        }
    }

    /**
     * Starts the app from its launcher activity with the launcher intent, as the system would, and
     * follows the splash into the main screen once its downloads are done.
     */
    public static MainActivity startFromSplash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The activity the manifest marks as the launcher, started with the same intent the system
        // would use.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        started.add(Robolectric.buildActivity(launcher, launch).setup());
        // Index 0 and 1 are right only on the first start in a test; after() empties the list.
        final Activity splash = (Activity) started.get(0).get();
        final Intent[] next = new Intent[1];
        // Waits for the splash's data and for its next activity; next[0] keeps the intent because
        // getNextStartedActivity removes it.
        waitUntil(() -> MyApp.getRss_DbNext() != null
                && (next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        // Main is built with the splash's intent, so its extras reach MainActivity.
        started.add(Robolectric.buildActivity(MainActivity.class, next[0]).setup());
        // Runs posted work such as the first tab's fragment commit.
        shadowOf(Looper.getMainLooper()).idle();
        return (MainActivity) started.get(1).get();
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the looper clock 50 ms, then sleeps 50 ms of real time so background
            // threads can post results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked at least once, so waitUntil(() -> true) amounts to one 50 ms pass of the
            // looper.
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(50);
        }
    }

    /** Runs the main looper for the given real time, to let background work that should not come show. */
    public static void settle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Fails unless the timer was cancelled: a cancelled timer refuses new tasks. */
    public static void assertCancelled(final Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    /** The texts of each row of the list. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, rows off screen too.
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The texts of the TextViews in the view, joined by " | ". */
    public static String texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return String.join(" | ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // Empty TextViews are skipped; subclasses such as Button count as TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
