/*
 * Wraps the AdMob rewarded video so it can fill a reward slot. load builds an ad request, then on
 * a network thread creates a new RewardedAd and starts loading it, and loadCallback turns the
 * result into LoadCallback calls. The loading and loaded flags stop a second request while one is
 * running and decide readiness together with the AdGate switch. show passes rewardedCallback,
 * which forwards open, close, reward and show-failure events to adListener and starts click
 * tracking when the ad opens. On close, both stopping the click tracker and notifying the listener
 * wait three seconds.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.up.ads.adapter.AdNetworks;
import com.up.ads.click.ClickTracker;
import com.up.ads.dexload.AdGate;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;

import java.net.URLEncoder;
import java.util.HashMap;

public class AdmobNewRewardAdapter extends BaseRewardAdapter {

    /**
     * Returns null for a non-Activity context, because the constructor casts to Activity and show
     * needs the Activity.
     */
    public static AdmobNewRewardAdapter create(Context context){
        if(!(context instanceof Activity)) return null;

        return new AdmobNewRewardAdapter(context);
    }

    private Activity activity;
    private AdmobNewRewardAdapter(Context context){
        activity = (Activity) context;
    }

    /**
     * Replaced with a new instance on each load that reaches the network runnable, and also handed
     * out as the bid info.
     */
    private RewardedAd rewardedAd;
    /**
     * loading is true from the moment a request is built until the SDK answers or the runnable
     * throws. loaded is set only by a successful load and is cleared when a load starts, fails, or
     * the ad opens or closes.
     */
    private boolean loaded = false, loading = false;
    private LoadCallback callback;

    @Override
    public Object getBidInfo(){
        return rewardedAd;
    }

    @Override
    public boolean hasBidInfo() {
        return getBidInfo() != null;
    }


    @Override
    public String getType() {
        return AdNetworks.AdNetwork.ADMOB_NEW.getType();
    }


    @Override
    public void load(final LoadCallback callback) {
        if(affInfo == null) return;
        if (TextUtils.isEmpty(affInfo.unitId)) return;

        // The callback is stored before the loading check, so a repeat call during a running load
        // sends the pending result to the newest callback without starting a second request.
        this.callback = callback;

        if(loading) return;

        Bundle extra = new Bundle();
        extra.putBoolean("_noRefresh", true);

        Class<? extends MediationAdapter> adapterCls = AdMobAdapter.class;

        if(!AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity))// Set this key if the user has declined consent
            extra.putString("npa", "1");

        // The network extras bundle is attached to the AdMob mediation adapter class, so
        // "_noRefresh" and any "npa" flag travel with this request.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(adapterCls, extra);

        final AdRequest adRequest = builder.build();
        // The flags are set before the runnable is posted, so a load that arrives before it runs
        // already returns early.
        loaded = false;loading = true;


        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    // MobileAds is initialized only when an app id is configured. Otherwise the ad
                    // is created without this call.
                    if(!TextUtils.isEmpty(affInfo.appId))
                        MobileAds.initialize(activity, affInfo.appId);

                    rewardedAd = new RewardedAd(activity, affInfo.unitId);

                    // The load timer starts here and stops in onRewardedAdLoaded. A failed load
                    // never stops it.
                    AdmobNewRewardAdapter.super.markLoadStart();

                    rewardedAd.loadAd(adRequest, loadCallback);
                } catch (Throwable e) {
                    // Clearing loading lets a later load try again, and loaded stays false from
                    // the start of this load.
                    loading = false;
                    if(AdmobNewRewardAdapter.this.callback != null)
                        AdmobNewRewardAdapter.this.callback.onError(affInfo.getKey(),  "AdmobNewRewardVideoAdapter failed with throwable: " + e.getMessage());
                }

            }
        });

    }

    @Override
    public boolean isReady() {
        // All three conditions must hold. If the AdGate switch is off, a loaded ad still reports
        // as not ready.
        return rewardedAd != null && loaded && AdGate.isAdmobEnabled();
    }

    @Override
    public void show() {
        // Anything thrown while showing is dropped and adListener hears nothing about it.
        try {
            if(isReady()) {
                markShown();
                rewardedAd.show(activity, rewardedCallback);
            }
        } catch (Throwable ignore){}
    }

    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    //
    // Load callback from Admob SDK
    //
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            loading = false; loaded = true;
            AdmobNewRewardAdapter.super.markLoadEnd();

            if(callback != null) callback.onLoaded(affInfo.getKey());
        }

        @Override
        public void onRewardedAdFailedToLoad(int i) {
            loading = false; loaded = false;

            if(callback != null) callback.onError(affInfo.getKey(), "AdmobNewRewardVideoAdapter failed with code: "+ i);
        }
    };

    RewardedAdCallback rewardedCallback = new RewardedAdCallback() {

        @Override
        public void onRewardedAdOpened() {

            trackClick();

            // Clearing loaded on open means isReady turns false, so the same ad cannot be shown
            // again until a new load completes.
            loaded = false;

            if(adListener != null) adListener.onAdShown();
        }

        @Override
        public void onRewardedAdClosed() {

            loaded = false;

            // Click tracking stays active for 3000 ms after the ad closes, and adListener learns
            // of the close only after that delay.
            ThreadHelper.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    ClickTracker.stopTracking();

                    if(adListener != null) adListener.onAdClosed();
                }
            }, 3000);
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            if(adListener != null) adListener.onAdRewarded();
        }

        @Override
        public void onRewardedAdFailedToShow(int i) {
            if(adListener != null) adListener.onAdError("Admob_new Video callback with " + i);
        }
    };

    /**
     * Stamps the open time, then for each click the tracker reports it notifies adListener first
     * and sends a click event afterwards. The event carries the open-to-click delay in
     * milliseconds: an ad opened at 10000 and clicked at 13500 reports "3500".
     */
    private void trackClick(){
        final long adOpenMills = System.currentTimeMillis();
        ClickTracker.startTracking(new ClickTracker.ClickListener() {
            @Override
            public void onClick(long lastClickTime) {
                if (adListener != null) adListener.onAdClicked();

                // Reporting failures are swallowed, and onAdClicked has already been delivered by
                // then. AD_ID is left out when affInfo is null.
                try {
                    HashMap<String, String> hashParams = new HashMap<>();
                    if (affInfo != null)
                        hashParams.put(ParamKeys.AD_ID, URLEncoder.encode(affInfo.adId, ConfigLoader.CHARSET));
                    hashParams.put(ParamKeys.PLACEMENT_ID, affInfo.cpPlacement);
                    hashParams.put("__open_to_click", (lastClickTime - adOpenMills) + "");

                    AnalysisReporter.getInstance().setEventName("_NEW_RDA_N_CLICK").addHashParams(hashParams).send();
                } catch (Throwable ignore){}
            }
        });
    }
}
