/*
 * Robolectric tests for FacebookHelper covering login, token expiry, graph calls, link and photo
 * sharing, and the friend finder. Most flows start a screen for a result; the test answers it
 * through the activity's shadow, and the answer reaches the helper by way of
 * MainActivity.onActivityResult. Each outcome arrives as a ShadowCallback message made of an event
 * name and a JSON payload, where "{}" means success and failures carry an error code and a
 * description. Each test begins logged out.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import core.SdkException;
import engine.ShadowCallback;
import gaming.FriendFinderDialog;
import login.LoginManager;
import sharewidget.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    /**
     * One day in milliseconds, added to the current time to make a token that is still valid or
     * subtracted to make one that has already expired.
     */
    private static final long DAY = 86400000L;

    private MainActivity activity;
    private FacebookHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        helper = new FacebookHelper();
        helper.Logout();
    }

    /** The phone hands the started screen's result back to MainActivity. */
    private IntentForResult answer(int resultCode, Intent data) {
        // Takes the screen most recently started for a result and delivers the answer to it;
        // returning it lets a caller check its request code.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }

    private String last(String event) {
        // The newest message must belong to the expected event; its JSON payload is returned.
        String[] message = ShadowCallback.messages.get(ShadowCallback.messages.size() - 1);
        assertEquals(event, message[0]);
        return message[1];
    }

    private static Intent token(String userId, long expiresIn) {
        // Builds the extras of a successful login whose token expires expiresIn milliseconds from
        // now; the profile extras supply the id "7" and a name.
        return new Intent().putExtra("access_token", "tok").putExtra("user_id", userId)
                .putExtra("application_id", "42").putExtra("expires", System.currentTimeMillis() + expiresIn)
                .putExtra("profile_id", "7").putExtra("profile_name", "Ann");
    }

    private void logIn(Intent result) {
        helper.Login();
        answer(Activity.RESULT_OK, result);
    }

    @Test
    public void login() throws Exception {
        helper.Login();
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled login screen gives error code 1.
        assertEquals("{\"error\":{\"code\":1,\"description\":\"cancelled\"}}", last("Event_Android_FB_Login"));
        logIn(new Intent().putExtra("error", "denied"));
        // An OK result that carries an error extra gives code 501, with that text as the
        // description.
        assertEquals("{\"error\":{\"code\":501,\"description\":\"denied\"}}", last("Event_Android_FB_Login"));
        assertFalse(helper.IsLogged());

        // With no user_id extra, GetUserId falls back to the profile id; in tokenRules a user_id
        // of "u1" is used instead.
        logIn(token(null, DAY));
        assertEquals("{}", last("Event_Android_FB_Login"));
        assertTrue(helper.IsLogged());
        assertEquals("tok", helper.GetUserToken());
        assertEquals("7", helper.GetUserId());
        JSONObject profile = new JSONObject(helper.GetProfile(200));
        assertTrue(profile.getBoolean("logged"));
        assertEquals("7", profile.getString("id"));
        assertEquals("tok", profile.getString("token"));
        assertEquals("Ann", profile.getString("name"));
        // The picture address is built from the profile id, and the requested size is used for
        // both width and height.
        assertEquals("https://graph.facebook.com/7/picture?width=200&height=200", profile.getString("url"));

        helper.Logout();
        assertFalse(helper.IsLogged());
        assertEquals("", new JSONObject(helper.GetProfile(200)).getString("name"));
        // Logout also turns off express login in the LoginManager preferences.
        assertFalse(LoginManager.Companion.getInstance().getSharedPreferences().getBoolean("express_login_allowed", true));
    }

    @Test
    public void tokenRules() throws Exception {
        logIn(token("u1", DAY));
        assertEquals("u1", helper.GetUserId());
        // A token that has already expired leaves the user logged out: the token and user id read
        // null, and the profile keeps the id but has no token key.
        logIn(token("u1", -DAY));
        assertFalse(helper.IsLogged());
        assertNull(helper.GetUserToken());
        assertNull(helper.GetUserId());
        JSONObject profile = new JSONObject(helper.GetProfile(50));
        assertFalse(profile.getBoolean("logged"));
        assertEquals("7", profile.getString("id"));
        assertFalse(profile.has("token"));
    }

    @Test
    public void graphCall() {
        logIn(token("u1", DAY));
        // Graph results arrive through the main looper, so it is idled before the message is read.
        helper.MakeGraphCall("me", null, "GET");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"data\":{\"id\":\"7\",\"name\":\"Ann\"}}", last("Event_Android_FB_GraphCall"));
        helper.MakeGraphCall("me/friends", null, "GET");
        ShadowLooper.idleMainLooper();
        // The friends request fails, with error code 2500 in its JSON.
        assertTrue(last("Event_Android_FB_GraphCall").contains("\"code\":2500"));
        helper.Logout();
        helper.MakeGraphCall("me", null, "GET");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"error\":{\"code\":190,\"description\":\"A valid access token is required\"}}",
                last("Event_Android_FB_GraphCall"));
    }

    /**
     * Puts the URL under the "link" key, where ShareLink reads it.
     */
    private static Bundle link(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("link", url);
        return bundle;
    }

    @Test
    public void shareLink() {
        helper.ShareLink(link("https://example.com/a"));
        answer(Activity.RESULT_OK, null);
        assertEquals("{}", last("Event_Android_FB_ShareLink"));
        helper.ShareLink(link("https://example.com/a"));
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled share reports code 2, while a cancelled login reports 1.
        assertEquals("{\"error\":{\"code\":2,\"description\":\"cancelled\"}}", last("Event_Android_FB_ShareLink"));

        // invalid content: the result reports the validation error, and only for that share
        helper.ShareLink(link(""));
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("{\"error\":{\"code\":502,\"description\":\"A link share needs the link's URL\"}}",
                last("Event_Android_FB_ShareLink"));
        helper.ShareLink(link("https://example.com/a"));
        answer(Activity.RESULT_OK, null);
        assertEquals("{}", last("Event_Android_FB_ShareLink"));

        helper.ShareLink(new Bundle());
        // A bundle with no link fails at once with code 504, and no share screen is started.
        assertTrue(last("Event_Android_FB_ShareLink").contains("\"code\":504"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void sharePhoto() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image goes in as PNG bytes under "source", with "imageUrl" left empty.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bundle bundle = new Bundle();
        bundle.putByteArray("source", png.toByteArray());
        bundle.putString("imageUrl", "");
        helper.SharePhoto(bundle);
        // The share screen uses the ShareDialog's default request code.
        assertEquals(ShareDialog.Companion.getDefaultRequestCode(), answer(Activity.RESULT_OK, null).requestCode);
        assertEquals("{}", last("Event_Android_FB_SharePhoto"));

        helper.SharePhoto(bundle);
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "failed"));
        assertEquals("{\"error\":{\"code\":502,\"description\":\"failed\"}}", last("Event_Android_FB_SharePhoto"));

        bundle.remove("source");
        helper.SharePhoto(bundle);
        // Without source bytes the share fails straight away with code 503, and no screen needs
        // answering.
        assertTrue(last("Event_Android_FB_SharePhoto").contains("\"code\":503"));
    }

    @Test
    public void findFriends() {
        logIn(token("u1", DAY));
        helper.FindFriends();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The friend finder opens as a view intent whose address is built from the token's
        // application id "42".
        assertEquals(FriendFinderDialog.Companion.getDefaultRequestCode(), started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("https://fb.gg/me/quatavex/42", started.intent.getDataString());
        helper.Logout();
        // When logged out, FindFriends throws SdkException instead of sending an error message.
        assertThrows(SdkException.class, helper::FindFriends);
    }
}
