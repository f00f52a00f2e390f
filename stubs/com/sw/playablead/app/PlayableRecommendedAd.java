package com.sw.playablead.app;

import android.content.Context;

/**
 * Stand-in for the PlayableAds SDK, which is not served here: the recommended (house) ads of the app key it was started with.
 */
public class PlayableRecommendedAd {
    private static String appKey;

    public static void init(Context context, String key, boolean ipForeign) {
        appKey = key;
    }

    public static PlayableRecommendedInterstitialAd newIlAd() {
        return new PlayableRecommendedInterstitialAd(appKey);
    }

    public static PlayableRecommendedRewardAd newRdAd() {
        return new PlayableRecommendedRewardAd(appKey);
    }
}
