package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Firebase Analytics: one instance per app, whose measurement (field a) keeps each
 * logged event with its parameters and the user id set at the time, and drops events while
 * collection is off.
 */
public final class FirebaseAnalytics {
    private static final Map<Context, FirebaseAnalytics> instances = new WeakHashMap<>();

    public final Measurement a = new Measurement();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        return instances.computeIfAbsent(context.getApplicationContext(), app -> new FirebaseAnalytics());
    }

    /** Event parameter names. */
    public static final class Param {
        public static final String AFFILIATION = "affiliation";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    public static final class Event {
        public final String name;
        public final Bundle params;
        public final String userId;

        Event(String name, Bundle params, String userId) {
            this.name = name;
            this.params = params;
            this.userId = userId;
        }
    }

    public static final class Measurement {
        public final List<Event> events = new ArrayList<>();
        private String userId;
        private boolean enabled = true;

        /** Sets the user id. */
        public void zzN(String userId) {
            this.userId = userId;
        }

        /** Turns collection on or off. */
        public void zzL(boolean enabled) {
            this.enabled = enabled;
        }

        /** Logs an event. */
        public void zzy(String name, Bundle params) {
            if (enabled)
                events.add(new Event(name, params == null ? new Bundle() : new Bundle(params), userId));
        }
    }
}
