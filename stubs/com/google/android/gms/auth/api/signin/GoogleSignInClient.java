package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' GoogleSignInClient: the sign-in intent opens the stand-in's
 * sign-in screen (see GoogleSignIn.pickAccount); silentSignIn gives the remembered account, and
 * signOut forgets it.
 */
public class GoogleSignInClient {
    private static final int SIGN_IN_REQUIRED = 4;

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        Bundle profile = GoogleSignIn.remembered();
        if (profile == null)
            return new Task<>(null, new ApiException(SIGN_IN_REQUIRED, "no account signed in"));
        return new Task<>(new GoogleSignInAccount(profile, options), null);
    }

    public Intent getSignInIntent() {
        return options.putInto(new Intent(GoogleSignIn.ACTION_SIGN_IN));
    }

    /**
     * Returns nothing here; the real signOut returns a Task.
     */
    public void signOut() {
        GoogleSignIn.remember(null);
    }
}
