/*
 * Public interstitial ad built on InterstitialAdWrapper, whose load and listener setters it
 * forwards unchanged. The Activity constructor registers the Activity with UPAdsSdk so that
 * getContext prefers it. A static helper opens a debug screen showing load state.
 */
package com.up.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.up.ads.debug.UPInterstitialDebugActivity;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.interstitial.InterstitialAdWrapper;

/**
 * 插屏广告
 * <p>
 * 业务流程
 * 1、初始化{@link com.up.ads.UPInterstitialAd#UPInterstitialAd(Activity, String) }</br>
 * 2、加载广告{@link #load(UPInterstitialLoadCallback)}</br>
 * </p>
 */

public class UPInterstitialAd extends InterstitialAdWrapper {

    public UPInterstitialAd(Activity activity, String unitId) {
        super(activity, unitId);
        UPAdsSdk.setActivity(activity);
    }

    @Override
    public void load(UPInterstitialLoadCallback loadCallback) {
        super.load(loadCallback);
    }

    @Override
    public void setUpInterstitialAdListener(UPInterstitialAdListener upInterstitialAdListener) {
        super.setUpInterstitialAdListener(upInterstitialAdListener);
    }

    /**
     * 插屏广告
     *
     * @param context
     * @param unitId
     */
    @Deprecated
    public UPInterstitialAd(Context context, String unitId) {
        // The deprecated path never calls UPAdsSdk.setActivity, so getContext keeps whichever
        // Activity or application context it already had.
        super(context, unitId);
    }

    /**
     * debug 功能,查看广告加载情况
     * @param activity
     */
    public static void showInterstitialDebugActivity(Activity activity){
        // Started from the given activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
        Intent intent = new Intent(activity,UPInterstitialDebugActivity.class);
        activity.startActivity(intent);
    }
}
