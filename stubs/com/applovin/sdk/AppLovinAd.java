package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, which is not served here: a received ad.
 */
public interface AppLovinAd {
    String getZoneId();
}
