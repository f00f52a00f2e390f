/*
 * Adapts Chartboost's static rewarded video API to the reward adapter interface through a single
 * adapter bound to the latest Activity. The first load starts the SDK. The delegate's
 * didInitialize then sets the static initialized flag and caches a video. Later loads either
 * report an already cached video at once or cache another. Delegate callbacks send load outcomes
 * to the stored LoadCallback and display events to the listener kept in ListenerRegistry, for both
 * rewarded video and interstitial events.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.ListenerRegistry;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

/**
 * Chartboost 激励视频广告适配器。
 */
public class ChartboostRewardAdapter extends BaseRewardAdapter {

    /**
     * Only an Activity works, since Chartboost calls take one; any other context gives null. The
     * latest Activity is used for later calls.
     */
    public static ChartboostRewardAdapter getInstance(Context context) {
        if(!(context instanceof Activity)) return null;

        if (instance == null) {

            synchronized (ChartboostRewardAdapter.class) {
                if (instance == null) {
                    instance = new ChartboostRewardAdapter(context);
                }
            }
        }
        instance.activity = (Activity) context;
        return instance;
    }

    private Activity activity;

    private ChartboostRewardAdapter(Context context) {
        this.activity = (Activity) context;
    }

    private static ChartboostRewardAdapter instance;

    @Override
    public String getType() {
        return AdNetwork.CHARTBOOST.getName();
    }

    private LoadCallback listener;
    /**
     * Static and set only by didInitialize; until then every load takes the startup branch again.
     */
    public static boolean initialized = false;

    @Override
    public void load(LoadCallback loadCallback) {
        if (this.affInfo == null) return;
        if (TextUtils.isEmpty(this.affInfo.appId) || TextUtils.isEmpty(this.affInfo.appSignature)) {
            return;
        }
        // Chartboost caches and shows per location, so an empty location falls back to "Default",
        // and the same name is then used by isReady and show.
        if(TextUtils.isEmpty(this.affInfo.location)){
            this.affInfo.location = "Default";
        }
        this.listener = loadCallback;

        // Already initialized with a video cached for this location: report loaded at once; the
        // duration is reset to -1 because no load was timed.
        if (initialized && isReady()) {
            super.resetLoadDuration();
            if (loadCallback != null) {
                loadCallback.onLoaded(affInfo.getKey());
            }
        } else if (!initialized) {
            // The delegate is set before starting so that didInitialize, which marks the load
            // start and caches the first video, reaches this adapter.
            Chartboost.setDelegate(delegate);

            // Data collection is restricted while the privacy terms are not accepted.
            Chartboost.restrictDataCollection(this.activity, !AccessPrivacyInfoManager.isPrivacyInfoAccepted(this.activity));

            Chartboost.startWithAppId(this.activity, this.affInfo.appId, this.affInfo.appSignature);
            Chartboost.onCreate(this.activity);
            Chartboost.onStart(this.activity);
            // resume 为广告从后台返回前台时回调
            Chartboost.onResume(this.activity);


        } else {
            // Initialized but nothing cached for the location: time and request a new video;
            // didCacheRewardedVideo or didFailToLoadRewardedVideo reports the outcome.
            super.markLoadStart();
            // 请求广告，请求成功后调用 didCacheRewardedVideo
            Chartboost.cacheRewardedVideo(this.affInfo.location);

        }
    }

    @Override
    public boolean isReady() {
        // Readiness is per location, so it depends on the affInfo.location set by load.
        return Chartboost.hasRewardedVideo(this.affInfo.location) && (AdGate.isChartboostEnabled());
    }

    @Override
    public void show() {
        if (isReady()) {
            markShown();
            // The lifecycle calls are replayed against the stored Activity, which getInstance
            // keeps current, before the video is shown.
            Chartboost.onCreate(this.activity);
            Chartboost.onStart(this.activity);
            // resume 为广告从后台返回前台时回调
            Chartboost.onResume(this.activity);
            Chartboost.showRewardedVideo(this.affInfo.location);
        }
    }

    @Override
    public void destroy() {
        // Chartboost: 不需要销毁
    }

    @Override
    public void recycleForPreload(){
        // Chartboost: 暂不支持回收
    }

    @Override
    public void restoreForPreload() {
        // Chartboost: 暂不支持恢复
    }

    @Override
    public void setAdListener(BaseAdListener baseAdListener){
        ListenerRegistry.setChartboostListener(baseAdListener);
    }

    ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location); // 视频广告缓存回调
            markLoadEnd();
            if (listener != null) {
                // The result key is platformId and location joined by an underscore; for example,
                // platformId 12 and location Default give 12_Default.
                listener.onLoaded(affInfo.platformId + "_" + location);
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            // Interstitial caching is reported to the same load callback as rewarded video, but
            // without ending the load timer.
            super.didCacheInterstitial(location); // 插页广告缓存回调
            if (listener != null) {
                listener.onLoaded(affInfo.platformId + "_" + location);
            }
        }


        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error); // 视频广告缓存失败回调
            if (listener != null) {
                // The failure message carries the Chartboost impression error as text.
                listener.onError(
                        affInfo.platformId + "_" + location,
                        "ChartboostRewardVideoAdapter failed with code: " + error.toString());
            }

        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error); // 插页广告缓存失败回调
            if (listener != null) {
                listener.onError(
                        affInfo.platformId + "_" + location,
                        "ChartboostRewardVideoAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location); // 视频广告关闭回调
            if (ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location); // 插页广告关闭回调
            if (ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            // The close comes from didCloseRewardedVideo, not from the click.
            super.didClickRewardedVideo(location); // 视频广告点击回调
            if (ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdClicked();
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location); // 插页广告点击回调
            if (ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdClicked();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location); // 视频广告展示回调
            if (ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdShown();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location); // 插页广告展示回调
            if (ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdShown();
            }

        }

        @Override
        public void didInitialize() {
            // Runs once the SDK has started: marks the adapter initialized and performs the first
            // cache for the current location, timing it like any later load.
            super.didInitialize();
            //初始化成功
            initialized = true;
            markLoadStart();
            Chartboost.cacheRewardedVideo(affInfo.location);

        }

    };

}
