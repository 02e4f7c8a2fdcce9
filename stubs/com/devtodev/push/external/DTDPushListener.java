package com.devtodev.push.external;

import java.util.Map;

/**
 * Stand-in for the DevToDev SDK's push listener: what DTDMessaging reports to.
 */
public interface DTDPushListener {
    void onPushServiceRegistrationSuccessful(String deviceId);

    void onPushServiceRegistrationFailed(String reason);

    void onPushNotificationReceived(Map data);

    void onPushNotificationOpened(DTDPushMessage message, DTDActionButton button);
}
