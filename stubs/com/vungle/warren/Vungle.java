package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK, which is not served here: init with an app id, ads of placements loaded on request and played through, for their length.
 */
public class Vungle {
    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    /** How long a video plays before it ends, in ms. */
    static final long VIDEO_MILLIS = 10000;
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = appId != null && appId.length() > 0;
                if (initialized) {
                    callback.onSuccess();
                } else {
                    callback.onError(new IllegalArgumentException("no app id"));
                }
            }
        });
    }

    /**
     * Empty here, unlike the Vungle SDK, which records the given consent status.
     */
    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (initialized && placementId != null && placementId.length() > 0) {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new IllegalStateException("no ad"));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean canPlay = loaded.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!canPlay) {
                    callback.onError(placementId, new IllegalStateException("not loaded"));
                    return;
                }
                callback.onAdStart(placementId);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdEnd(placementId, true, false);
                    }
                }, VIDEO_MILLIS);
            }
        });
    }
}
