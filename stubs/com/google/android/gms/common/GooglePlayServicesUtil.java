package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (not served here): whether Google Play
 * services is on the device, and the dialog that gets it when it is not.
 */
public final class GooglePlayServicesUtil {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only checks the package is installed; the real check also reports it outdated or
            // disabled.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** The dialog for an error the user can mend, or null when there is none for that error. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode != ConnectionResult.SERVICE_MISSING)
            return null;
        Intent install = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
        return new AlertDialog.Builder(activity)
                .setMessage("This app needs Google Play services, which is not installed.")
                .setPositiveButton("Install", (dialog, which) -> activity.startActivityForResult(install, requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
