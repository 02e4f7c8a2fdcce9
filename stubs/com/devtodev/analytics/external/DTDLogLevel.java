package com.devtodev.analytics.external;

/**
 * Stand-in for the DevToDev SDK's log level (only the level the code sets).
 */
public enum DTDLogLevel {
    Error
}
