package auth;

/**
 * Stand-in for Firebase Auth's Google credential (obfuscated as auth.GoogleIdCredential): a Google
 * id token and access token.
 */
public final class GoogleIdCredential {
    public final String idToken;
    public final String accessToken;

    public GoogleIdCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
