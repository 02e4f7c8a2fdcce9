package com.devtodev.analytics.external.analytics;

import android.content.Context;

import com.devtodev.analytics.external.DTDTrackingStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the DevToDev analytics SDK: keeps every event it is given (name and fields), in
 * order, for the user id of its configuration, and none while tracking is off or before initialize.
 */
public class DTDAnalytics {
    /** One event as the analytics service receives it. */
    public static final class Event {
        public final String userId;
        public final String name;
        public final Map<String, Object> fields;

        Event(String userId, String name, Map<String, Object> fields) {
            this.userId = userId;
            this.name = name;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return name + fields;
        }
    }

    /** Every event kept, in the order given. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private String userId = "";
    private boolean tracking = false;

    /** Limits what is collected about children; this stand-in collects nothing about the device. */
    public void coppaControlEnable() {
    }

    public void initialize(String appKey, DTDAnalyticsConfiguration configuration, Context context) {
        userId = configuration.userId;
        tracking = configuration.trackingStatus == DTDTrackingStatus.Enable;
    }

    /** Hands the callback an id made from the user id, the same for the same user. */
    public void getObfuscatedAccountId(Function1<? super String, Unit> callback) {
        callback.invoke(UUID.nameUUIDFromBytes(userId.getBytes(StandardCharsets.UTF_8)).toString());
    }

    public void setTrackingAvailability(boolean value) {
        tracking = value;
    }

    public void currencyAccrual(String currency, int amount, String source, DTDAccrualType type) {
        keep("currencyAccrual", "currency", currency, "amount", amount, "source", source, "type", type);
    }

    public void currentBalance(Map<String, ?> balance) {
        keep("currentBalance", "balance", new LinkedHashMap<>(balance));
    }

    public void levelUp(int level, Map<String, ?> balance) {
        keep("levelUp", "level", level, "balance", new LinkedHashMap<>(balance));
    }

    public void customEvent(String eventName, DTDCustomEventParameters parameters) {
        keep("customEvent", "name", eventName, "parameters", new LinkedHashMap<>(parameters.values));
    }

    public void startProgressionEvent(String progressionName, DTDStartProgressionEventParameters parameters) {
        keep("startProgressionEvent", "name", progressionName, "source", parameters.b);
    }

    public void finishProgressionEvent(String progressionName, DTDFinishProgressionEventParameters parameters) {
        keep("finishProgressionEvent", "name", progressionName, "duration", parameters.duration,
                "success", parameters.successfulCompletion, "spent", new LinkedHashMap<>(parameters.spent),
                "earned", new LinkedHashMap<>(parameters.earned));
    }

    public void realCurrencyPayment(String orderId, double price, String productId, String currency) {
        keep("realCurrencyPayment", "orderId", orderId, "price", price, "productId", productId, "currency", currency);
    }

    public void subscriptionPayment(String orderId, double price, String productId, String currency) {
        keep("subscriptionPayment", "orderId", orderId, "price", price, "productId", productId, "currency", currency);
    }

    public void subscriptionHistory(List<String> purchases) {
        keep("subscriptionHistory", "purchases", new ArrayList<>(purchases));
    }

    public void virtualCurrencyPayment(String realCurrency, String realCurrencyAmount, int virtualAmount,
            int paymentType, String currency) {
        keep("virtualCurrencyPayment", "realCurrency", realCurrency, "realCurrencyAmount", realCurrencyAmount,
                "virtualAmount", virtualAmount, "paymentType", paymentType, "currency", currency);
    }

    /** Keeps the event, fields given as name, value pairs, while tracking is on. */
    private void keep(String name, Object... pairs) {
        if (!tracking)
            return;
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            fields.put((String) pairs[i], pairs[i + 1]);
        events.add(new Event(userId, name, fields));
    }
}
