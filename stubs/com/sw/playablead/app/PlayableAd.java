package com.sw.playablead.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the PlayableAds SDK, which is not served here: what its ads share: a load answered on the main looper, filled for a known
 * app key or id, and a show that displays, rewards where the ad rewards, and closes.
 */
abstract class PlayableAd {
    private final String id;
    private boolean ready;

    PlayableAd(String id) {
        this.id = id;
    }

    abstract void loaded(boolean filled);

    abstract void shown();

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = id != null && id.length() > 0;
                loaded(ready);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown();
            }
        });
    }

    static void load(PlayableAdListener listener, boolean filled) {
        if (listener == null) {
            return;
        }
        if (filled) {
            listener.onAdLoaded();
        } else {
            listener.onAdLoadFailed();
        }
    }

    static void load(PlayableRewardListener listener, boolean filled) {
        if (listener == null) {
            return;
        }
        if (filled) {
            listener.onAdLoaded();
        } else {
            listener.onAdLoadFailed();
        }
    }

    static void show(PlayableAdListener listener) {
        if (listener != null) {
            listener.onAdDisplayed();
            listener.onAdClosed();
        }
    }

    static void show(PlayableRewardListener listener) {
        if (listener != null) {
            listener.onAdDisplayed();
            listener.onAdReward();
            listener.onAdClosed();
        }
    }
}
