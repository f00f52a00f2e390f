package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK, which is not served here: the play callback.
 */
public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
