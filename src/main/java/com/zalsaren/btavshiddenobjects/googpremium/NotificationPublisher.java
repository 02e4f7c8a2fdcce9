/*
 * Alarm receiver that copies the fired alarm's extras into a start intent for
 * NotificationAlarmService, which then posts the now-due notification.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationPublisher extends BroadcastReceiver {

    final String TAG = "NE-NTF";
    @Override
    public void onReceive(Context context, Intent intent) {
        NELog.d(TAG, "onReceive");

        Intent notificationService = new Intent(context, NotificationAlarmService.class);

        if (intent != null) {
            Bundle param = intent.getExtras();
            if (param != null) notificationService.putExtras(param);
        }

        // If startService fails, the error goes to MainActivity.Catch and this alarm's
        // notification is not posted.
        try {
            context.startService(notificationService);
        } catch (Exception e) {
            MainActivity.Catch(TAG, "onReceive", e);
        }
    }
}
