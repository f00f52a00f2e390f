/*
 * Connects maio rewarded video to the reward-adapter contract. load checks the zone, then either
 * reports a zone that can already show or runs MaioAds.init with a listener. That listener turns
 * "can show" changes into load results and forwards ad events for its zone to adListener. isReady
 * and show both ask MaioAds.canShow for the stored zoneId, and the AdGate switch can veto
 * readiness. Because initialized is static and public, its state is shared by every instance and
 * visible outside the class.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.AdNetworks;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

/**
 * Maio rewarded video adapter. The SDK is initialized once; an ad counts as loaded
 * when maio reports that it can be shown.
 */
public class MaioInterstitialAdapter extends BaseRewardAdapter {
    public static MaioInterstitialAdapter create(Context context){
        if(!(context instanceof Activity)) return null;

        return new MaioInterstitialAdapter(context);
    }

    private Activity activity;

    private MaioInterstitialAdapter(Context context){
        activity = (Activity) context;
    }



    private String zoneId;
    /**
     * Set before MaioAds.init is called and never reset in this class.
     */
    public static boolean initialized = false;


    @Override
    public String getType() {
        return AdNetworks.AdNetwork.MAIO.getType();
    }

    @Override
    public void load(final LoadCallback callback) {

        if (affInfo == null) return;
        // A zone of "0" is treated the same as no zone, so the load returns with no callback.
        if(TextUtils.isEmpty(affInfo.zoneId) || affInfo.zoneId.equals("0")) return;

        this.zoneId = affInfo.zoneId;

        // Static flag: only the first load in the process runs init. A later load on any instance
        // reports at once when its zone can show; availability changes are reported only through
        // the first instance's listener and callback.
        if(initialized) {
            if (callback != null && MaioAds.canShow(zoneId)) {
                callback.onLoaded(affInfo.affName + "_" + zoneId);
            }
            return;
        }

        // Reached only when initialized is false, since the branch above returns.
        if(!initialized) {
            initialized = true;
            markLoadStart();
            MaioAds.init(activity, affInfo.mediaId, new MaioAdsListener() {
                @Override
                public void onInitialized() {}

                @Override
                public void onChangedCanShow(String zoneId, boolean newValue) {
                    // Only changes to "can show" count as loads, while changes to "cannot show"
                    // are ignored. The key uses the zone the SDK reports, so a change for any zone
                    // calls onLoaded.
                    if(newValue) {
                        markLoadEnd();
                        if (callback != null)
                            callback.onLoaded(affInfo.affName + "_" + zoneId);
                    }
                }

                @Override
                public void onOpenAd(String zoneId) {
                    // Ad events are forwarded only for the zone this instance last loaded, read
                    // from the field at the moment the event arrives.
                    if (!TextUtils.isEmpty(MaioInterstitialAdapter.this.zoneId) && MaioInterstitialAdapter.this.zoneId.equals(zoneId)) {
                        if (adListener != null) adListener.onAdShown();
                    }
                }

                @Override
                public void onStartedAd(String zoneId) {
                }

                @Override
                public void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId) {
                    if (!TextUtils.isEmpty(MaioInterstitialAdapter.this.zoneId) && MaioInterstitialAdapter.this.zoneId.equals(zoneId)) {
                        // A skipped ad earns no reward.
                        if (!skipped && adListener != null) adListener.onAdRewarded();
                    }
                }

                @Override
                public void onClosedAd(String zoneId) {
                    if (!TextUtils.isEmpty(MaioInterstitialAdapter.this.zoneId) && MaioInterstitialAdapter.this.zoneId.equals(zoneId)) {
                        if (adListener != null) adListener.onAdClosed();
                    }
                }

                @Override
                public void onClickedAd(String zoneId) {
                    if (!TextUtils.isEmpty(MaioInterstitialAdapter.this.zoneId) && MaioInterstitialAdapter.this.zoneId.equals(zoneId)) {
                        if (adListener != null) adListener.onAdClicked();
                    }
                }

                @Override
                public void onFailed(FailNotificationReason failNotificationReason, String zoneId) {
                    // Failures are not filtered by zone, so a failure in any zone reaches this
                    // callback as a load error.
                    if (callback != null)
                        callback.onError(affInfo.affName+"_"+zoneId,  "MaioRewardVideoAdapter failed with message: " + failNotificationReason);
                }
            });
        }

    }

    @Override
    public boolean isReady() {
        // Anything thrown by canShow or AdGate is treated as not ready.
        try {
            return MaioAds.canShow(zoneId) && AdGate.isMaioEnabled();
        } catch (Throwable ignore){}

        return false;
    }

    @Override
    public void show() {
        if(isReady()){
            markShown();
            MaioAds.show(zoneId);
        }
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
}
