package com.up.ads.loading.item;

/**
 * Told once the ad config is ready.
 */
public interface ShowCallback {
    /**
     * Takes no arguments; a callee reads the config itself.
     */
    void onShow();
}
