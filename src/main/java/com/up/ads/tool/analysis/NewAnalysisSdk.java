package com.up.ads.tool.analysis;

import android.content.Context;

import com.up.ads.config.ConfigLoader;

import java.util.List;
import java.util.Map;

/**
 * The newer outside analytics SDK (ConfigLoader.NEW_ANALYSIS_CLASS_NAME), reached by reflection.
 */
public class NewAnalysisSdk {
    /**
     * The class is looked up on each call, so an app without this SDK fails only when a method is
     * called, with IllegalStateException.
     */
    private static final ReflectedSdk SDK = new ReflectedSdk(ConfigLoader.NEW_ANALYSIS_CLASS_NAME);

    public static void init(Context context, String productId, String clientId) {
        // The argument types must match the target's declared parameters exactly; getMethod does
        // no widening or boxing.
        SDK.call("init", ReflectedSdk.INIT, context, productId, clientId);
    }

    public static void setDebugMode(boolean debug) {
        // BOOLEAN is the primitive type, so the target must take boolean, not Boolean.
        SDK.call("setDebugMode", ReflectedSdk.BOOLEAN, debug);
    }

    public static void disableAccessPrivacyInformation() {
        SDK.call("disableAccessPrivacyInformation", ReflectedSdk.NONE);
    }

    public static void setCustomerId(String customerId) {
        SDK.call("setCustomerId", ReflectedSdk.STRING, customerId);
    }

    public static String getCustomerId() {
        // A null from the target comes back as null; a result that is not a String throws
        // ClassCastException.
        return SDK.callString("getCustomerId", ReflectedSdk.NONE);
    }

    public static String getAId(Context context) {
        return SDK.callString("getAId", ReflectedSdk.CONTEXT, context);
    }

    public static String getDId(Context context) {
        return SDK.callString("getDId", ReflectedSdk.CONTEXT, context);
    }

    public static String getOpenId(Context context) {
        return SDK.callString("getOpenId", ReflectedSdk.CONTEXT, context);
    }

    public static String getProductId() {
        // Unlike the older SDK, this one takes no Context.
        return SDK.callString("getProductId", ReflectedSdk.NONE);
    }

    public static String getUserId() {
        return SDK.callString("getUserId", ReflectedSdk.NONE);
    }

    public static void logWithMap(String action, Map<String, String> map) {
        SDK.call("logWithMap", ReflectedSdk.STRING_MAP, action, map);
    }

    public static void logWithStrings(String action, String value) {
        SDK.call("logWithStrings", ReflectedSdk.STRING_STRING, action, value);
    }

    public static void logEvent(String action) {
        SDK.call("logEvent", ReflectedSdk.STRING, action);
    }

    public static void logWithList(String action, List<Map<String, String>> list) {
        SDK.call("logWithList", ReflectedSdk.STRING_LIST, action, list);
    }
}
