/*
 * Loads AppLovin interstitials through the SDK ad service and shows them in an interstitial
 * dialog. load passes the user's consent state, obtains an SDK instance from affInfo.sdkKey or a
 * key retrieved from the context, and creates the dialog with display and click listeners once. It
 * then requests either the next interstitial-size ad or the next ad for the configured zone. An ad
 * that passes the zone check is kept in loadedAd and reported through the LoadCallback; show marks
 * the adapter as shown and renders that ad in the dialog. Display, hide and click events go to
 * adListener.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;

public class ApplovinInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Created on the first load that obtains an SDK and kept across loads; its listeners forward
     * display, hide and click events to adListener.
     */
    private AppLovinInterstitialAdDialog dialog;
    /**
     * Copied from affInfo.zoneId on every load and read again inside the load listeners when an ad
     * arrives.
     */
    private String adZoneId;
    /**
     * The ad that show renders; set only when a received ad passes the zone check, and cleared by
     * destroy.
     */
    private AppLovinAd loadedAd;
    private Context context;
    private LoadCallback callback;

    public static ApplovinInterstitialAdapter create(Context context) {
        return new ApplovinInterstitialAdapter(context);
    }

    private ApplovinInterstitialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdNetwork.APPLOVIN.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        if(affInfo == null) {
            return;
        }
        this.callback = callback;
        // Consent is handed to the SDK on every load, before the SDK instance is obtained.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);
        AppLovinSdk sdk = null;
        // Because sdk was just set to null, this block runs on every load and the instance always
        // comes from AppLovinSdk.getInstance.
        if (sdk == null) {
            String sdkKey = affInfo.sdkKey;
            // An empty configured key falls back to the key that AppLovinSdkUtils retrieves from
            // the context.
            if (TextUtils.isEmpty(sdkKey)) {
                sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
            }
            AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings();
            sdk = AppLovinSdk.getInstance(sdkKey, sdkSettings, context);
        }
        // If getInstance yields null, the else branch reports an error to the callback and no
        // request is made.
        if(sdk != null) {
            if(dialog == null) {
                dialog = AppLovinInterstitialAd.create(sdk, context);
                dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        if(adListener != null) {
                            adListener.onAdShown();
                        }
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        if(adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });
                dialog.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        if(adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
            }

            adZoneId = affInfo.zoneId;
            if(TextUtils.isEmpty(adZoneId)) {
                // With no zone id, any interstitial-size ad that arrives is taken.
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // With an empty zone id the check passes for any ad. adZoneId is read when
                        // the ad arrives, so a later load that changed it decides the outcome of
                        // an earlier request.
                        if(TextUtils.isEmpty(adZoneId) || adZoneId.equals(ad.getZoneId())) {
                            loadedAd = ad;
                            if (ApplovinInterstitialAdapter.this.callback != null) {
                                ApplovinInterstitialAdapter.this.callback.onLoaded(affInfo.getKey());
                            }
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if(ApplovinInterstitialAdapter.this.callback != null) {
                            ApplovinInterstitialAdapter.this.callback.onError(affInfo.getKey(), "ApplovinInterstitialAdapter failed  with code: " + errorCode);
                        }
                    }
                });
            } else {
                // With a zone id, only the next ad for that zone is requested.
                sdk.getAdService().loadNextAdForZoneId(adZoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // An ad whose zone id differs from the current adZoneId is dropped without
                        // calling the callback, so the caller then gets neither onLoaded nor
                        // onError for that request.
                        if(!TextUtils.isEmpty(adZoneId) && ad.getZoneId().equals(adZoneId)) {
                            loadedAd = ad;
                            if (ApplovinInterstitialAdapter.this.callback != null) {
                                ApplovinInterstitialAdapter.this.callback.onLoaded(affInfo.getKey());
                            }
                        }

                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if(ApplovinInterstitialAdapter.this.callback != null) {
                            ApplovinInterstitialAdapter.this.callback.onError(affInfo.getKey(), "ApplovinInterstitialAdapter failed  with code: " + errorCode);
                        }
                    }
                });
            }
        } else {
            if(callback != null) {
                callback.onError(affInfo.getKey(), "ApplovinInterstitialAdapter failed  with message: sdk is null");
            }
        }




    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isReady() {
        // Ready needs a dialog, a kept ad and AdGate approval; destroy clears the first two, so
        // ready is false after it.
        return dialog != null && loadedAd != null && AdGate.isApplovinEnabled();
    }

    @Override
    public void show() {
        if(isReady()) {
            // The adapter is marked as shown before rendering starts, so the mark is recorded even
            // if rendering later fails.
            markShown();
            dialog.showAndRender(loadedAd);
        }
    }

    @Override
    public void destroy() {

        // The listeners are cleared before the dialog is dropped so that events after destroy
        // never reach adListener.
        if(dialog != null) {
            dialog.setAdClickListener(null);
            dialog.setAdDisplayListener(null);
            dialog = null;
        }
        loadedAd = null;

    }

}
