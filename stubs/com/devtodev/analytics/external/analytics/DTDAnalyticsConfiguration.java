package com.devtodev.analytics.external.analytics;

import com.devtodev.analytics.external.DTDLogLevel;
import com.devtodev.analytics.external.DTDTrackingStatus;

/**
 * Stand-in for the DevToDev SDK's analytics configuration: the log level, the user id the events
 * are kept for and whether tracking starts on (it does unless set off).
 */
public class DTDAnalyticsConfiguration {
    DTDLogLevel logLevel = DTDLogLevel.Error;
    String userId = "";
    DTDTrackingStatus trackingStatus = DTDTrackingStatus.Enable;

    public void setLogLevel(DTDLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTrackingAvailability(DTDTrackingStatus trackingStatus) {
        this.trackingStatus = trackingStatus;
    }
}
