package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK, which is not served here: a filled interstitial, opened and closed when shown.
 */
public class AdColonyInterstitial {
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
                adListener.onClosed(AdColonyInterstitial.this);
            }
        });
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
