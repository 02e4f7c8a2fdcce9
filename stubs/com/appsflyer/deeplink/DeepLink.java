package com.appsflyer.deeplink;

import org.json.JSONObject;

/**
 * Stand-in for the AppsFlyer SDK's deep link: the link's parameters (its click event) and whether
 * it was deferred to the install's first launch.
 */
public class DeepLink {
    private final JSONObject clickEvent;
    private final boolean deferred;

    public DeepLink(JSONObject clickEvent, boolean deferred) {
        this.clickEvent = clickEvent;
        this.deferred = deferred;
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }

    public String getStringValue(String key) {
        return clickEvent.optString(key, null);
    }

    public boolean isDeferred() {
        return deferred;
    }

    @Override
    public String toString() {
        return clickEvent.toString();
    }
}
