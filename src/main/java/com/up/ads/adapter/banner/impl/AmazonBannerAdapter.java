/*
 * Amazon banner adapter. load registers the app key, builds an AdLayout once sized by the banner
 * type, attaches a new listener and starts loading. Success and failure clear the in-flight flag
 * and go to the BannerCallback from that call. This adapter reports no clicks to the
 * BannerListener.
 */
package com.up.ads.adapter.banner.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.banner.BannerCallback;

public class AmazonBannerAdapter extends BannerAdapter {

    private AdLayout adLayout;


    @Override
    public void load(final BannerCallback bannerCallback) {
        //ЕСЛИ ИНФОРМАЦИЯ О РЕКЛАМЕ НЕ ИНИЦИАЛИЗИРОВАНА
        if(affInfo == null){
            // Returns without calling the callback, so a caller waiting on BannerCallback hears
            // nothing for a missing AffInfo or app key.
            return;
        }
        //ЕСЛИ КЛЮЧ ПРИЛОЖЕНИЯ ПУСТ
        if(TextUtils.isEmpty(affInfo.appKey)){
            return;
        }
        //КЛЮЧ ПРИЛОЖЕНИЯ AMAZON
        AdRegistration.setAppKey(affInfo.appKey);
        //ЕСЛИ ВЬЮ ЕЩЁ НЕ СОЗДАНА
        if(adLayout == null){
            //ПАРАМЕТРЫ РАЗМЕТКИ НА ВЕСЬ РОДИТЕЛЬ
            LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // RECTANGLE gets 300x250. Every other type, including BANNER, gets 320x50.
            if(bannerType == AdType.RECTANGLE){
                //БАННЕР СОБИРАЕТСЯ С РАЗМЕРОМ ИЗ УКАЗАННЫХ
                adLayout = new AdLayout(UPAdsSdk.getContext(), AdSize.SIZE_300x250);
            }else{
                adLayout = new AdLayout(UPAdsSdk.getContext(), AdSize.SIZE_320x50);
            }
            // The layout params fill the parent, so the parent decides the on-screen size.
            adLayout.setLayoutParams(adViewParams);
        }
        // A new listener replaces the old one on each load, so only the latest call's callback is
        // notified.
        adLayout.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                loadedTime = System.currentTimeMillis();
                // Clears the in-flight flag from markLoaded. loadedTime keeps wasLoaded true.
                loaded = false;
                if (bannerCallback != null) {
                    bannerCallback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                loaded = false;
                if (bannerCallback != null) {
                    bannerCallback.onFailed("AmazonBannerAdapter failed with code: " + adError.getCode() + " message: " + adError.getMessage());
                }
            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {

            }
        });

        // Set before loadAd, so isLoaded is true while the request runs.
        markLoaded();

        adLayout.loadAd();
    }

    @Override
    public String getNetworkName() {
        return AdNetwork.AMAZON.getName();
    }

    @Override
    public View getView() {
        return adLayout;
    }

    @Override
    public void destroy() {
        // A load after destroy builds a new AdLayout, because the field is reset to null.
        destroyed = true;
        try{
            loaded = false;
            if(adLayout != null){
                adLayout.destroy();
                adLayout = null;
            }
        } catch (Throwable ignore) { }
    }
}
