package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK, which is not served here: load errors.
 */
public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
