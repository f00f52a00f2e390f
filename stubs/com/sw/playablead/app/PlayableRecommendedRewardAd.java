package com.sw.playablead.app;

/**
 * Stand-in for the PlayableAds SDK, which is not served here: a recommended (house) rewarded video.
 */
public class PlayableRecommendedRewardAd extends PlayableAd {
    private PlayableRewardListener adListener;

    PlayableRecommendedRewardAd(String appKey) {
        super(appKey);
    }

    public void setAdListener(PlayableRewardListener listener) {
        adListener = listener;
    }

    @Override
    void loaded(boolean filled) {
        load(adListener, filled);
    }

    @Override
    void shown() {
        show(adListener);
    }
}
