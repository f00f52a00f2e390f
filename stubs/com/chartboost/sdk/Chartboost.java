package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK, which is not served here: one process-wide delegate; ads of a location are cached once the SDK is
 * started with an app id, and displayed and closed when shown (a rewarded video once played).
 */
public class Chartboost {
    /** How long a video plays before it ends, in ms. */
    static final long VIDEO_MILLIS = 10000;
    private static ChartboostDelegate delegate;
    private static boolean started;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    /**
     * Ignored by this stub; Chartboost restricts the data it collects.
     */
    public static void restrictDataCollection(Context context, boolean restrict) {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = appId != null && appId.length() > 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (started && delegate != null) {
                    delegate.didInitialize();
                }
            }
        });
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (started && location != null && location.length() > 0) {
                    interstitials.add(location);
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        interstitials.remove(location);
        // Closes right after display, unlike Chartboost, which waits for the user.
        post(new Runnable() {
            @Override
            public void run() {
                delegate.didDisplayInterstitial(location);
                delegate.didCloseInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (started && location != null && location.length() > 0) {
                    rewardedVideos.add(location);
                    delegate.didCacheRewardedVideo(location);
                } else {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        rewardedVideos.remove(location);
        post(new Runnable() {
            @Override
            public void run() {
                delegate.didDisplayRewardedVideo(location);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                delegate.didCloseRewardedVideo(location);
            }
        }, VIDEO_MILLIS);
    }
}
