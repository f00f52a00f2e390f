package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, which is not served here: the load listener.
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
