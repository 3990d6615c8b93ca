/*
 * Whenever a broadcast it is registered for arrives, it ignores the intent's contents and has
 * NotificationEventReceiver set up its alarm.
 */
package com.norlevex.company.coldbeveragesrecipes.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationServiceStarterReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    NotificationEventReceiver.setupAlarm(context);
  }
}
