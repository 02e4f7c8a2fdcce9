package com.devtodev.push.external;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the DevToDev SDK's push messaging: starting the push service registers the device
 * and reports to the listener, with a device token made here, or why it could not register.
 */
public class DTDMessaging {
    private Context context;
    private boolean allowed;
    private DTDPushListener listener;

    public void initialize(Context context) {
        this.context = context;
    }

    public void setPushNotificationsAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setPushListener(DTDPushListener listener) {
        this.listener = listener;
    }

    public void startPushService() {
        if (listener == null)
            return;
        if (context == null)
            listener.onPushServiceRegistrationFailed("push service is not initialized");
        else if (!allowed)
            listener.onPushServiceRegistrationFailed("push notifications are not allowed");
        else
            listener.onPushServiceRegistrationSuccessful(UUID.randomUUID().toString());
    }
}
