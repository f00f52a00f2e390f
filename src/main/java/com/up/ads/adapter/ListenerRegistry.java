/*
 * Static slots that let network callbacks reach the BaseAdListener an adapter registered, with one
 * slot each for Unity, ironSource, Chartboost and the rewarded video. Each setter replaces the
 * previous listener, and each getter returns null until its setter is called.
 */
package com.up.ads.adapter;

public class ListenerRegistry {

    /**
     * Plain static fields with no synchronization. Two adapters of one network share a slot, so
     * the later setter call wins.
     */
    private static BaseAdListener unityListener;
    private static BaseAdListener ironSourceListener;
    private static BaseAdListener chartboostListener;
    private static BaseAdListener rewardedListener;

    public static BaseAdListener getUnityListener() {
        return unityListener;
    }

    public static void setUnityListener(BaseAdListener listener) {
        unityListener = listener;
    }

    public static BaseAdListener getIronSourceListener() {
        return ironSourceListener;
    }

    public static void setIronSourceListener(BaseAdListener listener) {
        ironSourceListener = listener;
    }

    /**
     * The ironSource rewarded video's slot, apart from its interstitial's.
     */
    public static BaseAdListener getListener() {
        return rewardedListener;
    }

    public static void setListener(BaseAdListener listener) {
        rewardedListener = listener;
    }

    public static BaseAdListener getChartboostListener() {
        return chartboostListener;
    }

    public static void setChartboostListener(BaseAdListener listener) {
        chartboostListener = listener;
    }
}
