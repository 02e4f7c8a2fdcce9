package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play services' GoogleSignInAccount: the signed-in profile, with the email,
 * id token and server auth code only where the options asked for them. The id token holds the
 * account and the client id it was issued for (the Firebase Auth stand-in reads it back); the
 * server auth code is made from the account and the client id.
 */
public class GoogleSignInAccount {
    /** The profile's keys: in the sign-in screen's result and in the remembered account. */
    static final String[] PROFILE = { "id", "email", "displayName", "givenName", "familyName", "photoUrl" };

    private final Bundle profile;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(Bundle profile, GoogleSignInOptions options) {
        this.profile = new Bundle(profile);
        if (!options.email)
            this.profile.remove("email");
        idToken = options.idTokenClientId == null ? null : idToken(options.idTokenClientId);
        // Same code on every sign-in; real ones are single-use.
        serverAuthCode = options.serverClientId == null ? null
                : "code-" + UUID.nameUUIDFromBytes((options.serverClientId + "/" + getId()).getBytes());
    }

    private String idToken(String clientId) {
        try {
            JSONObject claims = new JSONObject().put("aud", clientId).put("sub", getId())
                    .put("email", getEmail()).put("name", getDisplayName());
            // Base64url claims only; a real id token is a signed JWT.
            return Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return profile.getString("id");
    }

    public String getEmail() {
        return profile.getString("email");
    }

    public String getDisplayName() {
        return profile.getString("displayName");
    }

    public String getGivenName() {
        return profile.getString("givenName");
    }

    public String getFamilyName() {
        return profile.getString("familyName");
    }

    public Uri getPhotoUrl() {
        String photoUrl = profile.getString("photoUrl");
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
