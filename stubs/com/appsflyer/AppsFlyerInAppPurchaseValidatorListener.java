package com.appsflyer;

/**
 * Stand-in for the AppsFlyer SDK's listener for the result of an in-app purchase validation.
 */
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
