/*
 * Wraps a Google Mobile Ads InterstitialAd. load builds a request, marking it non-personalized
 * when privacy consent is missing, creates the ad object only if none exists yet, and starts the
 * load on a worker thread. networkListener turns SDK events into loadCallback results and
 * adListener shown, clicked and closed events. The volatile loaded flag mirrors the load state for
 * isReady calls made off the main thread. It is set in onAdLoaded and cleared when a load starts,
 * fails, opens or closes. destroy detaches the listener and drops the ad, so the next load builds
 * a new one.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.identity.ThreadHelper;

public class AdmobInterstitialAdapter extends BaseInterstitialAdapter {

    public static AdmobInterstitialAdapter create(Context context) {
        return new AdmobInterstitialAdapter(context);
    }

    private AdmobInterstitialAdapter(Context context) {}

    private InterstitialAd interstitialAd;

    /**
     * Returns the ad object itself, so hasBidInfo is true from the first load that gets past the
     * checks until destroy, whether or not that load succeeded.
     */
    @Override
    public Object getBidInfo() {
        return interstitialAd;
    }

    @Override
    public boolean hasBidInfo() {
        return getBidInfo() != null;
    }

    @Override
    public String getType() {
        return AdNetwork.ADMOB.getName();
    }

    // load state checked by isReady() when not on the main thread
    private volatile boolean loaded = false;

    private LoadCallback loadCallback;

    @Override
    public void load(final LoadCallback callback) {
        // Without an affInfo or unit id there is nothing to request. Nothing is reported to the
        // callback in this case.
        if(affInfo == null) {
            return;
        }
        if(TextUtils.isEmpty(affInfo.unitId)) {
            return;
        }

        // Kept in a field because networkListener reports the asynchronous result after this call
        // returns. A later load replaces it, so the results of an earlier request go to the newest
        // callback.
        loadCallback = callback;

        Bundle extras = new Bundle();
        // The "npa" = "1" network extra asks AdMob for non-personalized ads. It is added only when
        // privacy info has not been accepted.
        if(!AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext())) {
            extras.putString("npa", "1");
        }
        final AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // Runs on every load whose affInfo carries an appId, not just the first one.
        if(!TextUtils.isEmpty(affInfo.appId)) {
            MobileAds.initialize(UPAdsSdk.getContext(), affInfo.appId);
        }

        // The ad object is reused across loads and its unit id is set only here, so a change to
        // affInfo.unitId takes effect only after destroy clears the ad.
        if(interstitialAd == null) {
            interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
            interstitialAd.setAdUnitId(affInfo.unitId);
        }
        // Cleared before the new request so that isReady, when called off the main thread, does
        // not report an ad from an earlier load.
        loaded = false;
        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only exceptions thrown synchronously by setAdListener or loadAd are reported
                    // here. Failures that happen later arrive through
                    // networkListener.onAdFailedToLoad.
                    interstitialAd.setAdListener(networkListener);
                    interstitialAd.loadAd(adRequest);
                } catch (Throwable e) {
                    if(callback != null) {
                        callback.onError(affInfo.getKey(), "AdmobInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // On the main thread the SDK's own isLoaded is queried; on any other thread the volatile
        // flag is used instead. Both paths also require the AdMob switch in AdGate to be on.
        if(ThreadHelper.isMainThread()) {
            return interstitialAd != null && interstitialAd.isLoaded() && AdGate.isAdmobEnabled();
        } else {
            return interstitialAd != null && loaded && AdGate.isAdmobEnabled();
        }
    }

    @Override
    public void show() {
        if(isReady()) {
            markShown();
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if(interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void recycleForPreload() {}

    @Override
    public void restoreForPreload() {}

    /**
     * Shared by every load of this adapter. It reads loadCallback and adListener at the moment
     * each event fires, not when the load started.
     */
    AdListener networkListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            loaded = false;
            if(adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            loaded = false;
            if(loadCallback != null) {
                loadCallback.onError(affInfo.getKey(), "AdmobInterstitialAdapter failed with code: " + i);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            if(adListener != null) {
                // AdMob's leaving the app is the event reported upward as a click.
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Opening the ad counts as using it, so isReady turns false off the main thread as
            // soon as it is shown.
            loaded = false;
            if(adListener != null) {
                adListener.onAdShown();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            loaded = true;
            if(loadCallback != null) {
                loadCallback.onLoaded(affInfo.getKey());
            }
        }

    };

}
