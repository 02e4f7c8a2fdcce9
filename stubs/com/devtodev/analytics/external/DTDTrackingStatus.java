package com.devtodev.analytics.external;

/**
 * Stand-in for the DevToDev SDK's tracking status: whether events are kept at all.
 */
public enum DTDTrackingStatus {
    Enable,
    Disable
}
