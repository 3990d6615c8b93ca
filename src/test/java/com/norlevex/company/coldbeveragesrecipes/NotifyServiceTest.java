package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;

import com.norlevex.company.coldbeveragesrecipes.db.DataBaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void afterBootTheAlarmStartsTheService() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.waitUntil(() -> true);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals((long) WebAggConstants.NOTIFICATION_DELAY, alarm.interval);
        alarms.fireAlarm(alarm);
        AppTestSupport.waitUntil(() -> true);

        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void thePollPostsEachNewPostOnceAndStoresTheHighestId() throws Exception {
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
        service.startCommand(0, 1);
        AppTestSupport.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 3);

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        int market = 0;
        for (Notification notification : posted) {
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            if (Intent.ACTION_VIEW.equals(open.getAction())) {
                market++;
                assertEquals("market://details?id=com.norlevex.company.coldbeveragesrecipes", open.getDataString());
            } else {
                assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
                assertEquals("LIST|1|1", open.getStringExtra("tabid") + "|" + open.getStringExtra("value") + "|"
                        + open.getStringExtra("NOTID"));
                assertTrue(open.getStringExtra("url").startsWith("http://www.recipes.example/"));
                assertTrue(open.getStringExtra("title").startsWith("New recipe: "));
            }
        }
        assertEquals(1, market);
        assertEquals(3, new DataBaseHelper(app).getNotificationID());

        service.startCommand(0, 2);
        AppTestSupport.settle(1000);
        assertEquals(3, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void startingAgainOrStoppingCancelsTheEarlierPollTimers() throws Exception {
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        Timer first = service.get().mytimer;
        service.startCommand(0, 2);
        AppTestSupport.assertCancelled(first);

        Timer second = service.get().mytimer;
        service.destroy();
        AppTestSupport.assertCancelled(second);
        // lets the polls that had begun end within this test
        AppTestSupport.settle(1000);
    }

    @Test
    public void insertNotificationIdAddsARow() {
        DataBaseHelper helper = new DataBaseHelper(app);
        helper.insertNotificationID(0);
        assertEquals(2, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "tbl_Notification"));
    }

    @Test
    public void withNotificationsSwitchedOffTheServiceStopsItself() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbox_preference", false).commit();
        final NotifyService service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1).get();

        AppTestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void theStopBroadcastStopsTheServiceAndClearsItsNotifications() throws Exception {
        final NotifyService service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1).get();
        AppTestSupport.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 3);

        app.sendBroadcast(new Intent("NotifyServiceAction").putExtra("StopServiceBroadcastKey", 1));
        AppTestSupport.waitUntil(() -> true);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
