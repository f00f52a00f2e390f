package com.sw.playablead.app;

/**
 * Stand-in for the PlayableAds SDK, which is not served here: the interstitial listener.
 */
public interface PlayableAdListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClicked();

    void onAdClosed();

    void onAdDisplayed();
}
