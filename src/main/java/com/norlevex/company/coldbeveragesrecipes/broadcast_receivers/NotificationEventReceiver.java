/*
 * Starts NotifyService on a schedule: setupAlarm arms a repeating wake-up alarm whose broadcast
 * targets this receiver, and onReceive starts the service each time the alarm fires.
 */
package com.norlevex.company.coldbeveragesrecipes.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlevex.company.coldbeveragesrecipes.NotifyService;
import com.norlevex.company.coldbeveragesrecipes.WebAggConstants;

/**
 * Arms a repeating alarm whose broadcast comes back here and starts NotifyService.
 */
public class NotificationEventReceiver extends BroadcastReceiver {

  public static void setupAlarm(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Request code 0 and the same explicit intent give a matching PendingIntent on every call, so
    // setRepeating replaces the earlier alarm instead of adding a second one.
    PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
        new Intent(context, NotificationEventReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    // The alarm first fires now, then every NOTIFICATION_DELAY ms.
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
        WebAggConstants.NOTIFICATION_DELAY, alarmIntent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    context.startService(new Intent(context, NotifyService.class));
  }
}
