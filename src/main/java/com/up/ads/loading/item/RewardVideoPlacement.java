package com.up.ads.loading.item;

import com.up.ads.adapter.AdNetworks.AdType;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoPlacement extends AdPlacement {
    private final boolean showAd;
    private final long minRewardSeconds;

    public RewardVideoPlacement(JSONObject json) throws JSONException {
        super(AdType.REWARDVIDEO, json);
        // Unlike the other flags, this one defaults to true, so a config without it still shows
        // the ad.
        showAd = json.optBoolean("showAd", true);
        // 0 when the config leaves it out.
        minRewardSeconds = json.optLong("minRewardSeconds");
    }

    public boolean isShowAd() {
        return showAd;
    }

    /**
     * Seconds a video must play before the network that does not say so itself rewards.
     */
    public long getMinRewardSeconds() {
        return minRewardSeconds;
    }
}
