/*
 * AppLovin banner adapter. load saves the callback in a field and does all SDK work on a
 * background task: it sets consent, gets an SDK instance, makes the view once by banner type,
 * wires the load and click listeners and asks for the next ad. Because of that, the view and the
 * flags change after load returns. Results reach whichever BannerCallback the latest load call
 * stored.
 */
package com.up.ads.adapter.banner.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.banner.BannerCallback;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.tool.AccessPrivacyInfoManager;

/**
 * AppLovin banner. All SDK work happens on the SDK thread, so load returns before any view exists
 * and getView may return null until then.
 */
public class ApplovinBannerAdapter extends BannerAdapter {

    private AppLovinAdView adView;
    /**
     * Read by the listeners and the catch block when they run. It holds the last callback passed
     * to load.
     */
    private BannerCallback bannerCallback;

    @Override
    public String getNetworkName() {
        return AdNetwork.APPLOVIN.getName();
    }

    @Override
    public void load(final BannerCallback bannerCallback) {
        //ЕСЛИ ИНФОРМАЦИЯ О РЕКЛАМЕ НЕ ИНИЦИАЛИЗИРОВАНА
        if(affInfo == null){
            // Returns silently, with no callback and without storing the new callback.
            return;
        }
        // Stored in a field because the load listener reads it later. A newer load call redirects
        // callbacks from an earlier one.
        this.bannerCallback = bannerCallback;

        //ОТРАБАТЫВАЕТ В ПОТОКЕ SDK
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // A fresh local on each run, so the instance is looked up again on every load.
                AppLovinSdk sdk = null;
                try{
                    Context context = UPAdsSdk.getContext();
                    //СОГЛАСИЕ ПОЛЬЗОВАТЕЛЯ НА ОБРАБОТКУ ДАННЫХ
                    AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);

                    if(sdk == null){
                        // An empty sdkKey in AffInfo falls back to the key AppLovinSdkUtils finds
                        // for the app.
                        final String sdkKey = (TextUtils.isEmpty(affInfo.sdkKey)) ? AppLovinSdkUtils.retrieveSdkKey(context) : affInfo.sdkKey;

                        AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings();
                        sdk = AppLovinSdk.getInstance(sdkKey, sdkSettings, context);
                    }
                    if(sdk != null){
                        // The view is made once and loaded again on later loads, as the AdMob
                        // banner's is.
                        if(adView == null && bannerType == AdType.RECTANGLE){
                            // MREC is sized exactly in pixels from its dp width and height.
                            adView = new AppLovinAdView(sdk, AppLovinAdSize.MREC, context);
                            adView.setLayoutParams(new FrameLayout.LayoutParams(AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getWidth()), AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getHeight())));
                        }else if(adView == null && bannerType == AdType.BANNER){
                            adView = new AppLovinAdView(sdk, AppLovinAdSize.BANNER, context);
                            // The banner fills the parent's width and uses the standard banner
                            // height in pixels.
                            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.BANNER.getHeight())));
                        }
                        //ЕСЛИ ВЬЮ СОЗДАНА
                        if(adView != null) {
                            // The view was made on the first load. For a type other than RECTANGLE
                            // or BANNER it stays null, and this run ends with no load and no
                            // callback.
                            adView.setAdLoadListener(new AppLovinAdLoadListener() {
                                @Override
                                public void adReceived(AppLovinAd appLovinAd) {
                                    loadedTime = System.currentTimeMillis();
                                    loaded = false;
                                    // Read through the field at callback time, so a newer load
                                    // call gets this result.
                                    if (ApplovinBannerAdapter.this.bannerCallback != null) {
                                        ApplovinBannerAdapter.this.bannerCallback.onLoaded();
                                    }
                                }

                                @Override
                                public void failedToReceiveAd(int errorCode) {
                                    loaded = false;
                                    if (ApplovinBannerAdapter.this.bannerCallback != null) {
                                        ApplovinBannerAdapter.this.bannerCallback.onFailed("ApplovinBannerAdapter failed with code: " + errorCode);
                                    }
                                }
                            });
                            // Only clicks reach the BannerListener; no other view events are
                            // passed on.
                            adView.setAdClickListener(new AppLovinAdClickListener() {
                                @Override
                                public void adClicked(AppLovinAd appLovinAd) {
                                    if (bannerListener != null) {
                                        bannerListener.onClick();
                                    }
                                }
                            });
                            // Set on the background thread just before the request, so isLoaded
                            // may still be false right after load returns.
                            markLoaded();
                            // Loading again on the existing view replaces its current ad.
                            adView.loadNextAd();
                        }
                    }
                }catch (Throwable throwable){
                    // Any failure in SDK setup or view creation becomes an onFailed call with the
                    // Throwable's text.
                    loaded = false;
                    if (ApplovinBannerAdapter.this.bannerCallback != null) {
                        ApplovinBannerAdapter.this.bannerCallback.onFailed("ApplovinBannerAdapter failed with throwable: " + throwable);
                    }
                }
            }
        });
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy() {
        // destroy can run while the background task is still working. The task then sees a null
        // view and creates a new one.
        destroyed = true;
        try{
            loaded = false;
            if(adView != null){
                adView.destroy();
                adView = null;
            }
        } catch (Throwable ignore) {
        }
    }
}
