package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import auth.AuthUser;
import auth.GoogleIdCredential;
import authimpl.AuthUserImpl;

/**
 * Stand-in for Firebase Auth (obfuscated members): a(credential) signs in with a Google id token
 * issued by the Google sign-in stand-in, which names the account; f is the signed-in user, b()
 * signs out. A missing or unknown token fails the task.
 */
public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public AuthUser f;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Signs in with the credential. */
    public Task<AuthUser> a(GoogleIdCredential credential) {
        try {
            JSONObject claims = new JSONObject(new String(Base64.decode(credential.idToken, Base64.URL_SAFE), StandardCharsets.UTF_8));
            f = new AuthUserImpl(claims.getString("sub"), claims.optString("name", null), claims.optString("email", null));
            return new Task<>(f, null);
        } catch (Exception e) {
            return new Task<>(null, new IllegalArgumentException("unknown id token: " + credential.idToken, e));
        }
    }

    /** Signs out. */
    public void b() {
        f = null;
    }
}
