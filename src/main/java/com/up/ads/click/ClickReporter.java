package com.up.ads.click;

import com.up.ads.identity.AnalysisReporter;
import com.up.ads.strings2.ParamKeys;

import java.util.HashMap;

/**
 * Reports a click on an ad: its placement, the request it answered and the network entry.
 */
public class ClickReporter {
    /**
     * This single instance is made when the class loads.
     */
    private static final ClickReporter INSTANCE = new ClickReporter();

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Any of the three may be null. HashMap keeps null values, and they are passed on as given.
     */
    public void reportClick(String placement, String requestId, String affJson) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ParamKeys.KEY_PLACEMENT, placement);
        map.put(ParamKeys.KEY_REQUEST_ID, requestId);
        map.put(ParamKeys.KEY_AFF_INFO, affJson);
        AnalysisReporter.getInstance().setEventName("_NEW_AD_CLICK").addHashParams(map).send();
    }
}
