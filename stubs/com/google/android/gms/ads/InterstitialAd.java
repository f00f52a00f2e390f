package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: an interstitial that opens and closes when shown.
 */
public class InterstitialAd {
    private String unitId;
    private AdListener adListener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        unitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                ready = !StandIn.isEmpty(unitId);
                if (adListener == null) {
                    return;
                }
                if (ready) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(StandIn.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return ready;
    }

    public void show() {
        // Opens and closes even when not loaded; the SDK shows nothing then.
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            }
        });
    }
}
