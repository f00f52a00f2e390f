package com.up.ads.loading.item;

import com.up.ads.adapter.AdNetworks.AdType;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialPlacement extends AdPlacement {
    private final String type;
    private final long delayShowMin;
    private final long delayShowMax;
    private final boolean showRemoveMsg;

    /**
     * The ad type is always INTERSTITIAL. Missing members give an empty type, delays of 0 and a
     * false showRemoveMsg.
     */
    public InterstitialPlacement(JSONObject json) throws JSONException {
        super(AdType.INTERSTITIAL, json);
        // optString gives "" when absent, so getType never returns null.
        type = json.optString("type");
        delayShowMin = json.optLong("delayShowMin");
        delayShowMax = json.optLong("delayShowMax");
        showRemoveMsg = json.optBoolean("showRemoveMsg");
    }

    /**
     * "boot" for the interstitial shown at start.
     */
    public String getType() {
        return type;
    }

    public long getDelayShowMin() {
        return delayShowMin;
    }

    public long getDelayShowMax() {
        return delayShowMax;
    }

    public boolean isShowRemoveMsg() {
        return showRemoveMsg;
    }
}
