package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: a rewarded video that plays through, for its length, and closes when shown.
 */
public class RewardedVideoAd extends FullScreenAd {
    /** How long a video plays before it ends, in ms. */
    static final long VIDEO_MILLIS = 10000;
    private RewardedVideoAdListener adListener;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        adListener = listener;
    }

    @Override
    AdListener listener() {
        return adListener;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                adListener.onLoggingImpression(RewardedVideoAd.this);
            }
        });
        // Always completes after ten seconds; the SDK needs the user to watch.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                adListener.onRewardedVideoCompleted();
                adListener.onRewardedVideoClosed();
            }
        }, VIDEO_MILLIS);
        return true;
    }
}
