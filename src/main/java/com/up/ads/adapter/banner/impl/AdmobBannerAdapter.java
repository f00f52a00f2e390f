/*
 * AdMob banner adapter. load checks the unit id, builds a request that asks for non-personalized
 * ads when privacy consent is missing, creates the AdView once, attaches a fresh listener and
 * starts the load. Results go to the BannerCallback passed to that load call; a leave-application
 * event goes to the BannerListener as a click.
 */
package com.up.ads.adapter.banner.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.banner.BannerCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdmobBannerAdapter extends BannerAdapter {

    private AdView adView;

    @Override
    public void load(final BannerCallback bannerCallback) {
        //ЕСЛИ ИНФОРМАЦИЯ ПО РЕКЛАМЕ НЕ ИНИЦИАЛИЗИРОВАНА
        if(affInfo == null){
            if (bannerCallback != null) {
                bannerCallback.onFailed("AdmobBannerAdapter has no ad info");
            }
            return;
        }
        //ЕСЛИ УНИК ИД РЕКЛАМЫ ПУСТ
        if(TextUtils.isEmpty(affInfo.unitId)){
            if (bannerCallback != null) {
                bannerCallback.onFailed("AdmobBannerAdapter has no unit id");
            }
            return;
        }
        // The extras bundle is empty unless consent is missing. In that case npa=1 asks AdMob for
        // non-personalized ads.
        Bundle bundle = new Bundle();
        //СОГЛАСИЕ ПОЛЬЗОВАТЕЛЯ НА ОБРАБОТКУ ДАННЫХ
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext())) {
            //НЕПЕРСОНАЛИЗИРОВАННАЯ РЕКЛАМА
            bundle.putString("npa", "1");
        }
        //ЗАПРОС
        AdRequest.Builder builder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        AdRequest adRequest = builder.build();

        //ИД ПРИЛОЖЕНИЯ ADMOB
        if(!TextUtils.isEmpty(affInfo.appId)){
            // Runs on every load that has an appId, not only the first.
            MobileAds.initialize(UPAdsSdk.getContext(), affInfo.appId);
        }


        //ЕСЛИ БАННЕР ЕЩЁ НЕ СОЗДАН
        if (adView == null) {
            // The view is built once. Its unit id and size are fixed on the first load, so later
            // setBannerType or setAffInfo calls do not change them until destroy clears the view.
            adView = new AdView(UPAdsSdk.getContext());
            //ПРИСВАИВАЕТ УНИКАЛЬНЫЙ ИД
            adView.setAdUnitId(affInfo.unitId);
            //РАЗМЕР БАННЕРА ПО ТИПУ
            if(bannerType == AdType.RECTANGLE){
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            }else if(bannerType == AdType.BANNER){
                adView.setAdSize(AdSize.BANNER);
            }else{
                adView.setAdSize(AdSize.SMART_BANNER);
            }
        }

        //СЛУШАТЕЛЬ
        adView.setAdListener(new AdListener() {
            //ЕСЛИ РЕКЛАМА НЕ ЗАГРУЗИЛАСЬ
            @Override
            public void onAdFailedToLoad(int i) {
                // loaded marks a request in flight, set by markLoaded. Both outcomes clear it.
                loaded = false;
                if (bannerCallback != null) {
                    bannerCallback.onFailed("AdmobBannerAdapter failed with code: " + i);
                }
            }

            @Override
            public void onAdLeftApplication() {
                // AdMob reports a tap that leaves the app through this event, so it counts as the
                // banner's click.
                if(bannerListener != null){
                    bannerListener.onClick();
                }
            }

            //ЕСЛИ РЕКЛАМА ЗАГРУЖЕНА
            @Override
            public void onAdLoaded() {
                // loadedTime stays set after this, so wasLoaded becomes true for good.
                loadedTime = System.currentTimeMillis();
                loaded = false;
                if (bannerCallback != null) {
                    bannerCallback.onLoaded();
                }
            }
        });

        // для отслеживания
        markLoaded();

        // markLoaded runs first, so isLoaded is already true while the request is pending, until a
        // callback clears it or 60 s pass.
        adView.loadAd(adRequest);
    }

    @Override
    public String getNetworkName() {
        return AdNetwork.ADMOB.getName();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy() {
        // Setting destroyed and dropping the view means a later load builds a new AdView. Errors
        // from the SDK's destroy are ignored.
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
