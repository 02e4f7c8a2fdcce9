package com.devtodev.analytics.external.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the DevToDev SDK's custom event parameters: named values, in the order added.
 */
public class DTDCustomEventParameters {
    final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Only String values here; the SDK's also takes numbers and booleans.
     */
    public void add(String key, String value) {
        values.put(key, value);
    }
}
