/*
 * myTarget banner adapter, used for the VK network. load parses the numeric slot id, sets consent
 * and builds a new MyTargetView sized by banner type. It then starts the load. The listener field
 * reads the stored callback, and on a load it starts the view before reporting success. Clicks go
 * to the BannerListener.
 */
package com.up.ads.adapter.banner.impl;

import android.text.TextUtils;
import android.view.View;

import com.my.target.ads.MyTargetView;
import com.my.target.common.MyTargetPrivacy;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.banner.BannerCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class VkBannerAdapter extends BannerAdapter {

    private MyTargetView targetView;
    /**
     * Stored so the shared listener field reports to the latest load call's callback.
     */
    private BannerCallback bannerCallback;

    @Override
    public String getNetworkName() {
        return AdNetwork.VK.getName();
    }

    @Override
    public void load(BannerCallback bannerCallback) {
        //ЕСЛИ ИНФ О РЕКЛ НЕ ПРОИНИЦИАЛИЗИРОВАНА
        if(affInfo == null){
            return;
        }
        //УНИК ИД РЕКЛАМНЫХ ПАРАМЕТРОВ ПУСТ, ВООБЩЕ ИЛИ =0
        if(TextUtils.isEmpty(affInfo.unitId) || affInfo.unitId.equals("0")){
            // A missing id or the id "0" returns before the callback is stored, with no callback
            // fired.
            return;
        }
        // Set only after the id checks pass, so a rejected call leaves the earlier callback in
        // place.
        this.bannerCallback = bannerCallback;

        //ИД СЛОТА ИЗ СТРОКИ, ПРИ ОШИБКЕ 0
        int unitId = 0;
        try{
            // A non-numeric id leaves unitId at 0, and the view is initialized with slot 0.
            unitId = Integer.parseInt(affInfo.unitId);
        }catch (Throwable ignore){ }

        //ПРИВАЦИ ПОЛ СОГЛ
        MyTargetPrivacy.setUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext()));

        // A new view replaces the reference on every load, unlike the adapters that reuse theirs.
        if(bannerType == AdType.RECTANGLE){
            targetView = new MyTargetView(UPAdsSdk.getContext());
            targetView.init(unitId, 1);
        }else if(bannerType == AdType.BANNER){
            targetView = new MyTargetView(UPAdsSdk.getContext());
            targetView.init(unitId, 0);
        }

        // The same listener instance serves every view this adapter creates.
        targetView.setListener(myTargetListener);
        //УКАЗЫВАЕТ УСТАНОВКУ НА ЗАГРУЗКУ
        markLoaded();
        targetView.load();
    }

    @Override
    public View getView() {
        return targetView;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        if(targetView != null){
            targetView.destroy();
            targetView = null;
        }
    }

    MyTargetView.MyTargetViewListener myTargetListener = new MyTargetView.MyTargetViewListener() {
        //КОЛБЭК ЗАГРУЗКИ
        @Override
        public void onLoad(MyTargetView myTargetView) {
            // start is called before the callback, so the banner is already running when onLoaded
            // fires.
            myTargetView.start();
            loadedTime = System.currentTimeMillis();
            loaded = false;
            if (bannerCallback != null) {
                bannerCallback.onLoaded();
            }
        }
        //КОЛБЭК ОТСУТСТВИЯ РЕКЛАМЫ
        @Override
        public void onNoAd(String message, MyTargetView myTargetView) {
            // onNoAd clears the in-flight flag but leaves loadedTime alone, so an earlier success
            // still counts for wasLoaded.
            loaded = false;
            if (bannerCallback != null) {
                bannerCallback.onFailed("VkBannerAdapter failed with message: " + message);
            }
        }
        //КОЛБЭК КЛИКА
        @Override
        public void onClick(MyTargetView myTargetView) {
            if(bannerListener != null){
                bannerListener.onClick();
            }
        }
    };
}
