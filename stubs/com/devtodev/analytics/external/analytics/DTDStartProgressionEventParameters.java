package com.devtodev.analytics.external.analytics;

/**
 * Stand-in for the DevToDev SDK's progression start parameters; the code sets the obfuscated
 * field b, the source (group) of the progression.
 */
public class DTDStartProgressionEventParameters {
    public String b;
}
