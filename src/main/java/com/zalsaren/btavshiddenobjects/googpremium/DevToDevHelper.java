/*
 * Wraps the devtodev analytics and push SDKs: the constructor configures and initializes
 * analytics, and the public methods turn app-side Bundles and ints into devtodev event calls. The
 * user id comes from MainActivity.getUDID, and tracking starts on or off according to the GDPR
 * consent at construction. Purchase reporting spans two calls: OnPurchased buffers the json of
 * restored subscriptions in m_purchasesSubscription, and OnRestored sends that buffer as one
 * history and empties it. Every event method uses mAnalytics, so the constructor must have
 * completed first.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.content.Context;
import android.os.Bundle;

import com.devtodev.analytics.external.DTDLogLevel;
import com.devtodev.analytics.external.DTDTrackingStatus;
import com.devtodev.analytics.external.analytics.DTDAccrualType;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDAnalyticsConfiguration;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.devtodev.analytics.external.analytics.DTDFinishProgressionEventParameters;
import com.devtodev.analytics.external.analytics.DTDStartProgressionEventParameters;
import com.devtodev.push.external.DTDActionButton;
import com.devtodev.push.external.DTDMessaging;
import com.devtodev.push.external.DTDPushListener;
import com.devtodev.push.external.DTDPushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DevToDevHelper
{
    private static final String TAG = "NE-DTD";

    /**
     * Original json of restored subscriptions, filled by OnPurchased and sent and emptied by
     * OnRestored; it keeps growing until OnRestored runs.
     */
    private ArrayList<String> m_purchasesSubscription  = new ArrayList<>();

    /**
     * The push fields stay null unless the build flag check in the constructor passes.
     */
    private DTDPushListener mPushListener = null;
    private DTDAnalytics mAnalytics = null;
    private DTDMessaging mMessaging = null;

    /**
     * Needs MainActivity.getInstance() to return the running activity, because the application
     * context is read from it.
     */
    public DevToDevHelper(String devToDevKey) throws JSONException
    {
        NELog.d(TAG, "construct");

        MainActivity mainActivity = MainActivity.getInstance();
        Context context = mainActivity.getApplicationContext();

        //--- Initialize DevToDev SDK ---
        NELog.d(TAG,"Start, UserId is " + MainActivity.getUDID());

        DTDAnalyticsConfiguration analyticsConfiguration = new DTDAnalyticsConfiguration();
        analyticsConfiguration.setLogLevel(DTDLogLevel.Error);
        analyticsConfiguration.setUserId(MainActivity.getUDID());
        // Tracking starts from the GDPR consent at this moment; later consent changes go through
        // SetGDPRAccept.
        analyticsConfiguration.setTrackingAvailability(Callback.IsGDPRAccept() ? DTDTrackingStatus.Enable : DTDTrackingStatus.Disable);

        // Enable COPPA protection
        mAnalytics = new DTDAnalytics();
        mAnalytics.coppaControlEnable();

        // When the key is empty, a fixed literal is passed instead, so initialize never receives
        // an empty id.
        mAnalytics.initialize(devToDevKey.isEmpty() ? "YOUR_DEVTODEV_APP_ID" : devToDevKey, analyticsConfiguration, context);

        // Obfuscated account id is passed on to the purchase controller
        mAnalytics.getObfuscatedAccountId(new DevToDevHelperFunction());

        // Push messaging is set up only when MainActivity.checkBuildFlag accepts "true"; otherwise
        // mMessaging and mPushListener stay null.
        if( MainActivity.checkBuildFlag("true") )
        {
            //--- Push ---
            mPushListener = new DTDPushListener() {
                @Override
                public void onPushServiceRegistrationSuccessful(String deviceId) {
                    NELog.i(TAG, "onPushServiceRegistrationSuccessful. DeviceId:" + deviceId);
                }

                @Override
                public void onPushServiceRegistrationFailed(String reason) {
                    NELog.e(TAG, "onPushServiceRegistrationFailed. Error:" + reason);
                }

                @Override
                public void onPushNotificationReceived(Map data) {
                    NELog.i(TAG, "onPushNotificationReceived");
                }

                @Override
                public void onPushNotificationOpened(DTDPushMessage message, DTDActionButton button) {
                    NELog.i(TAG, "onPushNotificationOpened");
                }
            };

            mMessaging = new DTDMessaging();
            mMessaging.initialize(context);
            // Permission and listener are set before startPushService, so the listener is attached
            // when the service starts.
            mMessaging.setPushNotificationsAllowed(true);
            mMessaging.setPushListener(mPushListener);
            mMessaging.startPushService();
        }
    }

    /**
     * Static, so it can be called without an instance; it hands the account id to
     * PurchaseController and always returns null.
     */
    static Object applyObfuscatedAccountId(String accountId)
    {
        PurchaseController.setObfuscatedAccountId(accountId);
        return null;
    }

    /**
     * Every Bundle entry is copied as a string through MainActivity.GetString; a null bundle gives
     * an empty parameter set instead of an exception.
     */
    private DTDCustomEventParameters toDTDCustomEventParameters( Bundle bundle )
    {
        DTDCustomEventParameters parameters = new DTDCustomEventParameters();

        if (bundle != null)
            for( String sKey : bundle.keySet() )
                parameters.add( sKey, MainActivity.GetString(bundle, sKey) );

        return parameters;
    }

    /**
     * Every entry is read with MainActivity.GetLong, so all values become longs whatever their
     * key; a null bundle gives an empty map. Balance, spent and earned resources all pass through
     * here.
     */
    private Map toMap(Bundle bundle)
    {
        Map map = new HashMap();

        if( bundle != null )
            for( String sKey : bundle.keySet() )
                map.put( sKey, MainActivity.GetLong(bundle, sKey) );

        return map;
    }

    public void CurrencyAccrual( String sCurrency, int AccrualAmount, String sReason, int AccrualType)
    {
        // AccrualType 0 means earned; any other value, for example 1 or -1, is reported as bought.
        DTDAccrualType type = AccrualType == 0 ? DTDAccrualType.Earned : DTDAccrualType.Bought;
        mAnalytics.currencyAccrual(sCurrency, AccrualAmount, sReason, type);
    }

    public void CurrentBalance(Bundle balance)
    {
        mAnalytics.currentBalance( toMap(balance) );
    }

    /**
     * Duration, the completion flag and the spent and earned maps go into one parameters object,
     * which is sent under progressionName.
     */
    public void FinishProgressionEvent(String progressionName, int duration, boolean successfulCompletion, Bundle spent, Bundle earned)
    {
        DTDFinishProgressionEventParameters parameters = new DTDFinishProgressionEventParameters();
        parameters.setDuration(duration);
        parameters.setSuccessfulCompletion(successfulCompletion);
        parameters.setSpent( toMap(spent) );
        parameters.setEarned( toMap(earned) );

        mAnalytics.finishProgressionEvent(progressionName, parameters);
    }

    public void LevelUp(int level, Bundle balance)
    {
        mAnalytics.levelUp( level, toMap(balance) );
    }

    /**
     * Exceptions from building or sending the event go to MainActivity.Catch, so a bad bundle does
     * not reach the caller.
     */
    public void LogCustomEvent(String sEventName, Bundle bundle)
    {
        try
        {
            DTDCustomEventParameters dtdBundle = toDTDCustomEventParameters(bundle);

            mAnalytics.customEvent(sEventName, dtdBundle);
        }
        catch (Exception e)
        {
            MainActivity.Catch(TAG, "LogCustomEvent", e);
        }
    }

    public void OnPurchased( Bundle InBundle )
    {
        String id =         MainActivity.GetString(InBundle, "id");
        String transId =    MainActivity.GetString(InBundle, "orderId");
        float  amount =     MainActivity.GetFloat (InBundle, "amount");
        String currency =   MainActivity.GetString(InBundle, "currency");
        boolean bSubscribe =MainActivity.GetBoolean(InBundle, "subscrube");
        boolean bRestore =  MainActivity.GetBoolean(InBundle, "restore");

        // The store id is the prefix from PurchaseController.getSkuBegin() plus the bundle id; for
        // example, prefix "pfx." and id "gems" give "pfx.gems".
        String sSku = PurchaseController.getSkuBegin() + id;

        // Restored subscriptions keep their original json for the subscription history; a
        // restored purchase was paid for before, so it is not reported as a payment again.
        if (bRestore)
        {
            if (bSubscribe)
            {
                String sOriginalJson = MainActivity.GetString(InBundle, "originalJson");
                m_purchasesSubscription.add(sOriginalJson);
            }
            return;
        }

        // A new purchase is reported as a subscription payment or as a one-time real-currency
        // payment, with the same order id, amount, prefixed sku and currency in both cases.
        if (bSubscribe)
            mAnalytics.subscriptionPayment(transId, amount, sSku, currency);
        else
            mAnalytics.realCurrencyPayment(transId, amount, sSku, currency);
    }

    // Функция вызывается при завершении активности восстановления покупок
    public void OnRestored(Bundle InBundle)
    {
        NELog.i(TAG, "OnRestored");

        // Nothing is sent when no restored subscriptions were collected. After a send the buffer
        // is cleared, so a later restore does not send the same json again.
        if( m_purchasesSubscription.size() > 0 )
        {
            mAnalytics.subscriptionHistory(m_purchasesSubscription);
            m_purchasesSubscription.clear();
        }
    }

    /**
     * Changes tracking after initialization; the constructor applied consent only once, at start.
     */
    public void SetGDPRAccept(boolean value)
    {
        mAnalytics.setTrackingAvailability(value);
    }

    public void StartProgressionEvent(String progressionName, String progressionGroup)
    {
        // Only the progression group is set on the start parameters before they are sent under
        // progressionName.
        DTDStartProgressionEventParameters parameters = new DTDStartProgressionEventParameters();
        parameters.b = progressionGroup;
        mAnalytics.startProgressionEvent(progressionName, parameters);
    }

    public void VirtualCurrencyPayment( String realCurrency, String realCurrencyAmount, int virtualAmount, int paymentType, String sCurrency)
    {
        // paymentType is passed through as given, with none of the 0/other mapping that
        // CurrencyAccrual applies.
        mAnalytics.virtualCurrencyPayment(realCurrency, realCurrencyAmount, virtualAmount, paymentType, sCurrency);
    }
}
