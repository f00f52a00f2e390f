package com.up.ads.loading.item;

import com.up.ads.adapter.AdNetworks.AdType;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerPlacement extends AdPlacement {
    private final long reloadTimes;

    public BannerPlacement(AdType adType, JSONObject json) throws JSONException {
        super(adType, json);
        // Defaults to 30 seconds when the config leaves it out.
        reloadTimes = json.optLong("reloadTimes", 30);
    }

    /**
     * Seconds between reloads of the banner.
     */
    public long getReloadTimes() {
        return reloadTimes;
    }
}
