package com.devtodev.analytics.external.analytics;

/**
 * Stand-in for the DevToDev SDK's currency accrual type.
 */
public enum DTDAccrualType {
    Earned,
    Bought
}
