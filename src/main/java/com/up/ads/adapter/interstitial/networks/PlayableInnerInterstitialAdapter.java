/*
 * Loads interstitials through the recommended-ad API of the playable-ad library. load checks the
 * config and app key, then posts initAndLoad to the network thread. initAndLoad initialises the
 * library with the app key and the sIsIpForeign flag, creates the interstitial on first use,
 * attaches the shared listener and starts loading; any throwable there becomes onError. The
 * listener sends load results to the LoadCallback and click, close and display events to
 * adListener. isReady adds the AdGate switch, show acts only when ready, and destroy detaches the
 * listener and drops the ad.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedInterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;

public class PlayableInnerInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Created by the first initAndLoad and reused by later ones until destroy sets it to null.
     */
    private PlayableRecommendedInterstitialAd interstitialAd;
    private LoadCallback callback;

    public static PlayableInnerInterstitialAdapter create(Context context) {
        return new PlayableInnerInterstitialAdapter(context);
    }

    private PlayableInnerInterstitialAdapter(Context context) {

    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS_INNER.getName();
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
        // Initialising and loading run on the network thread, so a throwable from them is caught
        // and reported from that thread.
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    initAndLoad();
                } catch (Throwable e) {
                    if(PlayableInnerInterstitialAdapter.this.callback != null) {
                        PlayableInnerInterstitialAdapter.this.callback.onError(affInfo.getKey(), "PlayableInnerInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });

    }

    private void initAndLoad() {
        // Initialisation is repeated on every load before the ad is fetched, so each load passes
        // the current app key and flag.
        PlayableRecommendedAd.init(UPAdsSdk.getContext(), affInfo.appKey, UPAdsSdk.sIsIpForeign);
        if(interstitialAd == null) {
            interstitialAd = PlayableRecommendedAd.newIlAd();
        }
        // The listener is attached on every load, including to a reused ad.
        interstitialAd.setAdListener(playableListener);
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
        // The ad must report itself ready and AdGate must allow this network; destroy nulls the
        // ad, which makes this false.
        return interstitialAd != null && interstitialAd.isReady() && AdGate.isPlayableInnerEnabled();
    }

    @Override
    public void show() {
        if(isReady()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if(interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

    }

    /**
     * Load results go to the LoadCallback keyed by affInfo.getKey(); a failure carries no detail
     * beyond the adapter name.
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
                callback.onError(affInfo.getKey(), "PlayableInnerInterstitialAdapter failed ");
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
