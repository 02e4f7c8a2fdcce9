/*
 * Tests GoogleSignInHelper by answering the sign-in intent it starts from MainActivity and reading
 * what it reports through ShadowCallback. The signIn and silentSignIn helpers both return the
 * payload of the newest message, which must carry the Event_GoogleSignIn_Internal tag. The tests
 * check four things: the account JSON, that a silent sign-in remembers the account until SignOut,
 * which token the openid flag selects, and that a cancelled sign-in reports null.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import auth.GoogleIdCredential;
import engine.ShadowCallback;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInHelperTest {
    private MainActivity activity;
    private GoogleSignInHelper helper;

    @Before
    public void setUp() {
        // ShadowCallback.messages is static, so it outlives a test; the tests rely on this reset
        // so that last() and the count of two in the cancel test see only their own messages.
        ShadowCallback.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        helper = new GoogleSignInHelper();
    }

    /** The user picks Ann on the sign-in screen (or cancels); gives the engine's last message. */
    private String signIn(String clientId, boolean openid, boolean pick) {
        helper.SignIn(clientId, openid);
        // Running the main looper here lets queued work finish, so the sign-in intent has been
        // started before the next line reads it.
        ShadowLooper.idleMainLooper();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A pick answers RESULT_OK with an account for id g1, Ann Lee, with her email and avatar;
        // a cancel answers RESULT_CANCELED with null data.
        shadowOf(activity).receiveResult(signIn, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED, !pick ? null
                : GoogleSignIn.pickAccount(signIn, "g1", "ann@example.com", "Ann Lee", "Ann", "Lee", "https://example.com/ann.png"));
        return last();
    }

    private String silentSignIn() {
        helper.SilentSignIn("", false);
        ShadowLooper.idleMainLooper();
        return last();
    }

    private String last() {
        // Each message is a pair of event name and payload; with no messages, get(-1) throws, so
        // every caller must first cause one.
        String[] message = ShadowCallback.messages.get(ShadowCallback.messages.size() - 1);
        assertEquals("Event_GoogleSignIn_Internal", message[0]);
        return message[1];
    }

    @Test
    public void signInReportsAccountAndSilentSignInRemembersItUntilSignOut() throws Exception {
        // With no earlier sign-in, the silent path reports a null payload.
        assertNull(silentSignIn());

        String account = signIn("", false, true);
        // This is an exact string compare, so the key order and the escaped slashes in the avatar
        // URL both matter.
        assertEquals("{\"id\":\"g1\",\"email\":\"ann@example.com\",\"name\":\"Ann Lee\",\"givenName\":\"Ann\","
                + "\"familyName\":\"Lee\",\"avatar\":\"https:\\/\\/example.com\\/ann.png\"}", account);
        // A silent sign-in after a picked account returns the same JSON string, so the account is
        // kept.
        assertEquals(account, silentSignIn());

        helper.SignOut();
        assertNull(silentSignIn());
    }

    @Test
    public void tokenIsIdTokenWithOpenidAndServerAuthCodeWithout() throws Exception {
        // With openid true, the token field is used as an id token, and the test expects that
        // check to succeed.
        String idToken = new JSONObject(signIn("web-client", true, true)).getString("token");
        assertTrue(FirebaseAuth.getInstance().a(new GoogleIdCredential(idToken, null)).isSuccessful());
        helper = new GoogleSignInHelper();
        String authCode = new JSONObject(signIn("web-client", false, true)).getString("token");
        // With openid false the token is a server auth code, so the same id-token check is
        // expected to fail.
        assertFalse(FirebaseAuth.getInstance().a(new GoogleIdCredential(authCode, null)).isSuccessful());
    }

    @Test
    public void cancelSendsNullAndPendingSignInDropsSilentResult() {
        signIn("", false, true);
        // The main looper is not idled here, so the silent sign-in is still pending when the
        // cancelled interactive sign-in below starts.
        helper.SilentSignIn("", false);
        assertNull(signIn("", false, false));
        // Only two messages arrive, from the first pick and the cancel's null, so the pending
        // silent sign-in sends nothing.
        assertEquals(2, ShadowCallback.messages.size());
    }
}
