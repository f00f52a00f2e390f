/*
 * Turns AdColony's interstitial API into a rewarded-video adapter. load checks the ids in affInfo,
 * configures the SDK with GDPR options taken from stored privacy settings, and then requests an
 * interstitial. The shared listener stores the filled interstitial and reports load results to the
 * LoadCallback given to load. It also forwards open, close and click events to adListener.
 * isReady, show and destroy all work on that stored interstitial, so show does nothing until a
 * fill has arrived.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

/**
 * Rewarded video through AdColony. The SDK is configured once per process, and each load requests
 * a single interstitial for affInfo.zoneId.
 */
public class AdColonyRewardVideoAdapter extends BaseRewardAdapter {

    /**
     * Static, so every instance shares it. It holds the return value of AdColony.configure, so a
     * false result leaves it false and the next load tries to configure again.
     */
    private static boolean configured = false;

    /**
     * Set only in onRequestFilled. It is null before any fill and again after destroy.
     */
    private AdColonyInterstitial interstitial;
    private Activity activity;
    private LoadCallback rewardListener;

    /**
     * Returns null for a context that is not an Activity, because the constructor casts the
     * context to Activity.
     */
    public static AdColonyRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)){
            return null;
        }
        return new AdColonyRewardVideoAdapter(context);
    }

    /**
     * This constructor is public, so calling it directly with a context that is not an Activity
     * throws ClassCastException at the cast.
     */
    public AdColonyRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.ADCOLONY.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // A null affInfo, or any empty id, makes load return without calling the callback, so the
        // caller gets neither onLoaded nor onError.
        if (affInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(affInfo.zoneIds) || TextUtils.isEmpty(affInfo.appId) || TextUtils.isEmpty(affInfo.zoneId)){
            return;
        }

        this.rewardListener = callback;

        if (!configured){
            AdColonyAppOptions colonyAppOptions = new AdColonyAppOptions()
                    .setGDPRConsentString(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity) ? "1":"0")
                    .setGDPRRequired(PrefsHelper.getBooleanOrFalse(activity, ConfigLoader.gdprRequiredKey));
            // zoneIds is a comma-separated list, e.g. "a,b" becomes {"a","b"}. Every listed zone
            // is registered at configure time, while the request below uses only the single
            // zoneId.
            String[] zoneIds = affInfo.zoneIds.split(",");
            configured = AdColony.configure(activity, colonyAppOptions, affInfo.appId, zoneIds);
        }

        // Turns off the SDK's confirmation and results dialogs around the ad.
        AdColonyAdOptions options = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);

        // Pairs with markLoadEnd in onRequestFilled. A no-fill never reaches markLoadEnd.
        super.markLoadStart();

        AdColony.requestInterstitial(affInfo.zoneId, listener, options);

    }

    @Override
    public boolean isReady() {
        // Ready only when an interstitial is stored, it has not expired, and AdGate allows
        // AdColony.
        return interstitial == null ? false : (!interstitial.isExpired()) && AdGate.isAdColonyEnabled();
    }

    @Override
    public void show() {
        if (isReady()) {

            // show can return false even when isReady was true; that case is passed to adListener
            // as onAdError.
            boolean show = interstitial.show();

            if (!show){
                if (adListener!=null){
                    adListener.onAdError("Adcolony Video show return false");
                }
            }

        }
    }

    @Override
    public void destroy() {
        if (interstitial != null) {

            interstitial.destroy();

            interstitial.setListener(null);
            // Clearing the field makes isReady false, so show does nothing until another fill
            // arrives.
            interstitial = null;

        }
    }


    @Override
    public void recycleForPreload() {

        //don't do anything
    }

    @Override
    public void restoreForPreload() {

        //don't do anything
    }

    /**
     * One listener per adapter instance, passed to every requestInterstitial made by load.
     */
    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            interstitial = adColonyInterstitial;

            AdColonyRewardVideoAdapter.super.markLoadEnd();

            if (rewardListener != null) {
                // The key comes from affInfo, so it matches the zone requested in load.
                rewardListener.onLoaded(affInfo.getKey());
            }

        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);

            if (rewardListener != null) {
                rewardListener.onError(affInfo.getKey(),"AdcolonyRewardVideoAdapter failed ");
            }

        }


        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);

            if (adListener != null) {
                adListener.onAdShown();
            }

        }


        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);

            if (adListener != null) {
                adListener.onAdClosed();
            }

        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);

            if (adListener != null) {
                adListener.onAdClicked();
            }

        }

    };


}
