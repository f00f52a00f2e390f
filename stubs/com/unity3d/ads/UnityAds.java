package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK, which is not served here: a game here has the two default placements, "video" and "rewardedVideo",
 * ready once the game is initialized; a shown video plays to its end, for its length.
 */
public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE
    }

    /** How long a video plays before it ends, in ms. */
    static final long VIDEO_MILLIS = 10000;
    private static final String[] DEFAULT_PLACEMENTS = {"video", "rewardedVideo"};
    private static IUnityAdsListener listener;
    private static final Set<String> ready = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.length() == 0) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no game id");
                    return;
                }
                for (String placement : DEFAULT_PLACEMENTS) {
                    ready.add(placement);
                    listener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * Plays a placement even when it is not ready, unlike Unity Ads, which does not show an ad
     * that is not ready.
     */
    public static void show(Activity activity, final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placementId);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                if (listener instanceof IUnityAdsExtendedListener) {
                    ((IUnityAdsExtendedListener) listener).onUnityAdsPlacementStateChanged(placementId, PlacementState.READY, PlacementState.READY);
                }
            }
        }, VIDEO_MILLIS);
    }
}
