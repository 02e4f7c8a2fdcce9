package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (not served here): connect() checks that
 * Google Play services is on the device, then asks every added API to connect, and reports the
 * outcome through the callbacks on the main thread, as the real client does.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** An API the client can use: connect gives null once connected, else why it could not. */
    public interface Api {
        ConnectionResult connect(Context context);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /** Scopes are granted with the sign-in of the API that asks for them. */
        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile boolean connected;
    private volatile boolean connecting;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        mainThread.post(() -> {
            if (!connecting)
                return; // disconnected before the outcome came
            connecting = false;
            int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            ConnectionResult failure = available == ConnectionResult.SUCCESS ? null : new ConnectionResult(available, null, null);
            for (int i = 0; failure == null && i < apis.size(); i++)
                failure = apis.get(i).connect(context);
            if (failure != null) {
                for (OnConnectionFailedListener listener : failedListeners)
                    listener.onConnectionFailed(failure);
                return;
            }
            connected = true;
            for (ConnectionCallbacks listener : callbacks)
                listener.onConnected(null);
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
