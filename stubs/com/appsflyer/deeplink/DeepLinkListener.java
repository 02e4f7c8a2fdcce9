package com.appsflyer.deeplink;

/**
 * Stand-in for the AppsFlyer SDK's deep link listener.
 */
public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult deepLinkResult);
}
