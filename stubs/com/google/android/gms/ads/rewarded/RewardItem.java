package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: the reward of the rewarded API.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
