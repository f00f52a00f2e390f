package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: the old rewarded video: a video that plays through, rewards and closes.
 */
class StandInRewardedVideoAd implements RewardedVideoAd {
    private RewardedVideoAdListener adListener;
    private boolean ready;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        adListener = listener;
    }

    @Override
    public void loadAd(final String adUnitId, AdRequest request) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                ready = !StandIn.isEmpty(adUnitId);
                if (ready) {
                    adListener.onRewardedVideoAdLoaded();
                } else {
                    adListener.onRewardedVideoAdFailedToLoad(StandIn.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return ready;
    }

    @Override
    public void show() {
        ready = false;
        // Rewards at once with no playback; the SDK rewards only after the video is watched.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                adListener.onRewardedVideoAdOpened();
                adListener.onRewardedVideoStarted();
                adListener.onRewardedVideoCompleted();
                adListener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                adListener.onRewardedVideoAdClosed();
            }
        });
    }

    @Override
    public void destroy(Context context) {
        adListener = null;
    }
}
