package com.sw.playablead.app;

import android.content.Context;

/**
 * Stand-in for the PlayableAds SDK, which is not served here: an interstitial of an app key.
 */
public class PlayableInterstitialAd extends PlayableAd {
    private PlayableAdListener adListener;

    public PlayableInterstitialAd(Context context, String appKey, boolean ipForeign) {
        super(appKey);
    }

    public void setAdListener(PlayableAdListener listener) {
        adListener = listener;
    }

    public void setDebug(boolean debug) {
    }

    public void setCpApId(String cpApId) {
    }

    public void destroy() {
        adListener = null;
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
