package com.up.ads.wrapper.interstitial;

/**
 * Hears a shown interstitial: displayed, clicked, closed.
 */
public interface UPInterstitialAdListener {
    void onClicked();

    void onClosed();

    void onDisplayed();
}
