package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Unity Ads SDK, which is not served here: metadata such as the user's consent.
 */
public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    /**
     * Empty here, unlike Unity Ads, whose commit hands the set values to the SDK.
     */
    public void commit() {
    }
}
