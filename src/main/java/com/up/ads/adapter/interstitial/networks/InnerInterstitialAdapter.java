/*
 * Wraps InnerInterstitialAd, whose content is built from affInfo's innerPlacement and affJson.
 * Each load releases any earlier ad, creates a new one, and attaches a listener that sends
 * readiness and load errors to that load's callback and shown, closed and clicked events to
 * adListener. It then starts the load with loadImages. show hands getRequestId() to the ad, and
 * destroy releases it and detaches the listener.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialListener;
import com.up.ads.loading.manager.LoadCallback;

public class InnerInterstitialAdapter extends BaseInterstitialAdapter {

    public static InnerInterstitialAdapter create(Context context) {
        return new InnerInterstitialAdapter(context);
    }

    private InnerInterstitialAd innerAd;

    private InnerInterstitialAdapter(Context context) {}

    @Override
    public String getType() {
        return AdNetwork.INNER.getName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(affInfo == null) {
            return;
        }
        // Both innerPlacement and affJson are required. If either is missing, the method returns
        // without calling the callback.
        if(TextUtils.isEmpty(affInfo.innerPlacement)
                || TextUtils.isEmpty(affInfo.affJson)) {
            return;
        }

        // Each load makes a new ad and releases the previous one.
        destroy();
        innerAd = new InnerInterstitialAd(UPAdsSdk.getContext());
        innerAd.setPlacement(affInfo.innerPlacement);
        innerAd.setAffJson(affInfo.affJson);
        // Unlike adListener, which is read when each event fires, this listener keeps the callback
        // passed to this particular load.
        innerAd.setListener(new InnerInterstitialListener() {
            @Override
            public void onLoadFailed(int errorCode) {
                if(callback != null) {
                    callback.onError(affInfo.getKey(), "InnerInterstitialAdapter failed with code: " + errorCode);
                }
            }

            @Override
            public void onReady() {
                if(callback != null) {
                    callback.onLoaded(affInfo.getKey());
                }
            }

            @Override
            public void onShow() {
                if(adListener != null) {
                    adListener.onAdShown();
                }
            }

            @Override
            public void onClose() {
                if(adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onClick() {
                if(adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
        // The result arrives later through onReady or onLoadFailed. Until then, isReady depends on
        // innerAd.isLoaded().
        innerAd.loadImages();
    }

    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isLoaded();
    }

    @Override
    public void show() {
        if(isReady()) {
            innerAd.show(getRequestId());
        }
    }

    @Override
    public void destroy() {
        if(innerAd != null) {
            // The ad is released before its listener is cleared, and the field is then nulled, so
            // isReady and show treat the adapter as empty until the next load.
            innerAd.release();
            innerAd.setListener(null);
            innerAd = null;
        }
    }

    @Override
    public void recycleForPreload() {}

    @Override
    public void restoreForPreload() {}

}
