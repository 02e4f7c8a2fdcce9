package com.devtodev.analytics.external.analytics;

import java.util.Map;

/**
 * Stand-in for the DevToDev SDK's progression finish parameters.
 */
public class DTDFinishProgressionEventParameters {
    long duration;
    boolean successfulCompletion;
    Map<String, ?> spent;
    Map<String, ?> earned;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSuccessfulCompletion(boolean successfulCompletion) {
        this.successfulCompletion = successfulCompletion;
    }

    public void setSpent(Map<String, ?> spent) {
        this.spent = spent;
    }

    public void setEarned(Map<String, ?> earned) {
        this.earned = earned;
    }
}
