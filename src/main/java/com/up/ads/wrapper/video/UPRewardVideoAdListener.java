package com.up.ads.wrapper.video;

/**
 * Hears a shown rewarded video: displayed, clicked, rewarded or not, closed.
 */
public interface UPRewardVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdReward();

    void onVideoAdDontReward(String msg);
}
