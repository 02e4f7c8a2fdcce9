package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' GoogleSignIn. The sign-in intent stands for the sign-in
 * screen: pickAccount gives the result the screen returns when the user picks an account, and a
 * result without one (no data) is a cancel. The signed-in account is remembered in the app's
 * preferences, as the real one keeps it, until a client signs out.
 */
public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    private static final String ACCOUNT = "account";
    private static final String STORE = "google_sign_in";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The sign-in screen's result for signInIntent when the user picks this account. */
    public static Intent pickAccount(Intent signInIntent, String id, String email, String displayName,
            String givenName, String familyName, String photoUrl) {
        String[] values = { id, email, displayName, givenName, familyName, photoUrl };
        Bundle account = new Bundle();
        for (int i = 0; i < values.length; i++)
            account.putString(GoogleSignInAccount.PROFILE[i], values[i]);
        return new Intent(signInIntent).putExtra(ACCOUNT, account);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle profile = data == null ? null : data.getBundleExtra(ACCOUNT);
        if (profile == null)
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        // Here reading the result is what signs the account in and remembers it; the real sign-in
        // screen does that itself.
        remember(profile);
        return new Task<>(new GoogleSignInAccount(profile, new GoogleSignInOptions(data)), null);
    }

    private static SharedPreferences store() {
        return ActivityThread.currentApplication().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** Keeps the signed-in profile; null forgets it. */
    static void remember(Bundle profile) {
        SharedPreferences.Editor editor = store().edit().clear();
        if (profile != null)
            for (String key : GoogleSignInAccount.PROFILE)
                editor.putString(key, profile.getString(key));
        editor.apply();
    }

    /** The remembered profile, or null when none is signed in. */
    static Bundle remembered() {
        SharedPreferences store = store();
        if (!store.contains("id"))
            return null;
        Bundle profile = new Bundle();
        for (String key : GoogleSignInAccount.PROFILE)
            profile.putString(key, store.getString(key, null));
        return profile;
    }
}
