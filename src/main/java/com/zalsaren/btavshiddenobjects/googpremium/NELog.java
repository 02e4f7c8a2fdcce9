/*
 * Logging wrappers that write each message to Android's log and, while
 * FirebaseCrashlyticsLogEnabled is true, also pass a "[level] TAG: message" line to
 * FirebaseCrashlyticsLog. That method looks up a component through f_2, computes a time offset
 * from a value held in it, and queues a k_2 task built from the offset and the message. d, e, i
 * and w differ only in the level used; logDebug forwards to d.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.util.Log;

import b1.f_2;

import l1.d_2;

import p1.k_2;
import p1.m_2;
import p1.p_2;

public class NELog {

    /**
     * Public and static, so setting it to false stops forwarding for every level across the app.
     */
    public static Boolean FirebaseCrashlyticsLogEnabled = true;

    public static void FirebaseCrashlyticsLog(String message)
    {
        d_2 instance = f_2.d().b(d_2.class);
        // While forwarding is enabled, a failed lookup makes every log call throw, not just this
        // one.
        if (instance == null)
            throw new NullPointerException("FirebaseCrashlytics component is not present.");

        p_2 core = instance.a;
        // Time is passed relative to the value held in core.d.
        long thisTimeMillis = System.currentTimeMillis() - core.d;
        m_2 controller = core.g;
        k_2 logTask = new k_2(controller, thisTimeMillis, message);
        controller.e.n(logTask);
    }

    public static void d(String TAG, String message) {

        Log.d(TAG, message);

        if(FirebaseCrashlyticsLogEnabled) {
            FirebaseCrashlyticsLog("[D] "+TAG+": "+message);
        }
    }

    public static void logDebug(String TAG, String message) {
        d(TAG, message);
    }

    public static void e(String TAG, String message) {

        Log.e(TAG, message);

        if(FirebaseCrashlyticsLogEnabled) {
            FirebaseCrashlyticsLog("[E] "+TAG+": "+message);
        }
    }

    public static void i(String TAG, String message) {

        Log.i(TAG, message);

        if(FirebaseCrashlyticsLogEnabled) {
            FirebaseCrashlyticsLog("[I] "+TAG+": "+message);
        }
    }

    public static void w(String TAG, String message) {

        Log.w(TAG, message);

        if(FirebaseCrashlyticsLogEnabled) {
            FirebaseCrashlyticsLog("[W] "+TAG+": "+message);
        }
    }
}
