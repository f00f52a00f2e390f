/*
 * Wraps the AdMob rewarded video SDK as one shared reward adapter. load builds a request and hands
 * the SDK work to a serial thread. The listener turns SDK events into load results for the
 * LoadCallback and display events for adListener. The adLoaded and loading flags are written by
 * load and by the listener, and isReady and show depend on them. A load call made while another is
 * still in flight is ignored, except that it replaces the callback that will receive the result.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

/**
 * Admob 激励视频广告适配器。
 */
public class AdmobRewardAdapter extends BaseRewardAdapter {

    private static AdmobRewardAdapter instance;

    /**
     * Double-checked lazy singleton; only the context passed on the first call is kept, and later
     * contexts are ignored.
     */
    public static AdmobRewardAdapter getInstance(Context context) {
        if (instance == null) {

            synchronized (AdmobRewardAdapter.class) {
                if (instance == null) {
                    instance = new AdmobRewardAdapter(context);
                }
            }
        }
        return instance;
    }

    private Context context;

    private AdmobRewardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the SDK ad object itself, so it is non-null once the first load has reached the
     * serial thread, and it stays set because later loads reuse it.
     */
    @Override
    public Object getBidInfo(){
        return rewardedVideoAd;
    }
    @Override
    public boolean hasBidInfo(){
        return getBidInfo()!=null;
    }

    @Override
    public String getType() {
        return AdNetwork.ADMOB.getName();
    }

    private RewardedVideoAd rewardedVideoAd;

    private boolean adLoaded = false;
    private LoadCallback loadCallback;
    private boolean loading = false;

    @Override
    public void load(LoadCallback loadCallback) {
        if (this.affInfo == null) return;
        if (TextUtils.isEmpty(this.affInfo.unitId)) return;

        // Stored before the in-flight check, so a repeated call swaps in its callback and that
        // callback gets the pending result.
        this.loadCallback = loadCallback;
        // 防止下列load方法被多次调用
        if (loading) {
            return;
        }
        Class<? extends MediationAdapter> networkExtrasClass = AdMobAdapter.class;
        Bundle extras = new Bundle();
        // 设置消息聚合平台不要自动刷新 广告
        extras.putBoolean("_noRefresh", true);
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(context)) {
            // Asks AdMob for non-personalized ads while the user has not accepted the privacy
            // terms.
            extras.putString("npa", "1");
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(networkExtrasClass, extras);
        final AdRequest adRequest = builder.build();
        // Set here rather than on the worker, so a second load issued before the runnable starts
        // already sees loading and returns.
        adLoaded = false;
        loading = true;
        ThreadHelper.runOnSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(affInfo.appId)) {
                        MobileAds.initialize(UPAdsSdk.getContext(), affInfo.appId);
                    }

                    // One ad object is created and then reused by every later load.
                    if (rewardedVideoAd == null) {
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(UPAdsSdk.getContext());
                    }
                    rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
                    markLoadStart();
                    rewardedVideoAd.loadAd(affInfo.unitId, adRequest);
                } catch (Throwable throwable) {
                    // Clearing loading lets the next load try again after a failure.
                    loading = false;
                    if (loadCallback != null) {
                        loadCallback.onError(
                                affInfo.getKey(),
                                "AdmobRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }


    @Override
    public boolean isReady() {
        // On the main thread the SDK is asked directly; on other threads the adLoaded flag kept by
        // the listener stands in for it.
        if (ThreadHelper.isMainThread()) {
            return rewardedVideoAd != null && rewardedVideoAd.isLoaded() && AdGate.isAdmobEnabled();
        } else {
            return rewardedVideoAd != null && adLoaded && AdGate.isAdmobEnabled();
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            markShown();
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        try {
            // A null ad, when no load ever ran, throws here and the exception is swallowed, so
            // destroy does nothing.
            rewardedVideoAd.destroy(context);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void recycleForPreload() {
        // 不支持回收
    }

    @Override
    public void restoreForPreload() {
        // 不支持恢复
    }


    RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            markLoadEnd();
            adLoaded = true;
            loading = false;
            if (loadCallback != null) {
                loadCallback.onLoaded(affInfo.getKey());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // Cleared on open so an ad already being shown no longer counts as ready on threads
            // that read the flag.
            adLoaded = false;
            if(adListener != null){
                adListener.onAdShown();
            }
        }

        @Override
        public void onRewardedVideoStarted() {

        }


        @Override
        public void onRewardedVideoAdClosed() {
            adLoaded = false;
            if(adListener != null){
                adListener.onAdClosed();
            }

        }

        @Override
        public void onRewarded(final RewardItem rewardItem) {
            if(adListener != null){
                adListener.onAdRewarded();
            }

        }

        // AdMob's leave-application event is reported as a click.
        @Override
        public void onRewardedVideoAdLeftApplication() {
            if(adListener != null){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            // Both flags are reset so a new load is accepted and the adapter is not ready; the
            // error carries the SDK's numeric code.
            loading = false;
            adLoaded = false;
            if (loadCallback != null) {
                loadCallback.onError(affInfo.getKey(), "AdmobRewardVideoAdapter failed with code: " + i);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };
}
