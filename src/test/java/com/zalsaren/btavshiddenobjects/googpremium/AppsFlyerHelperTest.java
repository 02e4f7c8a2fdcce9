/*
 * Robolectric tests for AppsFlyerHelper. Each test launches MainActivity with or without a view
 * link and builds the helper while the activity starts. The tests then check organic or
 * non-organic attribution, the values written to preferences, one-time deep link capture, custom
 * events, and purchase signature checks. Results are read from the event list the AppsFlyerLib
 * instance records and from log lines under the helper's tag. Some results only exist after the
 * main looper runs its posted tasks, so where a test idles matters.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerHelperTest {
    /**
     * The media source and campaign should produce non-organic attribution, and the two deep_link_
     * parameters come back as the captured deep link JSON.
     */
    private static final String LINK = "hiddenobjects://open?media_source=ads&campaign=summer&deep_link_value=level5&deep_link_sub2=gift";
    private AppsFlyerHelper helper;

    /** The app is launched (by a link or not); the engine creates the helper as the activity starts. */
    private void launch(String link, String publicKey) {
        // The helper is built after create and before start and resume, so getInstance() is
        // already set when it is constructed.
        var controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link))).create();
        helper = new AppsFlyerHelper("", publicKey);
        controller.start().resume();
    }

    private Map.Entry<String, Map<String, Object>> lastEvent() {
        // Returns the newest recorded event; it throws an index error if nothing has been logged.
        List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.getInstance().events;
        return events.get(events.size() - 1);
    }

    @Test
    public void startWithoutLinkIsOrganic() {
        launch(null, "");
        // Runs the tasks posted to the main looper before the attribution results are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Organic", helper.GetAppsFlyerMediaSource());
        assertNull(helper.GetAppsFlyerMediaSourceFullName());
        assertEquals("Organic", MainActivity.readPreferences("attrName"));
        // Both kinds of start store "true" under installData, while attrName holds either
        // "Organic" or the media source and campaign pairs.
        assertEquals("true", MainActivity.readPreferences("installData"));
        assertNull(helper.CaptureDeepLink());
    }

    @Test
    public void firstStartByLinkIsNonOrganicAndTakesItsDeferredDeepLinkOnce() {
        launch(LINK, "");
        assertEquals("Non-organic", helper.GetAppsFlyerMediaSource());
        assertEquals("summer", helper.GetAppsFlyerMediaSourceFullName());
        assertEquals("media_source:ads campaign:summer", MainActivity.readPreferences("attrName"));
        assertEquals("true", MainActivity.readPreferences("installData"));
        // the conversion data takes the deferred link; the deep link listener then skips it
        assertEquals("{\"deep_link_value\":\"level5\",\"deep_link_sub2\":\"gift\"}", helper.CaptureDeepLink());
        // After the queued tasks run, the link is still gone: the first capture consumed it and
        // the deep link listener did not supply it again.
        ShadowLooper.idleMainLooper();
        assertNull(helper.CaptureDeepLink());
    }

    @Test
    public void laterStartTakesItsLinkDirectlyAndKeepsTheUID() {
        launch(null, "");
        String uid = helper.GetAppsFlyerUID();
        assertFalse(uid.isEmpty());
        // The second launch acts as a later start, so its link only shows up after idling instead
        // of at once, and the UID stays the same.
        launch(LINK, "");
        assertEquals(uid, helper.GetAppsFlyerUID());
        assertNull(helper.CaptureDeepLink());
        ShadowLooper.idleMainLooper();
        assertEquals("{\"deep_link_value\":\"level5\",\"deep_link_sub2\":\"gift\"}", helper.CaptureDeepLink());
        // Capturing consumes the link, so a second read returns null.
        assertNull(helper.CaptureDeepLink());
    }

    @Test
    public void logCustomEventKeepsItsValues() {
        launch(null, "");
        Bundle params = new Bundle();
        params.putString("level", "5");
        params.putInt("coins", 20);
        helper.LogCustomEvent("level_up", params);
        assertEquals("level_up", lastEvent().getKey());
        // Bundle values keep their types, so the string "5" and the int 20 reach the event
        // unchanged.
        assertEquals(Map.of("level", "5", "coins", 20), lastEvent().getValue());
    }

    @Test
    public void onPurchasedValidatesTheSignature() throws Exception {
        // The helper receives the Base64 form of the public key's standard X.509 encoding and uses
        // it to verify purchases.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        launch(null, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\"}";
        // The signature is SHA1withRSA over the UTF-8 bytes of the original JSON, which is the
        // text the helper verifies against.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        Bundle purchase = new Bundle();
        purchase.putString("id", "gems");
        purchase.putString("orderId", "GPA.1");
        purchase.putString("amount", "1.99");
        purchase.putString("currency", "EUR");
        purchase.putString("signature", Base64.getEncoder().encodeToString(signer.sign()));
        purchase.putString("originalJson", json);
        helper.OnPurchased(purchase);
        assertEquals("Purchase validate success", lastLog());
        assertEquals("af_purchase", lastEvent().getKey());
        assertEquals("gems", lastEvent().getValue().get("af_content_id"));
        // The revenue is passed on as the amount string, not as a number.
        assertEquals("1.99", lastEvent().getValue().get("af_revenue"));

        int events = AppsFlyerLib.getInstance().events.size();
        // Changing the JSON after signing makes verification fail, and the unchanged event count
        // shows that no purchase event was sent.
        purchase.putString("originalJson", json.replace("gems", "coins"));
        helper.OnPurchased(purchase);
        assertEquals("Purchase validate fail", lastLog());
        assertEquals(events, AppsFlyerLib.getInstance().events.size());
    }

    private static String lastLog() {
        // Reads the lines logged under the NE-AFH tag that AppsFlyerHelper uses.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NE-AFH");
        return logs.get(logs.size() - 1).msg;
    }
}
