/*
 * Builds and sends analytics events around three static maps: global identifiers, session-level
 * device details, and extra parameters. Each builder copies the global map in its constructor and
 * the session map on request, into its own params map. init seeds the app, the channel and a
 * persistent UUID identifier, then fetches the advertising ID on a worker thread. A caller chains
 * getInstance, setEventName and optional add calls, then calls report or send. These log through
 * UpAnalysis and, when asked, post params from a worker thread, with up to three delayed retries.
 * A builder only sees global keys that were present when it was constructed.
 */
package com.up.ads.identity;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UpBaseSdk;
import com.up.ads.config.ConfigLoader;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.http.HttpDnsResolver;
import com.up.ads.tool.http.UrlQuery;
import com.up.channel.ReportUrl;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 数据上报工具类
 * <p>
 * 用于收集设备信息、应用信息等参数，并进行事件上报
 *
 */
public class AnalysisReporter {

    /**
     * 创建上报工具实例
     *
     * @return AnalysisReporter实例
     */
    public static AnalysisReporter getInstance() {
        // Each call returns a new builder with its own params and retry count. Its constructor
        // refreshes the global identifiers and copies them in, so nothing carries over between
        // events.
        return new AnalysisReporter();
    }

    /**
     * Required by report: a null or empty name makes report return without logging. logError
     * overwrites it with the default event name.
     */
    private String eventName;
    /**
     * A ConcurrentHashMap rejects null keys and values, so every path that adds to it filters
     * nulls first. sendWithRetry also writes into it from a worker thread.
     */
    private Map<String, String> params = new ConcurrentHashMap<>();
    /**
     * Incremented only in scheduleRetry and never reset, so the cap of three retries applies to
     * all sends of one instance together.
     */
    private int retryCount = 0;

    /**
     * 全局参数容器
     */
    public static final Map<String, String> globalParams = new ConcurrentHashMap<>();

    /**
     * 会话参数容器
     */
    public static final Map<String, String> sessionParams = new ConcurrentHashMap<>();

    /**
     * 附加参数容器
     */
    public static final Map<String, String> extraParams = new ConcurrentHashMap<>();

    /**
     * 初始化全局参数：应用标识、渠道、安装标识，以及后台取得的广告标识
     */
    public static void init() {
        // Without a context nothing is stored, including the persistent global ID.
        final Context context = UpBaseSdk.getContext();
        if (context == null) return;
        // App ID and app key both take the package name. postReport later puts the app key into
        // the request URL.
        putGlobalParam(ConfigLoader.KEY_APP_ID, context.getPackageName());
        putGlobalParam(ConfigLoader.KEY_APP_KEY, context.getPackageName());
        putGlobalParam(ConfigLoader.KEY_CHANNEL_ID, ConfigLoader.channelCode);
        // The global ID is read from preferences and created once as a random UUID, so it stays
        // the same across launches until that stored key is removed. TextUtils.isEmpty covers both
        // a missing key (null) and an empty string.
        String globalId = PrefsHelper.getString(context, ConfigLoader.KEY_GLOBAL_ID);
        if (TextUtils.isEmpty(globalId)) {
            globalId = UUID.randomUUID().toString();
            PrefsHelper.putString(context, ConfigLoader.KEY_GLOBAL_ID, globalId);
        }
        putGlobalParam(ConfigLoader.KEY_GLOBAL_ID, globalId);
        // The advertising ID is only put when this task finishes, so builders created before then
        // lack it. A failed lookup stores an empty string, because putGlobalParam rejects only
        // null values.
        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                putGlobalParam(ConfigLoader.KEY_DEFERRED_ID, PlayServicesAdHelper.getAdvertisingId(context));
            }
        });
    }

    /**
     * 收集全局参数
     * <p>
     * 收集IMEI、用户ID、OpenID、Android ID等全局设备标识信息
     */
    public static void collectGlobalParams() {
        // Any Throwable from one getter stops the remaining puts without error; keys already put
        // stay in the map.
        try {
            Context context = UpBaseSdk.getContext();
            // Null results are dropped by putGlobalParam, so an identifier that cannot be read
            // keeps its previous value instead of being cleared.
            putGlobalParam(ConfigLoader.KEY_IMEI, DeviceInfo.getImei(context));
            putGlobalParam(ConfigLoader.KEY_USER_ID, UpAnalysis.getUserId(context));
            putGlobalParam(ConfigLoader.KEY_OPEN_ID, UpAnalysis.getOpenId(context));
            putGlobalParam(ConfigLoader.KEY_ANDROID_ID, DeviceInfo.getAndroidId(context));
        } catch (Throwable ignore) {
        }
    }

    /**
     * 收集会话参数
     * <p>
     * 收集SDK名称、屏幕信息、操作系统、设备型号、网络类型等会话级别参数
     * <p>
     * 注意：部分敏感信息需要隐私授权后才会收集
     */
    public static void collectSessionParams() {
        try {
            Context context = UpBaseSdk.getContext();
            putSessionParam(ConfigLoader.KEY_SDK_NAME, ConfigLoader.VALUE_SDK_NAME);
            // The int width becomes a string by concatenation with an empty string.
            putSessionParam(ConfigLoader.KEY_SCREEN_WIDTH, DeviceInfo.getScreenWidth(context) + "");
            putSessionParam(ConfigLoader.KEY_OS_VERSION, DeviceInfo.getOsVersion(context));
            putSessionParam(ConfigLoader.KEY_DEVICE_MODEL, DeviceInfo.getDeviceModel(context));
            putSessionParam(ConfigLoader.KEY_MANUFACTURER, DeviceInfo.getManufacturer(context));
            putSessionParam(ConfigLoader.KEY_NETWORK_TYPE, DeviceInfo.getNetworkType(context));
            putSessionParam(ConfigLoader.KEY_CARRIER, DeviceInfo.getCarrier(context));

            // Only this block depends on privacy consent. clearSessionParams removes exactly these
            // seven keys, so the two lists must change together.
            if (AccessPrivacyInfoManager.isPrivacyInfoAccepted(context)) {
                putSessionParam(ConfigLoader.KEY_LANGUAGE, DeviceInfo.getLanguage(context));
                putSessionParam(ConfigLoader.KEY_CPU_ABI, DeviceInfo.getCpuAbi());
                putSessionParam(ConfigLoader.KEY_TIME_ZONE, DeviceInfo.getTimeZone());
                putSessionParam(ConfigLoader.KEY_LOCALE, DeviceInfo.getLocale());
                putSessionParam(ConfigLoader.KEY_APP_VERSION, DeviceInfo.getAppVersion(context));
                putSessionParam(ConfigLoader.KEY_SDK_VERSION, DeviceInfo.getSdkVersion(context));
                // Rooted state is sent as "1" or "0".
                putSessionParam(ConfigLoader.KEY_ROOTED, DeviceInfo.isRooted(context) ? "1" : "0");
            }

            // Battery level and free storage are collected whether or not consent was given.
            putSessionParam(ConfigLoader.KEY_BATTERY_LEVEL, DeviceInfo.getBatteryLevel(context));
            putSessionParam(ConfigLoader.KEY_FREE_STORAGE, DeviceInfo.getFreeStorage(context));
        } catch (Throwable ignore) {
        }
    }

    /**
     * 清理全局参数
     */
    public static void clearGlobalParams() {
        try {
            // Only the Android ID leaves the global map; the other identifiers remain. The stored
            // session entry is also removed from preferences.
            globalParams.remove(ConfigLoader.KEY_ANDROID_ID);
            PrefsHelper.remove(UpBaseSdk.getContext(), ConfigLoader.KEY_SESSION);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 清理会话参数
     */
    public static void clearSessionParams() {
        try {
            // Removing keys from the static map does not change builders already created, which
            // hold their own copies.
            sessionParams.remove(ConfigLoader.KEY_LANGUAGE);
            sessionParams.remove(ConfigLoader.KEY_CPU_ABI);
            sessionParams.remove(ConfigLoader.KEY_TIME_ZONE);
            sessionParams.remove(ConfigLoader.KEY_LOCALE);
            sessionParams.remove(ConfigLoader.KEY_APP_VERSION);
            sessionParams.remove(ConfigLoader.KEY_SDK_VERSION);
            sessionParams.remove(ConfigLoader.KEY_ROOTED);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 添加全局参数
     *
     * @param key   键
     * @param value 值
     */
    public static void putGlobalParam(String key, String value) {
        try {
            // An empty key or a null value is ignored, so a put can never clear an entry, while an
            // empty-string value is still stored.
            if (TextUtils.isEmpty(key) || value == null)
                return;
            globalParams.put(key, value);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 添加会话参数
     *
     * @param key   键
     * @param value 值
     */
    public static void putSessionParam(String key, String value) {
        try {
            if (TextUtils.isEmpty(key) || value == null)
                return;
            sessionParams.put(key, value);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 添加附加参数
     *
     * @param key   键
     * @param value 值
     */
    public static void putParam(String key, String value) {
        // Unlike the other two putters this one has no try block; the same checks keep nulls out
        // of the concurrent map.
        if (TextUtils.isEmpty(key) || value == null)
            return;
        extraParams.put(key, value);
    }

    private AnalysisReporter() {
        // The global map is refreshed before it is copied, so each new event carries the
        // identifiers current at construction.
        collectGlobalParams();
        addParams(globalParams);
    }

    /**
     * 设置事件名称
     *
     * @param name 事件名称
     * @return AnalysisReporter实例
     */
    public AnalysisReporter setEventName(String name) {
        eventName = name;
        return this;
    }

    /**
     * 添加设备会话参数
     *
     * @return AnalysisReporter实例
     */
    public AnalysisReporter addDeviceParams() {
        // Session values are refreshed first, then merged; keys already on this builder with the
        // same name are overwritten.
        collectSessionParams();
        addParams(sessionParams);
        return this;
    }

    /**
     * 添加参数Map
     *
     * @param map 参数Map
     * @return AnalysisReporter实例
     */
    public AnalysisReporter addParams(Map<String, String> map) {
        // A null map is ignored, and values from the map overwrite existing keys of the same name.
        if (map != null) {
            for (String key : map.keySet()) {
                // Entries with an empty key or a null value are skipped, because the target map
                // rejects nulls; the value is read once, as another thread may remove it.
                String value = map.get(key);
                if (!TextUtils.isEmpty(key) && value != null)
                    params.put(key, value);
            }
        }
        return this;
    }

    /**
     * 添加HashMap参数
     *
     * @param map HashMap参数Map
     * @return AnalysisReporter实例
     */
    public AnalysisReporter addHashParams(HashMap<String, String> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                // Same filter as addParams, but the value is looked up twice, once for the check
                // and once for the put.
                if (!TextUtils.isEmpty(key) && map.get(key) != null)
                    params.put(key, map.get(key));
            }
        }
        return this;
    }

    /**
     * 上报事件
     * <p>
     * 记录到统计，并可同时发送到服务端
     *
     * @param sendToServer 是否同时发送到服务端
     */
    public void report(boolean sendToServer) {
        // Without an event name nothing is logged locally or sent.
        if (TextUtils.isEmpty(eventName)) return;

        Context context = UpBaseSdk.getContext();
        if (context == null) return;

        try {
            // Local logging comes first. If it throws, the server send is skipped too, because
            // both share one try block.
            UpAnalysis.log(context, eventName, params);

            if (sendToServer) {
                // The event name is passed as the report value. Sending is asynchronous, so report
                // returns before any post completes.
                sendWithRetry(eventName);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 根据配置上报事件
     * <p>
     * 根据UpBaseSdk的配置决定是否发送到服务端
     */
    public void send() {
        // The SDK's reporting switch decides only whether the server send happens; local logging
        // runs either way.
        report(UpBaseSdk.isOpenReporting());
    }

    /**
     * 发送事件
     * <p>
     * 设置默认事件名称并添加事件值
     *
     * @param value 事件值
     */
    public void logError(String value) {
        // Replaces any name set earlier and logs locally only; no server send or retry follows.
        eventName = ConfigLoader.DEFAULT_EVENT_NAME;
        if (value != null) {
            params.put(ConfigLoader.KEY_EVENT_VALUE, value);
        }
        logEvent(value);
    }

    private void logEvent(String value) {
        Context context = UpBaseSdk.getContext();
        if (context == null) return;

        try {
            // Unlike report, there is no event-name check here, since logError has just set the
            // name.
            UpAnalysis.log(context, eventName, params);
        } catch (Throwable ignore) {
        }
    }

    private void sendWithRetry(final String report) {
        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                // With no network, the attempt counts as a failure and is rescheduled. With a
                // network, a null name or one containing either exclusion key is dropped silently,
                // with no retry.
                if (Util.isNetworkAvailable(UpBaseSdk.getContext())) {
                    if (report != null && !report.contains(ConfigLoader.EXCLUDE_DEBUG_KEY) && !report.contains(ConfigLoader.EXCLUDE_TEST_KEY)) {
                        // The name goes into the shared params map under the report data key
                        // before posting, so every retry resends that same map.
                        params.put(ConfigLoader.KEY_REPORT_DATA, report);
                        String response = postReport(params);
                        if (TextUtils.isEmpty(response)) {
                            scheduleRetry(report);
                        } else {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Success means the body parses as JSON and its status code is
                                // exactly 200. An empty body, a missing code, any other code such
                                // as 500, or a parse error all schedule a retry.
                                if (!obj.has(ConfigLoader.KEY_STATUS_CODE) || obj.optInt(ConfigLoader.KEY_STATUS_CODE) != 200) {
                                    scheduleRetry(report);
                                }
                            } catch (JSONException e) {
                                scheduleRetry(report);
                            }
                        }
                    }
                } else {
                    scheduleRetry(report);
                }
            }
        });
    }

    // 最多重试3次，每次延迟递增3秒
    private void scheduleRetry(final String report) {
        // Example: the first failure makes retryCount 1 and waits 3000 ms, the second 6000 ms, and
        // the third 9000 ms. The fourth makes it 4 and returns without scheduling.
        retryCount++;
        if (retryCount > 3) return;
        // The delay runs on the single background handler thread, which only hands the send back
        // to the worker pool, so the network call never runs on that thread.
        ThreadHelper.runOnBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                sendWithRetry(report);
            }
        }, 3000 * retryCount);
    }

    private String postReport(Map<String, String> params) {
        String result = "";
        try {
            // Params are serialized as a URL query, passed through UpDecode.encodeTextForString,
            // and handed with the URL to HttpDnsResolver.resolveHostWithIp. Its return value is
            // treated as the response body.
            String query = new UrlQuery().addParams(params).toString();
            String encoded = UpDecode.encodeTextForString(query, null);
            // If the IMEI or app key was never collected, string concatenation puts the text null
            // into the URL.
            String url = ReportUrl.getReportHost() + ConfigLoader.REPORT_IMEI_PREFIX + globalParams.get(ConfigLoader.KEY_IMEI) + ConfigLoader.APP_KEY_PREFIX + globalParams.get(ConfigLoader.KEY_APP_KEY);
            result = HttpDnsResolver.resolveHostWithIp(url, encoded, null);
        } catch (Throwable ignore) {
        }
        // An empty string comes back when any step throws, and sendWithRetry treats that as a
        // failure.
        return result;
    }
}
