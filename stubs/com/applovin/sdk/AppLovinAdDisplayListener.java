package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, which is not served here: the display listener.
 */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
