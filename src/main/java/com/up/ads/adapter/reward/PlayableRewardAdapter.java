/*
 * Adapts the PlayableAds rewarded ad SDK. load fetches an ad instance for the configured id and
 * starts loading it. The listener reports the load outcome to the LoadCallback and shown, clicked,
 * closed and rewarded events to adListener, while isReady, show and destroy act on that instance.
 * Each getInstance call makes a new adapter.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.manager.LoadCallback;

/**
 * PlayableAds 激励视频广告适配器。
 */
public class PlayableRewardAdapter extends BaseRewardAdapter {

    public static PlayableRewardAdapter getInstance(Context context) {

        return new PlayableRewardAdapter(context);
    }

    private Context context;

    private PlayableRewardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getName();
    }

    private PlayableRewardAd playableRewardAd;
    private LoadCallback loadCallback;

    @Override
    public void load(LoadCallback loadCallback) {
        if (this.affInfo == null) return;
        if (TextUtils.isEmpty(this.affInfo.playableId)) {
            return;
        }
        this.loadCallback = loadCallback;
        // The SDK instance is obtained on each load with the playable id and the SDK's foreign-IP
        // flag; its debug logging follows the configured log level and is on above 0.
        playableRewardAd = PlayableRewardAd.getInstance(context, this.affInfo.playableId, UPAdsSdk.sIsIpForeign);
        playableRewardAd.setAdListener(rewardListener);
        playableRewardAd.setDebug(LoadConfig.getInstance().getLogLevel() > 0);
        // Timing starts just before the request, and onAdLoaded ends it.
        markLoadStart();
        playableRewardAd.load();

    }

    @Override
    public boolean isReady() {
        // Ready needs both a loaded SDK ad and the PlayableAds gate switch.
        boolean ready = playableRewardAd != null && playableRewardAd.isReady();
        return ready && AdGate.isPlayableEnabled();
    }

    @Override
    public void show() {
        if (isReady()) {
            // Any exception thrown while showing is swallowed, so show never fails towards the
            // caller.
            try {
                playableRewardAd.show();
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void destroy() {
        if (playableRewardAd != null) {
            // The listener is detached and the field nulled so that isReady turns false after
            // destroy.
            playableRewardAd.setAdListener(null);
            playableRewardAd.destroy();
            playableRewardAd = null;
        }

    }

    @Override
    public void recycleForPreload() {
        // PlayableAds: 暂不支持回收
    }

    @Override
    public void restoreForPreload() {
        // PlayableAds: 暂不支持恢复
    }

    PlayableRewardListener rewardListener = new PlayableRewardListener() {
        @Override
        public void onAdLoaded() {
            markLoadEnd();
            if (loadCallback != null) {
                loadCallback.onLoaded(affInfo.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {

            if (loadCallback != null) {
                // The SDK gives no reason, so the error message is fixed.
                loadCallback.onError(affInfo.getKey(), "PlayableAdsRewardAdapter failed ");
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
            if (adListener != null) {
                adListener.onAdShown();
            }
        }

        @Override
        public void onAdReward() {
            if (adListener != null) {
                adListener.onAdRewarded();
            }
        }

        @Override
        public void onAdNoReward(String s) {

        }
    };

}
