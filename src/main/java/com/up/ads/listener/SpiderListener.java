package com.up.ads.listener;

/**
 * Hears the auction service's answer for a registered ad object, as "user_request_product".
 */
public interface SpiderListener {
    void onSuccess(String result);

    /**
     * Also called when the request itself fails, with the same fn.
     */
    void onFailed(String result);
}
