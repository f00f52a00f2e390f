package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandIn;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: the rewarded API: a video that plays through, rewards and closes.
 */
public class RewardedAd {
    private final String unitId;
    private boolean ready;

    public RewardedAd(Context context, String adUnitId) {
        unitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback loadCallback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                ready = !StandIn.isEmpty(unitId);
                if (ready) {
                    loadCallback.onRewardedAdLoaded();
                } else {
                    loadCallback.onRewardedAdFailedToLoad(StandIn.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback showCallback) {
        final boolean wasReady = ready;
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!wasReady) {
                    showCallback.onRewardedAdFailedToShow(1);
                    return;
                }
                // Rewards at once with no playback; the SDK rewards only a video watched through.
                showCallback.onRewardedAdOpened();
                showCallback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                showCallback.onRewardedAdClosed();
            }
        });
    }
}
