/*
 * Facebook Audience Network banner adapter. load creates the AdView once, using the unit id and a
 * size chosen by banner type. It then attaches a new listener and starts the load. Errors and
 * successes go to that call's BannerCallback, and clicks go to the BannerListener.
 */
package com.up.ads.adapter.banner.impl;

import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.banner.BannerCallback;

public class FacebookBannerAdapter extends BannerAdapter {

    private AdView adView;

    @Override
    public void load(final BannerCallback bannerCallback) {
        if(affInfo == null){
            // Missing AffInfo or unit id returns without any callback.
            return;
        }
        if(TextUtils.isEmpty(affInfo.unitId)){
            return;
        }

        final String unitId = affInfo.unitId;

        // The unit id and size are fixed when the view is first built. Later changes take effect
        // only after destroy.
        if (adView == null) {
            //РАЗМЕР БАННЕРА ПО ТИПУ
            if(bannerType == AdType.RECTANGLE){
                adView = new AdView(UPAdsSdk.getContext(), unitId, AdSize.RECTANGLE_HEIGHT_250);
            }else if(bannerType == AdType.BANNER){
                adView = new AdView(UPAdsSdk.getContext(), unitId, AdSize.BANNER_HEIGHT_50);
            }else{
                // Any type other than RECTANGLE or BANNER gets the INTERSTITIAL size.
                adView = new AdView(UPAdsSdk.getContext(), unitId, AdSize.INTERSTITIAL);
            }
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loaded = false;
                if (bannerCallback != null) {
                    bannerCallback.onFailed("FacebookBannerAdapter failed with message: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadedTime = System.currentTimeMillis();
                // Success clears the in-flight flag and leaves loadedTime set, so wasLoaded
                // becomes true.
                loaded = false;
                if(bannerCallback != null){
                    bannerCallback.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(bannerListener != null){
                    bannerListener.onClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // для отслеживания
        markLoaded();

        adView.loadAd();
    }

    @Override
    public String getNetworkName() {
        return AdNetwork.FACEBOOK.getName();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy() {
        // Unlike the other banner adapters, destroy here does not catch errors from the SDK's
        // destroy.
        destroyed = true;
        loaded = false;
        if(adView != null){
            adView.destroy();
            adView = null;
        }
    }
}
