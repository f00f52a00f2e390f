package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdColony SDK, which is not served here: a filled interstitial, opened when shown and closed once its video played.
 */
public class AdColonyInterstitial {
    /** How long a video plays before it ends, in ms. */
    static final long VIDEO_MILLIS = 10000;
    private AdColonyInterstitialListener adListener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        adListener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown || adListener == null) {
            return false;
        }
        shown = true;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                adListener.onOpened(AdColonyInterstitial.this);
            }
        });
        // Closes after a fixed delay, not when the viewer closes the ad.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onClosed(AdColonyInterstitial.this);
                }
            }
        }, VIDEO_MILLIS);
        return true;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        adListener = listener;
    }

    public boolean destroy() {
        adListener = null;
        return true;
    }
}
