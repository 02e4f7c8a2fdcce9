/*
 * Service that receives a notification bundle, either from setLocalNotification or from
 * NotificationPublisher when an alarm fires, and then posts the notification or sets an alarm for
 * it. onCreate caches the NotificationManager and, on API 26 and later, creates the channel;
 * onStartCommand reads the "params" bundle into a LocalNotificationInfo, cancels anything already
 * under the same id, then decides. Alarms target NotificationPublisher, which starts this service
 * again with the same extras, and by then the time is due. getInstance returns null until the
 * first onCreate.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import E.e_2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import v.j_2;

public class NotificationAlarmService extends Service {

    final String TAG = "NE-NTF";

    private static NotificationAlarmService instance = null;
    public static NotificationAlarmService getInstance(){return instance;}

    NotificationManager notificationManager;

    /**
     * FLAG_IMMUTABLE is added on API 31 and later, where a PendingIntent must state its
     * mutability; cancelLocalNotification uses the same flags.
     */
    public static int pi_flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;

    private class LocalNotificationInfo {
        public String type;
        public int id;
        public String title;
        public String body;
        public String sound;
        public long time;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NELog.d(TAG, "NotificationAlarmService onStartCommand");
        if (intent != null) {

            // The app counts as visible only when an activity instance exists and it is not
            // paused.
            boolean isMainVisible = MainActivity.getInstance() == null ? false : !MainActivity.isPaused;

            long now = Calendar.getInstance().getTime().getTime();

            LocalNotificationInfo ni = new LocalNotificationInfo();

            // Every start intent must carry a "params" bundle, since its fields are read without a
            // null check; "time" here is already absolute in epoch milliseconds.
            Bundle bparams = intent.getBundleExtra("params");
            ni.type = bparams.getString("type");
            ni.title = bparams.getString("title");
            ni.body = bparams.getString("body");
            ni.sound = bparams.getString("sound");
            ni.id = MainActivity.GetInt(bparams, "id");
            ni.time = MainActivity.GetLong(bparams, "time");

            if (ni.title == null) ni.title = this.getString(R.string.app_name);

            // Cancelling first means a new request for an existing id replaces both its earlier
            // alarm and any notification already shown.
            LocalNotificationsService.cancelLocalNotification(this, ni.id);
            // Show right away when the app is not in the foreground and the time is due, otherwise schedule an alarm
            if (!isMainVisible && ni.time < now + 1000) {

                NELog.d(TAG, "SendNotification [" + ni.id + "] " + ni.body);

                Intent activityIntent = new Intent(this, MainActivity.class);
                // Every notification uses request code 0 for its tap intent, which opens
                // MainActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
                j_2 builder = new j_2(this, getString(R.string.notification_channel_id));
                builder.c(true);
                builder.f = pendingIntent;
                builder.j = Notification.PRIORITY_DEFAULT;
                builder.e(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.d(getBitmap(R.drawable.icon));
                builder.d = j_2.b(ni.title);
                builder.e = j_2.b(ni.body);
                builder.v.icon = R.drawable.icon;
                builder.m = getString(R.string.notification_group_name);
                // Posting under ni.id replaces a notification already shown with the same id.
                notificationManager.notify(ni.id, builder.a());

                // A summary is posted after each notification under the fixed
                // GROUP_NOTIFICATION_ID, so each post replaces the previous summary; both builders
                // get the same channel id and group name string.
                String app_name = getString(R.string.app_name);
                j_2 summaryBuilder = new j_2(this, getString(R.string.notification_channel_id));
                summaryBuilder.h = j_2.b(app_name);
                summaryBuilder.v.icon = R.drawable.icon;
                summaryBuilder.m = getString(R.string.notification_group_name);
                summaryBuilder.n = true;

                notificationManager.notify(LocalNotificationsService.GROUP_NOTIFICATION_ID, summaryBuilder.a());
            } else if (ni.time > now) {
                Intent alarmIntent = new Intent(this, NotificationPublisher.class);
                // Copies every extra, including "params" with its absolute time, so the service
                // sees the same bundle when the alarm fires.
                alarmIntent.putExtras(intent.getExtras());
                // The id is the request code, so each id has one pending alarm;
                // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
                PendingIntent pi = PendingIntent.getBroadcast(this, ni.id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | pi_flags);

                // Only used to format the time in the log line below.
                final Format f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
                NELog.d(TAG, "shedule notification [" + ni.id + "] " + ni.body + " on " + f.format(ni.time));

                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // On API 31 and later an exact alarm needs permission; if canScheduleExactAlarms
                // is false or the call throws SecurityException, setAndAllowWhileIdle sets an
                // inexact alarm that may fire later than ni.time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (am.canScheduleExactAlarms()) {
                        try {
                            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ni.time, pi);
                        } catch (SecurityException e) {
                            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ni.time, pi);
                        }
                    } else {
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ni.time, pi);
                    }
                } else {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ni.time, pi);
                }
            }
        }

        // If the system restarts the service with a null intent, the null check above skips all
        // work.
        return super.onStartCommand(intent, flags, startId);
    }

    public NotificationAlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        NELog.d(TAG, "NotificationAlarmService onCreate");
        instance = this;
        super.onCreate();
        notificationManager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            e_2.l();
            NotificationChannel channel =
                    e_2.c(getString(R.string.notification_channel_id), getString(R.string.notification_channel_name));

            channel.setDescription(getString(R.string.notification_channel_description));
            e_2.D(channel);

            // The channel id must match the one the builders in onStartCommand use, or the
            // notifications have no channel.
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        NELog.d(TAG, "NotificationAlarmService onDestroy");
        super.onDestroy();
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap; createBitmap rejects a
     * width or height that is not positive, so the drawable needs an intrinsic size.
     */
    private Bitmap getBitmap(int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable
                        .getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
