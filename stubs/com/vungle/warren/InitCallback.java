package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK, which is not served here: the init callback.
 */
public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
