package com.sw.playablead.app;

import android.content.Context;

/**
 * Stand-in for the PlayableAds SDK, which is not served here: the rewarded video of an id.
 */
public class PlayableRewardAd extends PlayableAd {
    private PlayableRewardListener adListener;

    private PlayableRewardAd(String id) {
        super(id);
    }

    public static PlayableRewardAd getInstance(Context context, String id, boolean ipForeign) {
        return new PlayableRewardAd(id);
    }

    public void setAdListener(PlayableRewardListener listener) {
        adListener = listener;
    }

    public void setDebug(boolean debug) {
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
