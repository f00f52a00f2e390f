package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK, which is not served here: the load callback.
 */
public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
