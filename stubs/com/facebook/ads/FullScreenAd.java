package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: what its interstitial and rewarded video share: a load answered on the main looper, from
 * the placement id or a bid payload.
 */
abstract class FullScreenAd implements Ad {
    final String placementId;
    boolean loaded;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    abstract AdListener listener();

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadAd() {
        load(placementId);
    }

    public void loadAdFromBid(String payload) {
        load(payload);
    }

    private void load(final String source) {
        post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty id or payload fills here; the SDK fetches and validates one.
                loaded = source != null && source.length() > 0;
                if (listener() == null) {
                    return;
                }
                if (loaded) {
                    listener().onAdLoaded(FullScreenAd.this);
                } else {
                    listener().onError(FullScreenAd.this, new AdError("No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}
