package com.up.ads.tool.analysis;

import android.content.Context;

import com.up.ads.advertisingid.DeviceInfo;
import com.up.ads.analytics.core.AnalysisController;
import com.up.ads.eventlog.EventLogger;
import com.up.ads.prefs.PrefsStore;
import com.up.ads.tool.SdkLogger;

import java.util.List;
import java.util.Map;

/**
 * The SDK's own analytics, used where no outside analytics SDK is in the app: EventLogger and
 * AnalysisController store the events and upload them in batches.
 */
public class CoreAnalysisSdk {

    /**
     * The analytics hosts do not depend on useNewHost; the debug setting picks the debug
     * endpoints.
     */
    public static void init(Context context, String productId, String clientId, boolean useNewHost) {
        // The debug flag is read now, so enableDebugFromLogFile must run before init for the debug
        // endpoints to be used.
        EventLogger.init(context, productId, clientId, SdkLogger.isDebug());
    }

    public static void setDebugMode(boolean debug) {
        // Changes EventLogger after init, without touching the endpoints picked at init.
        EventLogger.setDebugMode(debug);
    }

    public static void disableAccessPrivacyInformation() {
        EventLogger.disableAccessPrivacyInfo();
    }

    public static void setCustomerId(String customerId) {
        // Kept by the AnalysisController singleton, so it is shared by every caller.
        AnalysisController.getInstance().setCustomerId(customerId);
    }

    public static String getCustomerId() {
        return AnalysisController.getInstance().getCustomerId();
    }

    public static String getAId(Context context) {
        return EventLogger.readFirstIdentifier(context);
    }

    public static String getDId(Context context) {
        return EventLogger.getDeviceId(context);
    }

    public static String getOpenId(Context context) {
        // DeviceInfo needs PrefsStore ready, so this works even when called before the SDK's own
        // init.
        if (!PrefsStore.isReady()) {
            PrefsStore.init(context);
        }
        return DeviceInfo.getOpenId();
    }

    public static String getProductId() {
        // Comes from the AnalysisController config, not from the productId passed to init.
        return AnalysisController.getInstance().getConfig().appKey;
    }

    /**
     * The token that the user id request returned.
     */
    public static String getUserId() {
        return AnalysisController.getInstance().getConfig().userToken;
    }

    public static void logWithMap(String action, Map<String, String> map) {
        EventLogger.logEventMap(action, map);
    }

    public static void logWithStrings(String action, String value) {
        EventLogger.logEventValue(action, value);
    }

    public static void logEvent(String action) {
        EventLogger.logEvent(action);
    }

    /**
     * Counted once a day.
     */
    public static void count(String action) {
        EventLogger.logDailyEvent(action);
    }

    public static void logWithList(String action, List<Map<String, String>> list) {
        EventLogger.logEventList(action, list);
    }
}
