package com.up.ads.loading.item;

import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.loading.strategy.StrategyFactory.StrategyType;
import com.up.ads.loading.trigger.ShowRule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One placement of the ad config: its networks in order, how many load at once, and its show
 * rule.
 */
public class AdPlacement {
    private final AdType adType;
    private final String placement;
    private final ArrayList<AffInfo> affInfos = new ArrayList<>();
    private final int initNumber;
    private final long delayInit;
    private final boolean onlyWifi;
    private final ShowRule trigger;

    /**
     * "placement" and "affs" are required: getString and getJSONArray throw JSONException when
     * either is missing, so the placement is never built half-filled. Other members fall back to
     * defaults: initNumber 1, delayInit 0, onlyWifi false.
     */
    public AdPlacement(AdType adType, JSONObject json) throws JSONException {
        this.adType = adType;
        placement = json.getString("placement");
        initNumber = json.optInt("initNumber", 1);
        delayInit = json.optLong("delayInit");
        onlyWifi = json.optBoolean("onlyWifi");
        JSONArray affs = json.getJSONArray("affs");
        // The networks keep the order of the "affs" array; an empty array gives a placement with
        // no networks.
        for (int i = 0; i < affs.length(); i++) {
            affInfos.add(AffInfo.fromJson(affs.getJSONObject(i)));
        }
        trigger = new ShowRule(placement);
        // A missing showTimesLimit, delayShow or dailyLimit reaches the rule as 0.
        trigger.setShowTimesLimit(json.optInt("showTimesLimit"));
        trigger.setDelayShow(json.optLong("delayShow"));
        trigger.setDailyLimit(json.optInt("dailyLimit"));
        JSONObject first = json.optJSONObject("firstPlatforms");
        // A missing or non-object "firstPlatforms" gives a null iterator, so the loop does not
        // run.
        for (Iterator<String> it = first == null ? null : first.keys(); it != null && it.hasNext(); ) {
            String show = it.next();
            trigger.putFirstPlatform(show, first.getString(show));
        }
        JSONObject second = json.optJSONObject("secondPlatforms");
        // Same as the first-platform loop: without an object here, no second platforms are set.
        for (Iterator<String> it = second == null ? null : second.keys(); it != null && it.hasNext(); ) {
            String show = it.next();
            trigger.putSecondPlatform(show, second.getString(show));
        }
    }

    public AdType getAdType() {
        return adType;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * The loading strategy of the placement; the config knows one.
     */
    public StrategyType getPlacementType() {
        // Always Parallel, whatever the JSON holds.
        return StrategyType.Parallel;
    }

    public ArrayList<AffInfo> getAffInfos() {
        // The list itself is returned, so changes a caller makes to it change this placement.
        return affInfos;
    }

    public int getInitNumber() {
        return initNumber;
    }

    public long getDelayInit() {
        return delayInit;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public ShowRule getTrigger() {
        return trigger;
    }
}
