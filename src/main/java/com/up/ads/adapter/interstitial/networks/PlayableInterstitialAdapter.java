/*
 * Wraps the playable-ad library's interstitial. Each load builds a new PlayableInterstitialAd from
 * the app key and the sIsIpForeign flag, attaches the shared listener, enables debug output when
 * the log level is above zero, and starts loading. The listener turns load results into
 * LoadCallback calls and turns clicks, closes and displays into adListener events. show passes the
 * current cpApId to the ad before showing it, and only when isReady, which also checks the AdGate
 * switch, holds.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableInterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.manager.LoadCallback;

public class PlayableInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Replaced by a new instance on every load and set to null by destroy.
     */
    private PlayableInterstitialAd interstitialAd;
    private LoadCallback callback;

    public static PlayableInterstitialAdapter create(Context context) {
        return new PlayableInterstitialAdapter(context);
    }

    private PlayableInterstitialAdapter(Context context) {

    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // With no config or an empty app key, load returns silently and the callback is never
        // invoked.
        if(affInfo == null) {
            return;
        }
        if(TextUtils.isEmpty(affInfo.appKey)) {
            return;
        }
        this.callback = callback;
        interstitialAd = new PlayableInterstitialAd(UPAdsSdk.getContext(), affInfo.appKey, UPAdsSdk.sIsIpForeign);
        interstitialAd.setAdListener(playableListener);
        // The log level decides debug output: a level of 0 leaves it off, while a level of 1 or
        // higher turns it on.
        interstitialAd.setDebug(LoadConfig.getInstance().getLogLevel() > 0);
        interstitialAd.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isReady() {
        // Destroy nulls the ad and AdGate can veto it, so either one makes this false.
        return interstitialAd != null && interstitialAd.isReady() && AdGate.isPlayableEnabled();
    }

    @Override
    public void show() {
        if(isReady()) {
            // The cpApId is set just before show, so it takes the value affInfo has at show time.
            interstitialAd.setCpApId(affInfo.cpApId);
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // The listener is detached and the ad destroyed before the reference is dropped, so later
        // events are not forwarded.
        if(interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }

    }

    /**
     * Load outcomes go to the LoadCallback keyed by affInfo.getKey(), and user-facing events go to
     * adListener when it is set.
     */
    PlayableAdListener playableListener = new PlayableAdListener() {
        @Override
        public void onAdLoaded() {
            if(callback != null) {
                callback.onLoaded(affInfo.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            if(callback != null) {
                callback.onError(affInfo.getKey(), "PlayableInterstitialAdapter failed ");
            }
        }

        @Override
        public void onAdClicked() {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdDisplayed() {
            if(adListener != null) {
                adListener.onAdShown();
            }
        }
    };
}
