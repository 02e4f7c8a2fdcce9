/*
 * Wraps the AppsFlyer SDK. The constructor registers two SDK callbacks, one for conversion data
 * and one for unified deep linking, and then initialises and starts the SDK. Both callbacks fill
 * the same deepLink JSON object, and the conversion callback also sets the media-source fields.
 * The two callbacks share deferred_deep_link_processed_flag so that a deferred deep link reported
 * by both is stored only once: whichever callback handles it first sets the flag, and the other
 * finds it set, clears it and skips. Callers take the stored link once through CaptureDeepLink,
 * which clears it, and send events and purchases through LogCustomEvent and OnPurchased.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class AppsFlyerHelper
{
	private static final String TAG = "NE-AFH";

	private AppsFlyerLib mAppsFlyerLib =null;
	private AppsFlyerConversionListener conversionDataListener;

	/**
	 * Public key handed to the SDK's purchase validation in OnPurchased.
	 */
	private String mANDROID_PURCHASE_PUBLIC_KEY;

	/**
	 * Deep link parameters from the latest callback: deep_link_value and any non-empty
	 * deep_link_sub1 to deep_link_sub9. It is null when nothing is pending.
	 */
	private JSONObject deepLink = null;
	/**
	 * Holds the raw af_status value from the conversion data, compared below against "Organic" and
	 * "Non-organic".
	 */
	private String appsflyerMediaSource = null;
	/**
	 * Holds the campaign value; it is set only when af_status is not "Organic".
	 */
	private String appsflyerMediaSourceFullName = null;
	/**
	 * Handshake between onConversionDataSuccess and onDeepLinking, so a deferred link is stored by
	 * only one of them.
	 */
	private boolean deferred_deep_link_processed_flag = false;

	public AppsFlyerHelper( String sDevKey, String sPublicKey )
	{
		//
		//	Использование переданных управляющих параметров.
		//
		if( sDevKey.isEmpty() )
		{
			// An empty dev key is replaced by a fixed string before it is passed to init below.
			sDevKey = "YOUR_APPSFLYER_DEV_KEY";
		}

		MainActivity activity = MainActivity.getInstance();

		if( sPublicKey.isEmpty() )
		{
			mANDROID_PURCHASE_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
		}
		else
		{
			mANDROID_PURCHASE_PUBLIC_KEY = sPublicKey;
		}

		NELog.d(TAG, "Start, UserId is " + MainActivity.getUDID() );

		conversionDataListener = new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				try {
					// af_status must be present. Otherwise requireNonNull throws, the catch below
					// logs the exception, and no field or preference is written.
					String campaignName = Objects.requireNonNull(conversionData.get("af_status")).toString();

					appsflyerMediaSource = campaignName;
					if (!appsflyerMediaSource.equals("Organic")) {
						appsflyerMediaSourceFullName = Objects.toString(conversionData.get("campaign"), null);

						// For example, media_source "n1" and campaign "c7" give "media_source:n1
						// campaign:c7", which is saved as attrName instead of the bare status.
						campaignName = "media_source:" + conversionData.get("media_source") + " campaign:" + getAppsFlyerMediaSourceFullName(AppsFlyerHelper.this);
					}

					// For organic installs attrName receives the af_status value itself.
					// installData records that conversion data has arrived.
					MainActivity.savePreferences("attrName", campaignName);
					MainActivity.savePreferences("installData", "true");

					NELog.d(TAG, "onConversionDataSuccess " + campaignName);

					// Deep link parameters are read from conversion data only on the first launch
					// of a non-organic install.
					if (appsflyerMediaSource.equals("Non-organic")) {
						if (Objects.requireNonNull(conversionData.get("is_first_launch")).toString().equals("true")) {
							NELog.d(TAG, "Conversion: First Launch");
							// If onDeepLinking already stored this deferred link, the flag is
							// cleared and nothing more is done, so the link is not stored twice.
							if (getDeferredDeepLinkProcessedFlag(AppsFlyerHelper.this)) {
								NELog.d(TAG, "Deferred deep link was already processed by UDL. The DDL processing in GCD can be skipped.");
								setDeferredDeepLinkProcessedFlag(AppsFlyerHelper.this, false); //Reset the flag
							} else {
								setDeferredDeepLinkProcessedFlag(AppsFlyerHelper.this, true); //Signal to UDL that DDL has been processed
								// Any uncaptured earlier link is dropped before the new one is
								// built from the conversion data.
								setDeepLink(AppsFlyerHelper.this, null);

								String deep_link_value = null;
								//Deep link conversion flow
								if (conversionData.containsKey("deep_link_value")) {
									deep_link_value = conversionData.get("deep_link_value").toString();

									if (deep_link_value != null && !deep_link_value.isEmpty()) {
										setDeepLink(AppsFlyerHelper.this, new JSONObject());
										getDeepLink(AppsFlyerHelper.this).put("deep_link_value", deep_link_value);
									}

									// The loop checks deep_link_sub1 to deep_link_sub9 (i < 10
									// stops at 9). It runs only when the deep_link_value key
									// exists, even if that value is empty. The JSON object is
									// created on demand, so sub values alone still produce a link.
									for (int i = 1; i < 10; i++) {
										String key = "deep_link_sub" + i;
										if (conversionData.containsKey(key)) {
											String deepLinkSub = conversionData.get(key).toString();

											if (deepLinkSub != null && !deepLinkSub.isEmpty()) {
												if (getDeepLink(AppsFlyerHelper.this) == null) {
													setDeepLink(AppsFlyerHelper.this, new JSONObject());
												}
												getDeepLink(AppsFlyerHelper.this).put(key, deepLinkSub);
											}
										}
									}
								}
							}
						}
					}

				} catch (Exception e) {

					MainActivity.Catch(TAG, "onConversionDataSuccess", e);
				}
			}

			@Override
			public void onConversionDataFail(String errorMessage) {
				NELog.e(TAG, "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {

			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				NELog.e(TAG, "error onAttributionFailure : " + errorMessage);
			}
		};

		mAppsFlyerLib = AppsFlyerLib.getInstance();
		mAppsFlyerLib.subscribeForDeepLink(new DeepLinkListener() {
			@Override
			public void onDeepLinking(DeepLinkResult deepLinkResult) {
				// The unified deep linking callback. It fires for both direct and deferred links.
				if (deepLinkResult != null) {
					DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
					if (dlStatus == DeepLinkResult.Status.FOUND) {
						NELog.d(TAG, "Deep link found");
						DeepLink deepLinkObj = deepLinkResult.getDeepLink();
						// If toString fails on the deep link object, the failure is treated as
						// missing data and the callback ends without touching any state.
						try {
							NELog.d(TAG, "The DeepLink data is: " + deepLinkObj.toString());
						} catch (Exception e) {
							NELog.d(TAG, "DeepLink data came back null");
							return;
						}

						//Check if this is deferred deep link
						if (deepLinkObj.isDeferred()) {
							NELog.d(TAG, "This is a deferred deep link");
							if (getDeferredDeepLinkProcessedFlag(AppsFlyerHelper.this)) {
								NELog.d(TAG, "Deferred deep link was already processed by GCD. This iteration can be skipped.");
								setDeferredDeepLinkProcessedFlag(AppsFlyerHelper.this, false); //Reset the flag
								return;
							}
						} else {
							NELog.d(TAG, "This is a direct deep link");
						}

						try {
							String deep_link_value = deepLinkObj.getDeepLinkValue();

							// The pending link is reset, so a new deep link replaces an uncaptured
							// one rather than merging with it.
							setDeepLink(AppsFlyerHelper.this, null);

							if (deep_link_value != null && !deep_link_value.isEmpty())
							{
								setDeepLink(AppsFlyerHelper.this, new JSONObject());
								getDeepLink(AppsFlyerHelper.this).put("deep_link_value", deep_link_value);
							}

							JSONObject clickEvent = deepLinkObj.getClickEvent();

							for (int i = 1; i < 10; i++) {
								String key = "deep_link_sub" + i;
								// Whether a key is present is checked on the click event JSON, but
								// its value is read through getStringValue.
								if (clickEvent.has(key)) {
									String deepLinkSub = deepLinkObj.getStringValue(key);
									if (deepLinkSub != null && !deepLinkSub.isEmpty()) {
										if (getDeepLink(AppsFlyerHelper.this) == null) {
											setDeepLink(AppsFlyerHelper.this, new JSONObject());
										}
										getDeepLink(AppsFlyerHelper.this).put(key, deepLinkSub);
									}
								}
							}

							// The flag is set after direct links as well as deferred ones.
							setDeferredDeepLinkProcessedFlag(AppsFlyerHelper.this, true); //Signal to GCD that UDL has been processed

						} catch (Exception e) {
							MainActivity.Catch(TAG, "onDeepLinking", e);
						}
					} else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
						NELog.d(TAG, "Deep link not found");
					} else {
						NELog.e(TAG, "There was an error getting Deep Link data: " + deepLinkResult.getError().toString());
					}
				}
				else {
					NELog.d(TAG, "Deep link = null");
				}
			}
		});
		mAppsFlyerLib.init(sDevKey, conversionDataListener, activity.getApplicationContext());
		mAppsFlyerLib.setCustomerUserId( MainActivity.getUDID() );
		mAppsFlyerLib.start( activity.getApplication() );
	}


	/**
	 * Copies every Bundle entry into an untyped HashMap under the same keys. A null bundle yields
	 * an empty map, never null.
	 */
	public static HashMap toMap(Bundle bundle) {

		HashMap map = new HashMap<>();
		Set<String> keys;
		if (bundle != null) {
			keys = bundle.keySet();
			Iterator<String> iterator = keys.iterator();
			String key;
			while (iterator.hasNext()) {
				key = iterator.next();
				map.put(key, bundle.get(key));
			}
		}
		return map;
	}

	public void SetGDPRAccept(boolean isGDPRAccept){
	}

	/**
	 * Returns the pending deep link as a JSON string and clears it, so each link is handed out
	 * only once. It returns null when no link is pending or when an exception is caught.
	 */
	public String CaptureDeepLink() {
		String retVal = null;

		try
		{
			if (deepLink != null)
			{
				retVal = deepLink.toString();
				// Forget the deepLink once it has been captured.
				deepLink = null;
			}
		}
		catch(Exception e)
		{
			MainActivity.Catch( TAG, "CaptureDeepLink", e );
		}

		return retVal;
	}

	public String GetAppsFlyerMediaSource()
	{
		return appsflyerMediaSource;
	}

	public String GetAppsFlyerMediaSourceFullName()
	{
		return appsflyerMediaSourceFullName;
	}

	public String GetAppsFlyerUID()
	{
		MainActivity activity = MainActivity.getInstance();
		return mAppsFlyerLib.getAppsFlyerUID(activity);
	}

	/**
	 * A null params Bundle logs the event with an empty value map. Any exception goes to
	 * MainActivity.Catch instead of propagating.
	 */
	public void LogCustomEvent( String eventName, Bundle params )
	{
		try
		{
			MainActivity activity = MainActivity.getInstance();
			Map<String, Object> eventValue = toMap(params);
			mAppsFlyerLib.logEvent( activity.getApplicationContext(), eventName,eventValue);
		}
		catch(Exception e)
		{
			MainActivity.Catch( TAG, "LogCustomEvent", e );
		}
	}

	/**
	 * Reads id, orderId, amount and currency through MainActivity.GetString, and reads signature
	 * and originalJson straight from the Bundle. It then asks the SDK to validate and log the
	 * purchase. Quantity is fixed at "1", and amount is sent as both af_price and af_revenue.
	 */
	public void OnPurchased( Bundle parameters )
	{
		try
		{
			String productId = MainActivity.GetString( parameters, "id" );
			String transactionId = MainActivity.GetString( parameters, "orderId" );
			String price = MainActivity.GetString( parameters, "amount" );
			String currency = MainActivity.GetString( parameters, "currency" );

			MainActivity activity = MainActivity.getInstance();
			HashMap addParams = new HashMap<>();
			addParams.put("af_content_id", productId);
			addParams.put("af_price", price);
			addParams.put("af_quantity", "1");
			addParams.put("af_currency", currency);
			addParams.put("af_order_id", transactionId);
			addParams.put("af_revenue", price);

			// A validator listener is registered again on every purchase, before validation
			// starts. Its results are only logged.
			mAppsFlyerLib.registerValidatorListener( activity.getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {
				public void onValidateInApp() {
					NELog.i(TAG, "Purchase validate success");
				}
				public void onValidateInAppFailure(String error) {
					NELog.i(TAG, "Purchase validate fail");
				}
			});

			String sign = parameters.getString( "signature" );
			String data = parameters.getString( "originalJson" );

			mAppsFlyerLib.validateAndLogInAppPurchase(activity.getApplicationContext(),mANDROID_PURCHASE_PUBLIC_KEY,sign,data,price, currency, addParams);
		}
		catch(Exception e)
		{
			MainActivity.Catch( TAG, "onPurchased", e );
		}
	}

	public static void setAppsFlyerMediaSource( AppsFlyerHelper hlpr, String media )
	{
		hlpr.appsflyerMediaSource = media;
	}

	public static void setAppsFlyerMediaSourceFullName( AppsFlyerHelper hlpr, String mediaName )
	{
		hlpr.appsflyerMediaSourceFullName = mediaName;
	}

	public static void setDeepLink( AppsFlyerHelper hlpr, JSONObject link )
	{
		hlpr.deepLink = link;
	}

	public static void setDeferredDeepLinkProcessedFlag( AppsFlyerHelper hlpr, boolean flag )
	{
		hlpr.deferred_deep_link_processed_flag = flag;
	}

	public static JSONObject getDeepLink( AppsFlyerHelper hlpr )
	{
		return hlpr.deepLink;
	}

	public static String getAppsFlyerMediaSourceFullName( AppsFlyerHelper hlpr )
	{
		return hlpr.appsflyerMediaSourceFullName;
	}

	public static boolean getDeferredDeepLinkProcessedFlag( AppsFlyerHelper hlpr )
	{
		return hlpr.deferred_deep_link_processed_flag;
	}
}
