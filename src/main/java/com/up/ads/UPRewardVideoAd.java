/*
 * One reward video ad per process, built on RewardVideoWrapper. getInstance creates the instance
 * lazily under a class lock; construction registers the Activity with UPAdsSdk and calls
 * preloadAd. Later getInstance calls return the same instance and ignore their Activity argument.
 */
package com.up.ads;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.debug.UPRewardVideoDebugActivity;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;
import com.up.ads.wrapper.video.RewardVideoWrapper;

/**
 * 激励视频广告
 * <p>
 * 业务流程
 * 1、初始化{@link #getInstance(Activity)}</br>
 * 2、绑定回调事件{@link #setUpVideoAdListener(UPRewardVideoAdListener)}</br>
 * 3、加载广告{@link #load(UPRewardVideoLoadCallback)}</br>
 * </p>
 */
public class UPRewardVideoAd extends RewardVideoWrapper {
    private static UPRewardVideoAd sRewardVideoAd;

    protected UPRewardVideoAd(Activity context) {
        super(context);
        UPAdsSdk.setActivity(context);
        // preloadAd runs inside the first getInstance call, before the caller can set a listener.
        preloadAd();
    }


    /**
     * 单例
     *
     * @param context
     * @return
     */
    public static UPRewardVideoAd getInstance(Activity context) {
        // The unlocked check skips locking once the instance exists; the locked re-check stops two
        // racing threads from each building one.
        if (sRewardVideoAd == null) {
            synchronized (UPRewardVideoAd.class) {
                if (sRewardVideoAd == null) {
                    sRewardVideoAd = new UPRewardVideoAd(context);
                }
            }
        }
        return sRewardVideoAd;
    }


    @Override
    public void load(UPRewardVideoLoadCallback loadCallback) {
        super.load(loadCallback);
    }

    @Override
    public void setUpVideoAdListener(UPRewardVideoAdListener adListener) {
        super.setUpVideoAdListener(adListener);
    }

    /**
     * 查看激励视频广告的各种状态
     * @param activity
     */
    public static void showVideoDebugActivity(Activity activity){
       // Started from the given activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
       Intent intent = new Intent(activity,UPRewardVideoDebugActivity.class);
       activity.startActivity(intent);
    }


}
