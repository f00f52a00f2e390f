package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Amazon Mobile Ads SDK, which is not served here: an interstitial that is dismissed once shown.
 */
public class InterstitialAd implements Ad {
    private AdListener adListener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        adListener = listener;
    }

    public boolean loadAd() {
        ready = AdRegistration.load(this, adListener);
        return ready;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        // Dismissed at once; the SDK waits for the user.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
