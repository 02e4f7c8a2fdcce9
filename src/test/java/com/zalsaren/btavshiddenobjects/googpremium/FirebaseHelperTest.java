/*
 * Robolectric tests for FirebaseHelper's analytics and Google sign-in. The analytics test rebuilds
 * the helper under consent and reads the events that FirebaseAnalytics records. Sign-in works by
 * starting a screen, answering it with a cancel or a picked account, and idling the main looper so
 * that the Firebase step completes. The outcome is then read as the JSON of the latest
 * onFirebaseSignIn message.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import engine.ShadowCallback;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {
    private MainActivity activity;
    private FirebaseHelper helper;

    @Before
    public void setUp() {
        // Resets the shared engine callback state before the activity and helper are built.
        ShadowCallback.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        helper = new FirebaseHelper();
    }

    /** TrySignIn; on the sign-in screen the user cancels or picks Ann, with the id token asked for or none. */
    private String trySignIn(boolean pick, boolean idToken) {
        helper.TrySignIn();
        // The sign-in screen is only started once the main looper runs, so idling comes before the
        // screen is looked up.
        ShadowLooper.idleMainLooper();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel answers with no data; a pick builds an account result from the sign-in intent
        // when an id token is wanted, or from a blank intent when it is not.
        shadowOf(activity).receiveResult(signIn, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED, !pick ? null
                : GoogleSignIn.pickAccount(idToken ? signIn : new Intent(), "g1", "ann@example.com", "Ann Lee", "Ann", "Lee", null));
        // Idles again so the Firebase sign-in that follows the account result finishes before the
        // message is read.
        ShadowLooper.idleMainLooper();
        return last();
    }

    private String last() {
        String[] message = ShadowCallback.messages.get(ShadowCallback.messages.size() - 1);
        assertEquals("onFirebaseSignIn", message[0]);
        return message[1];
    }

    @Test
    public void analyticsKeepsEventsWithUserIdWhileConsented() {
        ShadowCallback.gdprAccept = true;
        // Rebuilt after consent is set, because the helper from setUp was made before consent was
        // set.
        helper = new FirebaseHelper();
        Bundle level = new Bundle();
        level.putInt("level", 3);
        helper.LogCustomEvent("level_up", level);
        Bundle purchase = new Bundle();
        purchase.putString("id", "gems");
        purchase.putString("orderId", "GPA.1");
        purchase.putString("amount", "0.5");
        purchase.putString("currency", "EUR");
        helper.OnPurchased(purchase);
        helper.SetGDPRAccept(false);
        helper.LogCustomEvent("level_up", level);

        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(activity).a.events;
        // Three events: level_up, then "purchase" and "IAP" from the single OnPurchased, and
        // nothing from the level_up logged after consent was withdrawn.
        assertEquals(3, events.size());
        assertEquals("level_up", events.get(0).name);
        assertEquals(3, events.get(0).params.getInt("level"));
        assertEquals(MainActivity.getUDID(), events.get(0).userId);
        Bundle params = events.get(1).params;
        assertEquals("purchase", events.get(1).name);
        assertEquals("EUR", params.getString(FirebaseAnalytics.Param.CURRENCY));
        // The amount string "0.5" is stored as a double value.
        assertEquals(0.5, params.getDouble(FirebaseAnalytics.Param.VALUE), 0);
        assertEquals("GooglePlayMarket", params.getString(FirebaseAnalytics.Param.AFFILIATION));
        assertEquals("GPA.1", params.getString(FirebaseAnalytics.Param.TRANSACTION_ID));
        assertEquals("gems", params.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("IAP", events.get(2).name);
    }

    @Test
    public void googleSignInSignsInToFirebaseAndKeepsUserUntilSignOut() {
        String user = "{\"source\":\"google\",\"result\":\"complete\",\"username\":\"Ann Lee\",\"id\":\"g1\","
                + "\"email\":\"ann@example.com\"}";
        assertEquals(user, trySignIn(true, true));
        ShadowCallback.messages.clear();
        // While signed in, TrySignIn starts no screen and sends the same user JSON again.
        helper.TrySignIn();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(user, last());

        helper.SignOut();
        helper.TrySignIn();
        // After SignOut, TrySignIn opens the sign-in screen again.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledOrRefusedSignInSendsError() {
        String error = "{\"source\":\"google\",\"result\":\"error\"}";
        assertEquals(error, trySignIn(false, false));
        // Picking an account without requesting the id token is reported the same way as a cancel.
        assertEquals(error, trySignIn(true, false));
    }
}
