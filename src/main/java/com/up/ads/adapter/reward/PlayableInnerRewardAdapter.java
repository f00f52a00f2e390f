/*
 * Wraps the inner playable network's rewarded ad. Each load posts work to the network thread,
 * which initializes the playable SDK with the app key and the foreign-IP flag, creates the reward
 * ad once, attaches rewardListener and starts loading. Listener events feed the LoadCallback and
 * adListener. Anything thrown during init or load becomes an onError on the stored callback.
 * create accepts any Context and keeps none of it, because the SDK uses the context held by
 * UPAdsSdk.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks;
import com.up.ads.dexload.AdGate;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.manager.LoadCallback;

/**
 * Reward adapter for the inner playable network. A load without affInfo or an app key returns
 * with no callback at all.
 */
public class PlayableInnerRewardAdapter extends BaseRewardAdapter {
    public static PlayableInnerRewardAdapter create(Context context) {
        return new PlayableInnerRewardAdapter();
    }

    private PlayableRecommendedRewardAd rewardAd;

    private LoadCallback callback;
    @Override
    public String getType() {
        return AdNetworks.AdNetwork.PLAYABLEADS_INNER.getType();
    }

    @Override
    public void load(final LoadCallback callback) {

        if (affInfo == null) return;
        if (TextUtils.isEmpty(affInfo.appKey)) return;

        // Each load replaces the stored callback, so a result arriving later goes to the most
        // recent caller.
        this.callback = callback;

        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer starts on the network thread, before the SDK is initialized, so
                    // init time counts toward the load duration.
                    PlayableInnerRewardAdapter.super.markLoadStart();
                    initAndLoadAd();
                } catch (Throwable e) {
                    if(PlayableInnerRewardAdapter.this.callback != null)
                        PlayableInnerRewardAdapter.this.callback.onError(affInfo.getKey(),  "PlayableInnerAdsRewardAdapter failed with throwable: " + e.getMessage());
                }

            }
        });

    }

    private void initAndLoadAd() {
        // init runs on every load, not only the first one.
        PlayableRecommendedAd.init(UPAdsSdk.getContext(), affInfo.appKey, UPAdsSdk.sIsIpForeign );

        // The ad object is reused across loads until destroy drops it.
        if(rewardAd == null)
            rewardAd = PlayableRecommendedAd.newRdAd();
        rewardAd.setAdListener(rewardListener);
        rewardAd.load();
    }

    @Override
    public boolean isReady() {
        boolean ready = rewardAd != null && rewardAd.isReady();
        return ready && AdGate.isPlayableEnabled();
    }

    @Override
    public void show() {
        try {
            // Anything thrown while showing is dropped, and adListener hears nothing about it.
            if(isReady()) rewardAd.show();
        } catch (Throwable ignore){}
    }

    @Override
    public void destroy() {
        // Only the listener is detached and the reference dropped, and the next load creates a new
        // ad.
        if(rewardAd != null) {
            rewardAd.setAdListener(null);
            rewardAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    PlayableRewardListener rewardListener = new PlayableRewardListener() {
        @Override
        public void onAdLoaded() {
            PlayableInnerRewardAdapter.super.markLoadEnd();

            if(callback != null) callback.onLoaded(affInfo.getKey());
        }

        @Override
        public void onAdLoadFailed() {
            if(callback != null) callback.onError(affInfo.getKey(), "PlayableInnerAdsRewardAdapter failed ");
        }

        @Override
        public void onAdClicked() {
            if(adListener != null) adListener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            if(adListener != null) adListener.onAdClosed();
        }

        @Override
        public void onAdDisplayed() {
            if(adListener != null) adListener.onAdShown();
        }

        @Override
        public void onAdReward() {
            if(adListener != null) adListener.onAdRewarded();
        }

        @Override
        public void onAdNoReward(String s) {}
    };
}
