package com.up.ads.wrapper.video;

/**
 * Hears whether a rewarded video loaded.
 */
public interface UPRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed();
}
