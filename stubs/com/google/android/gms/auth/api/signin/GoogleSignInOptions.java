package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for besides the
 * profile (the email, an id token or a server auth code for a client id). The sign-in intent
 * carries them to the sign-in screen and back.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, null);

    private static final String EMAIL = "options.email";
    private static final String ID_TOKEN = "options.idToken";
    private static final String SERVER_AUTH_CODE = "options.serverAuthCode";

    final boolean email;
    final String idTokenClientId;
    final String serverClientId;

    private GoogleSignInOptions(boolean email, String idTokenClientId, String serverClientId) {
        this.email = email;
        this.idTokenClientId = idTokenClientId;
        this.serverClientId = serverClientId;
    }

    /** The options a sign-in intent, or the result the screen made of it, carries. */
    GoogleSignInOptions(Intent intent) {
        this(intent.getBooleanExtra(EMAIL, false), intent.getStringExtra(ID_TOKEN), intent.getStringExtra(SERVER_AUTH_CODE));
    }

    Intent putInto(Intent intent) {
        return intent.putExtra(EMAIL, email).putExtra(ID_TOKEN, idTokenClientId).putExtra(SERVER_AUTH_CODE, serverClientId);
    }

    public static final class Builder {
        private boolean email;
        private String idTokenClientId;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            idTokenClientId = options.idTokenClientId;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestIdToken(String clientId) {
            idTokenClientId = clientId;
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, idTokenClientId, serverClientId);
        }
    }
}
