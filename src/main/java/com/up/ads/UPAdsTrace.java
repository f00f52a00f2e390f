/*
 * Every method here has an empty body and convertMapToJsonString returns null, so traceLog has no
 * effect.
 */
package com.up.ads;

import java.util.Map;

public class UPAdsTrace {

    private static void checkKeysForAffInfo(Map<String, String> keyValues) {
    }

    private static String convertMapToJsonString(Map<String, String> keyValues) {
        return null;
    }

    private static void checkoutAffType(String affString, String actString) {
    }

    public static void traceLog(String actName, Map<String, Object> keyValues) {
    }
}
