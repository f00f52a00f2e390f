/*
 * Static entry points that turn app calls into EventRecord objects and submit them to the
 * AnalysisController singleton. Each log method first sends a session-start record when the
 * controller says one is needed, then returns early if the event type is not enabled, encodes the
 * value and submits a record. logEvent, logEventValue, logEventList and logDailyEvent pass 3, 4, 5
 * and 6 to createRecord. The remaining methods read or set identifiers and configuration, turning
 * any Throwable from identifier lookups into "".
 */
package com.up.ads.eventlog;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.advertisingid.DebugLog;
import com.up.ads.advertisingid.DeviceInfo;
import com.up.ads.identity.PlayServicesAdHelper;
import com.up.ads.prefs.PrefsStore;
import com.up.ads.strings.AdIdStore;
import com.up.ads.analytics.core.AnalysisController;
import com.up.ads.event.EventCodec;
import com.up.ads.event.EventLevel;
import com.up.ads.event.EventRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventLogger {

    public static void init(Context context, String channelId, String userId, boolean enableLog) {
        AnalysisController.getInstance().start(context, channelId, userId, enableLog, null);
    }

    public static void setDebugMode(boolean enable) {
        LogConfig.debugEnabled = enable;
    }

    public static void logEvent(String eventType) {
        // The session check runs before the enabled check, so a disabled event type can still emit
        // a session-start record.
        if (AnalysisController.getInstance().needsSessionStart()) {
            sendSessionStart();
        }
        if (!AnalysisController.getInstance().isEnabled(eventType)) {
            return;
        }
        if (LogConfig.debugEnabled) {
            DebugLog.log("logEvent key: " + eventType);
        }
        EventRecord event = EventCodec.createRecord(eventType, 3, EventLevel.ALYEventLevel_High_Prority, null);
        AnalysisController.getInstance().submitEvent(event);
    }

    public static void logEventValue(String eventType, String value) {
        if (AnalysisController.getInstance().needsSessionStart()) {
            sendSessionStart();
        }
        if (!AnalysisController.getInstance().isEnabled(eventType)) {
            return;
        }
        String encoded = null;
        // An empty value is submitted as "" without encoding; a non-empty value whose encoding
        // comes back empty drops the event.
        if (TextUtils.isEmpty(value)) {
            encoded = "";
        } else {
            encoded = EventCodec.encode(value);
            if (TextUtils.isEmpty(encoded)) {
                return;
            }
        }
        if (LogConfig.debugEnabled) {
            DebugLog.log("logEvent key: " + eventType + ", value: " + value);
        }
        EventRecord event = EventCodec.createRecord(eventType, 4, EventLevel.ALYEventLevel_High_Prority, encoded);
        AnalysisController.getInstance().submitEvent(event);
    }

    /**
     * A null map becomes a one-element list holding null, not a null list.
     */
    public static void logEventMap(String eventType, Map<String, String> value) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(value);
        logEventList(eventType, list);
    }

    public static void logEventList(String eventType, List<Map<String, String>> value) {
        if (AnalysisController.getInstance().needsSessionStart()) {
            sendSessionStart();
        }
        if (!AnalysisController.getInstance().isEnabled(eventType)) {
            return;
        }
        String encoded = EventCodec.encodeList(value);
        // A null list is still submitted with whatever encodeList returns; only a non-null list
        // that encodes to empty is dropped.
        if (value != null && TextUtils.isEmpty(encoded)) {
            return;
        }
        if (LogConfig.debugEnabled) {
            DebugLog.log("logEvent key: " + eventType + ", value: " + value);
        }
        EventRecord event = EventCodec.createRecord(eventType, 5, EventLevel.ALYEventLevel_High_Prority, encoded);
        AnalysisController.getInstance().submitEvent(event);
    }

    public static void logDailyEvent(String eventType) {
        if (AnalysisController.getInstance().needsSessionStart()) {
            sendSessionStart();
        }
        if (!AnalysisController.getInstance().isEnabled(eventType)) {
            return;
        }
        // Only a null encoding drops the event here, whereas logEventValue also drops an empty
        // one.
        String encoded = EventCodec.encode("1");
        if (encoded == null) {
            return;
        }
        EventRecord event = EventCodec.createRecord(eventType, 6, EventLevel.ALYEventLevel_High_Prority, encoded);
        // The record's timestamp is overwritten with the value from
        // DeviceInfo.getTodayStartMillis.
        event.timestamp = DeviceInfo.getTodayStartMillis();
        AnalysisController.getInstance().submitEvent(event);
    }

    /**
     * Skips the enabled check and carries the current time in milliseconds as its encoded value;
     * the record is submitted before resetSendState and updateSessionStart run.
     */
    public static void sendSessionStart() {
        String encoded = EventCodec.encode(System.currentTimeMillis() + "");
        EventRecord event = EventCodec.createRecord(AdIdStore.SESSION_START_KEY, 4, EventLevel.ALYEventLevel_High_Prority, encoded);
        AnalysisController.getInstance().submitEvent(event);
        AnalysisController.getInstance().resetSendState();
        AnalysisController.getInstance().updateSessionStart();
    }

    public static void disableAccessPrivacyInfo() {
        AnalysisController.getInstance().disableAccessPrivacyInfo();
    }

    public static void setUserIdentifier(String userId) {
        AnalysisController.getInstance().setCustomerId(userId);
    }

    public static String getSessionId() {
        return AnalysisController.getInstance().currentSessionId();
    }

    /**
     * Any Throwable from the lookup, errors included, yields "" instead of propagating.
     */
    public static String readFirstIdentifier(Context context) {
        try {
            return PlayServicesAdHelper.getAdvertisingId(context);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String readReservedSuffix(Context context) {
        try {
            return DeviceInfo.getReservedSuffix(context);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Initializes PrefsStore from the context when it is not ready; with neither a ready store nor
     * a context it returns "".
     */
    public static String getDeviceId(Context context) {
        if (PrefsStore.isReady()) {
            return DeviceInfo.getStoredId();
        }
        if (context != null) {
            PrefsStore.init(context);
            return DeviceInfo.getStoredId();
        }
        return "";
    }

    public static String getChannelId() {
        return AnalysisController.getInstance().getConfig().channel;
    }

    public static String getSecondaryId() {
        return AnalysisController.getInstance().getConfig().secondaryId;
    }
}
