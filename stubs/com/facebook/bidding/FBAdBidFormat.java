package com.facebook.bidding;

/**
 * Stand-in for the Facebook bidding kit, which is not served here: the bid formats.
 */
public enum FBAdBidFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
