package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult (not served here): why a connection failed,
 * with the screen that resolves it when there is one.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_FAILED = 17;

    private final int errorCode;
    private final Intent resolution;
    private final Runnable onResolutionShown;

    /** resolution: the screen that resolves the failure, or null; onResolutionShown runs once it is shown. */
    public ConnectionResult(int errorCode, Intent resolution, Runnable onResolutionShown) {
        this.errorCode = errorCode;
        this.resolution = resolution;
        this.onResolutionShown = onResolutionShown;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution())
            return;
        try {
            activity.startActivityForResult(resolution, requestCode);
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
        if (onResolutionShown != null)
            onResolutionShown.run();
    }
}
