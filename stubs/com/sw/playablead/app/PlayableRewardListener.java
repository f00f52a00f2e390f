package com.sw.playablead.app;

/**
 * Stand-in for the PlayableAds SDK, which is not served here: the rewarded listener.
 */
public interface PlayableRewardListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClicked();

    void onAdClosed();

    void onAdDisplayed();

    void onAdReward();

    void onAdNoReward(String reason);
}
