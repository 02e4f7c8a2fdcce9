/*
 * Tests local notifications in four steps: LocalNotificationsService.setLocalNotification takes a
 * Bundle and starts NotificationAlarmService; a notification due later is scheduled as an alarm;
 * the alarm's broadcast goes to NotificationPublisher; NotificationPublisher starts the service
 * again. Robolectric only records the services an app starts, so runStartedService builds and runs
 * each one by hand. Every test except the last runs with MainActivity.isPaused set to true. The
 * last test builds a visible activity to check that a due notification is held back while the app
 * is showing.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Application app;
    private NotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // isPaused is static and shared with MainActivity; building an activity and resuming it
        // sets the flag back to false, as the last test does.
        MainActivity.isPaused = true; // the app is in the background
    }

    private void setNotification(int id, long delaySeconds) {
        Bundle params = new Bundle();
        params.putInt("id", id);
        params.putString("type", "reminder");
        params.putString("title", "Come back");
        params.putString("body", "Your garden is ready");
        // The time is a delay in seconds: 0 means due now, and 2 or 3600 mean an alarm must be
        // scheduled.
        params.putLong("time", delaySeconds);
        LocalNotificationsService.setLocalNotification(app, params);
        // Each call is expected to start a service; every test relies on that.
        runStartedService();
    }

    /** The phone starts the service that was asked for. */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric does not run the started intent itself, so the service is created and given
        // one start command (flags 0, startId 1).
        Robolectric.buildService(NotificationAlarmService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void dueNotificationInBackgroundIsPostedWithGroupSummary() {
        // A delay of 0 while in the background posts at once, with no alarm.
        setNotification(10001, 0);

        Notification posted = shadowOf(notifications).getNotification(10001);
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your garden is ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification joins a group named by a string resource, and a separate summary posted
        // under GROUP_NOTIFICATION_ID carries FLAG_GROUP_SUMMARY.
        assertEquals(app.getString(R.string.notification_group_name), posted.getGroup());
        Notification summary = shadowOf(notifications).getNotification(LocalNotificationsService.GROUP_NOTIFICATION_ID);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.notification_channel_id)));
    }

    @Test
    public void laterNotificationIsScheduledAndPostedWhenTheAlarmFires() throws Exception {
        setNotification(10002, 2);
        // With a delay of 2 seconds nothing is posted yet; only an alarm exists.
        assertEquals(0, shadowOf(notifications).size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);

        // The alarm's time comes, and its broadcast reaches NotificationPublisher.
        Thread.sleep(1100);
        // The alarm manager shadow only records the alarm, so the broadcast is delivered by hand
        // using the intent saved in the alarm's PendingIntent.
        new NotificationPublisher().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        runStartedService();

        assertNotNull(shadowOf(notifications).getNotification(10002));
    }

    @Test
    public void cancelAndClearRemoveAlarmsAndShownNotifications() {
        setNotification(10003, 3600);
        // Cancelling by id must remove the pending alarm for that id.
        LocalNotificationsService.cancelLocalNotification(app, 10003);
        assertNull(alarms.getNextScheduledAlarm());

        setNotification(10004, 3600);
        setNotification(10000, 0);
        // Clearing removes both the pending alarm for 10004 and everything already shown for
        // 10000, including the group summary, which leaves zero notifications.
        LocalNotificationsService.clearLocalNotifications(app);
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void whileTheAppIsVisibleADueNotificationIsNotShown() {
        // setup() resumes the activity, which sets isPaused back to false.
        Robolectric.buildActivity(MainActivity.class).setup();
        setNotification(10001, 0);
        assertEquals(0, shadowOf(notifications).size());
        // A due notification is then neither shown nor turned into an alarm.
        assertNull(alarms.getNextScheduledAlarm());

        setNotification(10001, 60);
        // A notification due later is still scheduled while the app is visible.
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
