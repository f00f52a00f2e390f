package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ironSource SDK (demand-only API), which is not served here: once started with an app key, interstitial instances load on request, and the
 * rewarded video of the default instance "0" becomes available by itself.
 */
public class IronSource {
    public static final String DEFAULT_INSTANCE = "0";
    /** How long a video plays before it ends, in ms. */
    static final long VIDEO_MILLIS = 10000;

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    private static boolean started;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> availableVideos = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Ignored here; the SDK records the consent.
     */
    public static void setConsent(boolean consent) {
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        started = appKey != null && appKey.length() > 0;
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            availableVideos.add(DEFAULT_INSTANCE);
                        }
                        rewardedListener.onRewardedVideoAvailabilityChanged(DEFAULT_INSTANCE, started);
                    }
                });
            }
        }
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (started && instanceId != null && instanceId.length() > 0) {
                    readyInterstitials.add(instanceId);
                    interstitialListener.onInterstitialAdReady(instanceId);
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError("no fill"));
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = readyInterstitials.remove(instanceId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError("not ready"));
                    return;
                }
                interstitialListener.onInterstitialAdOpened(instanceId);
                interstitialListener.onInterstitialAdShowSucceeded(instanceId);
                interstitialListener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return availableVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        // Availability stays after a show, so one video can replay; the SDK withdraws it until
        // another loads.
        final boolean available = availableVideos.contains(instanceId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!available) {
                    rewardedListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError("not available"));
                    return;
                }
                rewardedListener.onRewardedVideoAdOpened(instanceId);
                // Always rewards after ten seconds; the SDK rewards only a video the user watches.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedListener.onRewardedVideoAdRewarded(instanceId, new Placement());
                        rewardedListener.onRewardedVideoAdClosed(instanceId);
                    }
                }, VIDEO_MILLIS);
            }
        });
    }
}
