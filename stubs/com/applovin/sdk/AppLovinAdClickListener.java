package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, which is not served here: the click listener.
 */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
