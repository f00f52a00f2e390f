/*
 * Rewarded video through AppLovin's incentivized interstitial. load sets user consent, gets an SDK
 * instance from the affInfo key or a fallback key, creates an interstitial for affInfo.zoneId (or
 * with no zone), and preloads it. loadListener ignores ads from other zones and reports results to
 * the LoadCallback. The display and click listeners forward show events to adListener. The same
 * stored interstitial is read by isReady, show and getBidInfo.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AppLovinRewardVideoAdapter extends BaseRewardAdapter {
    private String zoneId;
    private AppLovinIncentivizedInterstitial interstitial;
    private LoadCallback rewardListener;
    private Context context;

    public static AppLovinRewardVideoAdapter create(Context context) {
        return new AppLovinRewardVideoAdapter(context);
    }

    private AppLovinRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the current interstitial. It is null before the first load and after destroy.
     */
    @Override
    public Object getBidInfo() {
        return interstitial;
    }

    @Override
    public String getType() {
        return AdNetwork.APPLOVIN.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // A null affInfo ends load without any callback; the sdk-null branch below is the only
        // error path that reports one.
        if (affInfo == null) {
            return;
        }

        this.rewardListener = callback;

        // Consent is pushed on every load, so a change in the accepted state takes effect at the
        // next load.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);

        // sdk starts null, so the branch below runs on every load, and the else branch further
        // down depends only on what getInstance returns.
        AppLovinSdk sdk = null;

        if (sdk == null) {
            String sdkKey = affInfo.sdkKey;
            // A non-empty affInfo.sdkKey is used first. An empty one falls back to the key
            // AppLovinSdkUtils.retrieveSdkKey finds for the context.
            if (TextUtils.isEmpty(sdkKey)) {
                sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
            }
            AppLovinSdkSettings settings = new AppLovinSdkSettings();
            sdk = AppLovinSdk.getInstance(sdkKey, settings, context);
        }

        if (sdk != null) {
            // zoneId is kept in a field because loadListener compares each received ad against it.
            zoneId = affInfo.zoneId;
            // An empty zone id creates an interstitial with no zone, which takes any ad.
            if (TextUtils.isEmpty(zoneId)) {
                interstitial = AppLovinIncentivizedInterstitial.create(sdk);
            } else {
                interstitial = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
            }

            // markLoadStart and preload run only when create returned an interstitial; otherwise
            // load ends with no callback.
            if (interstitial != null) {
                super.markLoadStart();
                interstitial.preload(loadListener);
            }
        } else {

            if (rewardListener != null) {
                rewardListener.onError(affInfo.getKey(), "ApplovinRewardVideoAdapter failed  with message: sdk is null");
            }
        }

    }

    @Override
    public boolean isReady() {
        // Needs a stored interstitial that reports an ad ready to display, with AppLovin enabled
        // in AdGate.
        return interstitial != null ? interstitial.isAdReadyToDisplay() && AdGate.isApplovinEnabled() : false;
    }

    @Override
    public void show() {
        if (isReady()) {
            markShown();
            // affInfo.placementId is passed as the placement name. The two nulls are the reward
            // and video-playback listeners, so no reward event comes through this adapter.
            interstitial.show(context, affInfo.placementId, null, null, displayListener, clickListener);
        }
    }

    @Override
    public void destroy() {
        if (interstitial != null) {
            // Only the reference is dropped and no SDK call is made; isReady turns false
            // afterwards.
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

    AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            // Ignores ads for other zones, e.g. with zoneId "z1" an ad from "z2" produces no
            // callback; with no zone id every ad counts.
            if (!TextUtils.isEmpty(zoneId) && !zoneId.equals(ad.getZoneId())) {
                return;
            }
            AppLovinRewardVideoAdapter.super.markLoadEnd();

            if (rewardListener != null) {
                rewardListener.onLoaded(affInfo.getKey());
            }

        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // Failures are not filtered by zone, so every failure is reported under
            // affInfo.getKey().
            if (rewardListener != null) {
                rewardListener.onError(affInfo.getKey(), "ApplovinRewardVideoAdapter failed with code: " + errorCode);
            }
        }
    };

    /**
     * adDisplayed maps to onAdShown and adHidden maps to onAdClosed.
     */
    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (adListener != null) {
                adListener.onAdShown();
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    };

    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };
}
