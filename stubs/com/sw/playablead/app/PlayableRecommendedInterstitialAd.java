package com.sw.playablead.app;

/**
 * Stand-in for the PlayableAds SDK, which is not served here: a recommended (house) interstitial.
 */
public class PlayableRecommendedInterstitialAd extends PlayableAd {
    private PlayableAdListener adListener;

    PlayableRecommendedInterstitialAd(String appKey) {
        super(appKey);
    }

    public void setAdListener(PlayableAdListener listener) {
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
