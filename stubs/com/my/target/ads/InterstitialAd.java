package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the myTarget SDK, which is not served here: a full-screen ad of a slot, displayed when shown and dismissed once its video played; slot 0 has
 * no ad.
 */
public class InterstitialAd {

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }

    /** How long a video plays before it ends, in ms. */
    static final long VIDEO_MILLIS = 10000;
    private final int slotId;
    private InterstitialAdListener adListener;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (slotId == 0) {
                    adListener.onNoAd("No ad", InterstitialAd.this);
                } else {
                    adListener.onLoad(InterstitialAd.this);
                }
            }
        });
    }

    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                adListener.onDisplay(InterstitialAd.this);
            }
        });
        // Always completes and dismisses after ten seconds; the SDK waits for the user to close.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                adListener.onVideoCompleted(InterstitialAd.this);
                adListener.onDismiss(InterstitialAd.this);
            }
        }, VIDEO_MILLIS);
    }

    public void destroy() {
        adListener = null;
    }
}
