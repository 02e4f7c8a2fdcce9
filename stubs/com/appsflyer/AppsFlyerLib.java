package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the AppsFlyer SDK's entry point: attribution, deep links, events and purchase
 * validation. With no attribution server here, an install's attribution and deep link come from
 * the link that opened the app: the intent data of the first activity to come to the foreground
 * after start (its query holds media_source, campaign, deep_link_value, deep_link_sub1..9). No
 * link means an organic install. The conversion data is handed over at that launch, the deep link
 * result after it on the main thread. Logged events are kept in order.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final String PREFERENCES = "appsflyer-data";

    /** Every logged event in order: its name and its values. */
    public final List<Map.Entry<String, Map<String, Object>>> events = Collections.synchronizedList(new ArrayList<>());

    private DeepLinkListener deepLinkListener;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    /** The dev key names the app to the attribution server; there is none here. */
    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        // The dev key is ignored here; the AppsFlyer SDK needs a valid one before it reports
        // anything.
        conversionListener = listener;
    }

    /** The id goes with the reports to the attribution server; there is none here. */
    public void setCustomerUserId(String id) {
    }

    /** The install's first start is its first launch; its link is then a deferred one. */
    public void start(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        boolean firstLaunch = !preferences.getBoolean("launched", false);
        preferences.edit().putBoolean("launched", true).apply();
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                application.unregisterActivityLifecycleCallbacks(this);
                launch(activity.getIntent().getData(), firstLaunch);
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    private void launch(Uri link, boolean firstLaunch) {
        Map<String, Object> conversionData = new HashMap<>();
        JSONObject clickEvent = new JSONObject();
        DeepLinkResult result;
        try {
            if (link != null) {
                for (String name : link.getQueryParameterNames()) {
                    conversionData.put(name, link.getQueryParameter(name));
                    clickEvent.put(name, link.getQueryParameter(name));
                }
            }
            conversionData.put("af_status", link == null ? "Organic" : "Non-organic");
            conversionData.put("is_first_launch", firstLaunch);
            conversionListener.onConversionDataSuccess(conversionData);
            result = link == null ? new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null, null)
                    : new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(clickEvent, firstLaunch), null);
        } catch (Exception e) {
            // an opaque link (mailto:...) has no query to read
            conversionListener.onConversionDataFail(e.toString());
            result = new DeepLinkResult(DeepLinkResult.Status.ERROR, null, e.toString());
        }
        DeepLinkResult deepLinkResult = result;
        new Handler(Looper.getMainLooper()).post(() -> deepLinkListener.onDeepLinking(deepLinkResult));
    }

    /** Made on first use and kept for the install. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, new HashMap<>(eventValues)));
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    /**
     * Google Play signs the purchase data (SHA1withRSA) with the app's key; the signature is checked
     * against the given base64 public key. A valid purchase is logged as an af_purchase event.
     */
    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
            String price, String currency, Map<String, String> additionalParameters) {
        try {
            // The AppsFlyer SDK has its servers validate the purchase; this stub checks the
            // signature locally and makes no request.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getDecoder().decode(signature))) {
                validatorListener.onValidateInAppFailure("The signature does not match the purchase data");
                return;
            }
        } catch (Exception e) {
            // a key or signature that is no base64 or no RSA, or missing data
            validatorListener.onValidateInAppFailure(e.toString());
            return;
        }
        Map<String, Object> values = new HashMap<>(additionalParameters);
        values.put("af_revenue", price);
        values.put("af_currency", currency);
        logEvent(context, "af_purchase", values);
        validatorListener.onValidateInApp();
    }
}
