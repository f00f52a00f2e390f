package com.up.ads.wrapper.interstitial;

/**
 * Hears whether the interstitial of a placement loaded.
 */
public interface UPInterstitialLoadCallback {
    void onLoadSuccessed(String placement);

    void onLoadFailed(String placement);
}
