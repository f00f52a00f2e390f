/*
 * Drives the static Chartboost SDK for interstitials and needs an Activity context. The first load
 * registers the delegate, applies the privacy restriction, starts the SDK with appId and appKey,
 * and forwards the activity lifecycle. Caching begins only when the delegate's didInitialize
 * fires, which sets the initialized flag held on ChartboostRewardAdapter. Later loads either
 * report success at once when an interstitial is already cached for affInfo.location, or request a
 * new cache. Display, click and close events go to the listener held in ListenerRegistry, not to
 * adListener.
 */
package com.up.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.ListenerRegistry;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.reward.ChartboostRewardAdapter;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class ChartboostInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Returns null for a non-Activity Context, because the SDK calls below all need an Activity.
     */
    public static ChartboostInterstitialAdapter create(Context context) {
        if(!(context instanceof Activity)) {
            return null;
        }
        return new ChartboostInterstitialAdapter(context);
    }

    private Activity activity;

    private ChartboostInterstitialAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.CHARTBOOST.getName();
    }

    private LoadCallback loadCallback;

    @Override
    public void load(LoadCallback callback) {
        if(affInfo == null) {
            return;
        }
        // Without both appId and appKey, the method returns without calling the callback.
        if(TextUtils.isEmpty(affInfo.appId)
                || TextUtils.isEmpty(affInfo.appKey)) {
            return;
        }
        // An empty location becomes "Default". The change is written back into the shared affInfo.
        if (TextUtils.isEmpty(affInfo.location)) {
            affInfo.location = "Default";
        }

        loadCallback = callback;

        // When the SDK is initialized and an interstitial is already cached for this location,
        // success is reported at once and no new request is made.
        if (ChartboostRewardAdapter.initialized && isReady()) {
            if(callback != null) {
                callback.onLoaded(affInfo.getKey());
            }
        } else {
            if(!ChartboostRewardAdapter.initialized) {
                // The delegate is registered only on this uninitialized branch. Once initialized
                // is true, results of cacheInterstitial come through whichever delegate the SDK
                // currently holds.
                Chartboost.setDelegate(delegate);
                // When privacy info has not been accepted, the restriction flag is passed as true.
                Chartboost.restrictDataCollection(activity, !AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                Chartboost.startWithAppId(activity, affInfo.appId, affInfo.appKey);
                // These lifecycle calls are forwarded by hand for the given activity. The load
                // result arrives later: didInitialize calls cacheInterstitial, which leads to
                // didCacheInterstitial or didFailToLoadInterstitial.
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                Chartboost.onResume(activity);
            } else {
                Chartboost.cacheInterstitial(affInfo.location);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Assumes affInfo is set; load or show before setting affInfo would throw here.
        return Chartboost.hasInterstitial(affInfo.location) && AdGate.isChartboostEnabled();
    }

    @Override
    public void show() {
        if(isReady()) {
            markShown();
            // The lifecycle calls are repeated for the stored activity before each show.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            Chartboost.showInterstitial(affInfo.location);
        }
    }

    @Override
    public void setAdListener(BaseAdListener baseAdListener) {
        // The listener goes into the registry instead of the adListener field. The delegate reads
        // the registry on every event, so replacing the listener redirects the events of an ad
        // that is already on screen.
        ListenerRegistry.setChartboostListener(baseAdListener);
    }

    @Override
    public void destroy() {}

    @Override
    public void recycleForPreload() {}

    @Override
    public void restoreForPreload() {}

    /**
     * The delegate reports both interstitial and rewarded events. Load results are keyed as
     * affInfo.affName + "_" + location, not affInfo.getKey().
     */
    ChartboostDelegate delegate = new ChartboostDelegate() {

        // Rewarded-video events are also routed to this adapter's loadCallback and to the registry
        // listener, so they report the same way as interstitial events.
        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            if(loadCallback != null) {
                loadCallback.onLoaded(affInfo.affName + "_" + location);
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            if(loadCallback != null) {
                loadCallback.onLoaded(affInfo.affName + "_" + location);
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            if(loadCallback != null) {
                // The error text is the impression error's toString(), and the failure is keyed
                // the same way as success.
                loadCallback.onError(affInfo.affName + "_" + location, "ChartboostInterstitialAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            if(loadCallback != null) {
                loadCallback.onError(affInfo.affName + "_" + location, "ChartboostInterstitialAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            if(ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
            if(ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            if(ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdClicked();
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            if(ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdClicked();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            if(ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdShown();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            if(ListenerRegistry.getChartboostListener() != null) {
                ListenerRegistry.getChartboostListener().onAdShown();
            }
        }

        @Override
        public void didInitialize() {
            super.didInitialize();
            // Setting the shared flag here is what lets later loads take the cache or
            // cached-result branches. The first interstitial cache is requested right away for the
            // location of the affInfo this adapter holds.
            ChartboostRewardAdapter.initialized = true;
            Chartboost.cacheInterstitial(affInfo.location);
        }

    };

}
