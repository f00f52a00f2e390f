package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Amazon Mobile Ads SDK, which is not served here: the app key; loads answer on the main looper and fail without a key.
 */
public class AdRegistration {
    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    static boolean load(final Ad ad, final AdListener listener) {
        final boolean registered = appKey != null && appKey.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (registered) {
                    listener.onAdLoaded(ad, new AdProperties());
                } else {
                    listener.onAdFailedToLoad(ad, new AdError());
                }
            }
        });
        return registered;
    }
}
