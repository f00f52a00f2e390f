/*
 * Rewarded video through myTarget's InterstitialAd. Each load builds a new ad from the numeric
 * affInfo.networkId, attaches the shared listener and starts loading. The listener sets the loaded
 * flag that isReady reads and reports load results to the LoadCallback. Display, click and dismiss
 * events go to adListener.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.my.target.ads.InterstitialAd;
import com.my.target.common.MyTargetPrivacy;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class VkRewardVideoAdapter extends BaseRewardAdapter {
    private InterstitialAd interstitialAd;
    private Context context;
    /**
     * True only between onLoad and the next display, dismiss, no-ad result or new load.
     */
    private boolean loaded = false;

    private LoadCallback rewardListener;

    public static VkRewardVideoAdapter create(Context context) {
        return new VkRewardVideoAdapter(context);
    }

    private VkRewardVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdNetwork.VK.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (affInfo == null) {
            return;
        }
        // A null affInfo or an empty networkId ends load with no callback.
        if (TextUtils.isEmpty(affInfo.networkId)) {
            return;
        }

        this.rewardListener = callback;

        // A networkId that does not parse, e.g. "abc", leaves id at 0, and the load still proceeds
        // with 0.
        int id = 0;
        try {
            id = Integer.parseInt(affInfo.networkId);
        } catch (Throwable e) {
            //nop
        }

        MyTargetPrivacy.setUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context));

        // Every load makes a new ad and resets loaded, so isReady stays false until that ad's
        // onLoad.
        interstitialAd = new InterstitialAd(id, context);
        interstitialAd.setListener(interstitialListener);
        loaded = false;

        super.markLoadStart();

        interstitialAd.load();
    }

    @Override
    public boolean isReady() {
        // Needs an ad object, a completed load, and VK enabled in AdGate.
        return interstitialAd == null ? false : loaded && AdGate.isVkEnabled();
    }

    @Override
    public void show() {
        if (isReady()) {
            markShown();
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The listener is detached before destroy, and the field is cleared so isReady returns
            // false.
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void recycleForPreload() {
        //don't do anything
    }

    @Override
    public void restoreForPreload() {
        //don't do anything
    }

    InterstitialAd.InterstitialAdListener interstitialListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd ad) {
            VkRewardVideoAdapter.super.markLoadEnd();
            loaded = true;
            if (rewardListener != null) {
                rewardListener.onLoaded(affInfo.getKey());
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd ad) {

            // A no-fill clears loaded, so isReady stays false after a failed reload.
            loaded = false;

            if (rewardListener != null) {
                rewardListener.onError(affInfo.getKey(), "VkRewardVideoAdapter failed with message: " + reason);
            }

        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {

            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            // Dismiss clears loaded as well, so the same ad cannot be shown twice.
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        // Video completion is ignored, so this adapter forwards no reward event.
        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {

        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            // Clearing loaded on display makes isReady false while the ad is on screen.
            loaded = false;
            if (adListener != null) {
                adListener.onAdShown();
            }
        }
    };
}
