/*
 * Static helpers that schedule and cancel local notifications. setLocalNotification turns a delay
 * in seconds into an absolute time in epoch milliseconds, writes it back into the bundle and
 * starts NotificationAlarmService, which either posts the notification or sets an alarm.
 * Cancelling an id removes both its pending alarm and any notification already shown under it.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

public class LocalNotificationsService {

    static final String TAG = "NE-NTF";
    /**
     * Id used by NotificationAlarmService for the group summary notification;
     * clearLocalNotifications cancels it separately.
     */
    static final int GROUP_NOTIFICATION_ID = -100;

    public static void cancelLocalNotification(Context context, int id) {
        NELog.d(TAG, "cancelLocalNotification ["+id+"]");

        // Errors are caught per id so that one failure does not stop the loop in
        // clearLocalNotifications.
        try {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, NotificationPublisher.class);
                // Matches the alarm set by NotificationAlarmService because the component and the
                // request code (the id) are the same; extras play no part in PendingIntent
                // matching, so an intent without extras is enough.
                PendingIntent pi = PendingIntent.getBroadcast(context, id, alarmIntent, NotificationAlarmService.pi_flags);
                am.cancel(pi);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(id);
        } catch (Exception e) {
            MainActivity.Catch(TAG, "cancelLocalNotification", e);
        }
    }

    public static void clearLocalNotifications(Context context)
    {
        NELog.d(TAG, "clearLocalNotifications");
        // Cancels pending alarms only for ids 10000 to 10004; alarms under other ids stay
        // scheduled, although cancelAll below removes every notification already shown.
        for(int i=10000; i<10005; i++) {
            cancelLocalNotification(context, i);
        }
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        } catch (Exception e) {
            MainActivity.Catch(TAG, "cancelAll", e);
        }
        cancelLocalNotification(context, GROUP_NOTIFICATION_ID);
    }

    public static void setLocalNotification(Context context, Bundle bparams)
    {
        try {

            int id = MainActivity.GetInt(bparams, "id");
            String type = bparams.getString("type");
            long time = MainActivity.GetLong(bparams, "time");

            NELog.d(TAG, "setLocalNotification ["+id+"]: " + type + " " + time);

            // Example: a "time" of 60 becomes 60000 ms plus the current time, so the notification
            // is due one minute from now; the caller's bundle is changed in place.
            time *= 1000;
            time += Calendar.getInstance().getTimeInMillis();
            bparams.putLong("time", time);

            Intent serviceIntent = new Intent(context, NotificationAlarmService.class);
            serviceIntent.putExtra("params", bparams);

            context.startService(serviceIntent);

        } catch (Exception e) {
            MainActivity.Catch(TAG, "setLocalNotification", e);
        }
    }
}
