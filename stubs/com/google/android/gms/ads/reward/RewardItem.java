package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: the reward of the old rewarded video API.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
