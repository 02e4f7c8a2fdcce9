/*
 * A broadcast receiver whose onReceive is empty: it accepts any delivered broadcast, which then
 * has no effect.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerCap extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
