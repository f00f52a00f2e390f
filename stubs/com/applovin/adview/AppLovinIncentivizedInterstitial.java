package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin SDK, which is not served here: a rewarded video of a zone, displayed when shown and hidden once played.
 */
public class AppLovinIncentivizedInterstitial {
    /** How long a video plays before it ends, in ms. */
    static final long VIDEO_MILLIS = 10000;
    private final String zoneId;
    private boolean ready;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial("");
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        ready = true;
        AppLovinAdService.answer(zoneId, listener);
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show(Context context, String placement, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        // Reward, playback and click listeners are ignored, unlike AppLovin, which reports rewards
        // and video playback to them.
        ready = false;
        final AppLovinAd ad = new AppLovinAd() {
            @Override
            public String getZoneId() {
                return zoneId;
            }
        };
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                displayListener.adHidden(ad);
            }
        }, VIDEO_MILLIS);
    }
}
