package com.up.ads.adapter;

/**
 * Process-wide single slots, one per network. Setting a slot replaces the previous listener, and a
 * slot is null until it is set.
 */
public class ListenerRegistry {

    private static BaseAdListener unityListener;
    private static BaseAdListener ironSourceListener;
    private static BaseAdListener chartboostListener;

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

    public static BaseAdListener getChartboostListener() {
        return chartboostListener;
    }

    public static void setChartboostListener(BaseAdListener listener) {
        chartboostListener = listener;
    }
}
