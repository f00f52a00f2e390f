package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK, which is not served here: the ad listener.
 */
public interface AdListener {
    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);
}
