/*
 * A lazily created singleton that starts the analytics engine once. start() opens a database whose
 * file name includes the process hash, listens for changes to the event table, and posts
 * refreshValues onto its own handler thread. That refresh does several things: it resets send
 * states, and it restores the privacy flag, customer id, user token and session start time from
 * PrefsStore. It also triggers user id requests, reloads the cached remote config and replays
 * events buffered before start. The shared AnalysisConfig is mutated in place and read by
 * isEnabled, the session checks and the EventQueue callbacks such as isConnected, hasUserId and
 * executeQuery.
 */
package com.up.ads.analytics.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.up.ads.db.session.EventQueue;
import com.up.ads.db.session.QueryExecutor;
import com.up.ads.db.session.impl.EventSession;
import com.up.ads.advertisingid.DebugLog;
import com.up.ads.advertisingid.DeviceInfo;
import com.up.ads.connectivity.ConnectivityMonitor;
import com.up.ads.advertisingid.StoragePaths;
import com.up.ads.prefs.PrefsStore;
import com.up.ads.eventlog.EventSink;
import com.up.ads.eventlog.LogCallback;
import com.up.ads.eventlog.LogConfig;
import com.up.ads.eventlog.EventLogger;
import com.up.ads.event.EventCodec;
import com.up.ads.event.EventRecord;
import com.up.ads.sqlite.helper.TableListener;
import com.up.ads.sqlite.cursor.DbService;
import com.up.ads.sqlite.cursor.SqlQueue;
import com.up.ads.sqlite.order.OrderData;
import com.up.ads.sqlite.order.OrderExecutor;
import com.up.ads.sqlite.order.OrderFactory;
import com.up.ads.sqlite.order.OrderType;
import com.up.ads.strings.AdIdStore;
import com.up.ads.config.base2.UserIdFetcher;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.ads.identity.PlayServicesAdHelper;
import com.up.channel.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisController implements TableListener, QueryExecutor {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AnalysisController instance = null;
    /**
     * Created in the constructor and then mutated in place; getConfig hands out this same object.
     */
    private AnalysisConfig config;
    private Context context;
    /**
     * Only assigned in initialize, so any code that posts to it depends on start having run first.
     */
    private Handler handler;
    private EventSink sink;
    private EventQueue collector;
    private DbService database;
    /**
     * Set in start just before the refresh is posted; it gates submitEvent and needsSessionStart.
     */
    private boolean initialized;
    /**
     * In-memory privacy opt-out; refreshValues merges it with the persisted flag.
     */
    private boolean disableAccessPrivacy;
    /**
     * Time of the last table change that was acted on, used by the 12 ms debounce in
     * onTableChanged.
     */
    private long lastStateChangeTime;
    /**
     * Customer id supplied by the app; refreshValues prefers it over a different stored value.
     */
    private String customerId;
    private UserIdFetcher userIdFetcher;
    private List<LogCallback> logCallbacks;
    /**
     * Events submitted before start completes; submitEvent caps it and refreshValues drains it.
     */
    private Vector<EventRecord> pendingEvents;

    /**
     * Builds the config, a SqlQueue database and an EventSession collector; nothing is opened
     * until start.
     */
    public AnalysisController() {
        this.config = new AnalysisConfig();
        this.database = new SqlQueue();
        this.collector = new EventSession();
        this.pendingEvents = new Vector<EventRecord>(10);
    }

    /**
     * The outer check avoids locking once the instance exists, and the inner check stops two
     * racing threads from each creating one.
     */
    public static AnalysisController getInstance() {
        if (AnalysisController.instance == null) {
            synchronized (AnalysisController.class) {
                if (AnalysisController.instance == null) {
                    AnalysisController.instance = new AnalysisController();
                }
            }
        }
        return AnalysisController.instance;
    }

    /**
     * Keeps the application context rather than the caller's, starts the worker thread, and sets
     * this object as the collector's QueryExecutor. It also initializes PrefsStore if needed. Any
     * failure is swallowed, leaving later fields null.
     */
    private void initialize(final Context context) {
        try {
            this.context = context.getApplicationContext();
            final HandlerThread thread = new HandlerThread("analysis_controller");
            thread.start();
            this.handler = new Handler(thread.getLooper());
            this.collector.setExecutor(this);
            if (!PrefsStore.isReady()) {
                PrefsStore.init(this.context);
            }
        } catch (Throwable t) {}
    }

    public boolean isReady() {
        return this.initialized;
    }

    public AnalysisConfig getConfig() {
        return this.config;
    }

    /**
     * Calls after a successful start return at once; the debug argument only sets
     * LogConfig.loggingEnabled.
     */
    public void start(final Context context, final String appKey, final String channel, final boolean debug, final EventSink sink) {
        if (this.initialized) {
            return;
        }
        try {
            this.initialize(context);
            this.sink = sink;
            LogConfig.loggingEnabled = debug;
            this.config.channel = channel;
            this.config.appKey = appKey;
            this.database.open(this.context, AdIdStore.dbNamePrefix + DeviceInfo.getProcessHash(this.context) + ".db", 4);
            // Changes to the event table will call back onTableChanged.
            this.database.registerListener(AdIdStore.eventTableName, this);
            // Set before the refresh is posted, which reads it on the worker thread.
            this.initialized = true;
            // A zero delay simply queues the refresh on the worker thread, so start returns
            // without doing the prefs and file work on the caller's thread.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AnalysisController.this.refreshValues(AnalysisController.this.sink);
                    } catch (Throwable t) {}
                }
            }, 0L);
        } catch (Throwable t) {}
    }

    /**
     * Turns LogConfig.debugEnabled on when a marker file exists in the cache directory. Once the
     * flag is on, the method returns early, so it is never switched off here. An empty or missing
     * directory leaves the flag unchanged.
     */
    private void refreshDataDirState() {
        if (LogConfig.debugEnabled) {
            return;
        }
        try {
            final String cacheDirectory = StoragePaths.getCacheDirectory(this.context);
            DebugLog.log("xxx ==> dataDir: " + cacheDirectory);
            if (!TextUtils.isEmpty(cacheDirectory)) {
                final File file = new File(cacheDirectory);
                if (!file.exists()) {
                    DebugLog.log("xxx ==> dataDir path not exist ");
                    return;
                }
                LogConfig.debugEnabled = new File(file, AdIdStore.dataDirMarker).exists();
                DebugLog.log("xxx ==> dataDir exist: " + LogConfig.debugEnabled);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread posted by start; sink is the one passed to start.
     */
    private void refreshValues(final EventSink sink) {
        if (!AdIdStore.refreshValues()) {
            DebugLog.log("freshValues failed, exist empty values.");
        }
        this.refreshDataDirState();
        // Enqueues the UPDATE that puts every event row back into sendState '1' with failtime 0.
        this.resetSendState();
        if (!ConnectivityMonitor.getInstance().isRegistered()) {
            ConnectivityMonitor.getInstance().register(this.context);
        }
        // The opt-out only moves toward disabled. If it was set in memory, 1 is persisted.
        // Otherwise a stored 1 turns it on; for example, stored 1 and memory false gives true.
        if (!this.disableAccessPrivacy) {
            this.disableAccessPrivacy = (PrefsStore.getInt(AdIdStore.accessPrivacyDisabledKey) == 1);
        } else {
            PrefsStore.saveInt(AdIdStore.accessPrivacyDisabledKey, 1);
        }
        this.config.disableAccessPrivacy = this.disableAccessPrivacy;
        // Reconciles the customer id. With stored "A" and app value "B", "B" is saved and used.
        // With stored "A" and no app value, memory takes "A". With nothing stored and app value
        // "B", "B" is saved. If both are empty, the config gets the stored value as read.
        String customerId = PrefsStore.getString(AdIdStore.customerIdKey);
        if (!TextUtils.isEmpty(customerId)) {
            if (!TextUtils.isEmpty(this.customerId) && !customerId.equals(this.customerId)) {
                customerId = this.customerId;
                PrefsStore.setString(AdIdStore.customerIdKey, customerId);
            }
            else {
                this.customerId = customerId;
            }
        }
        else if (!TextUtils.isEmpty(this.customerId)) {
            customerId = this.customerId;
            PrefsStore.setString(AdIdStore.customerIdKey, customerId);
        }
        this.config.customerId = customerId;
        if (LogConfig.debugEnabled) {
            DebugLog.log("===> xxx customerid: " + customerId);
            DebugLog.log("===> xxx customerid: " + customerId);
            DebugLog.log("===> xxx disableAccessPrivacyInfo: " + this.disableAccessPrivacy);
            DebugLog.log("===> xxx disableAccessPrivacyInfo: " + this.disableAccessPrivacy);
        }
        this.config.userToken = PrefsStore.getString(AdIdStore.userTokenKey);
        this.config.status = DeviceInfo.getInitStatus(this.context);
        this.config.lastRefreshTime = PrefsStore.getLong(AdIdStore.lastRefreshKey);
        // Only a key that already holds a value is overwritten; an empty key stays empty.
        if (!TextUtils.isEmpty(PrefsStore.getString(AdIdStore.ciKey))) {
            PrefsStore.setString(AdIdStore.ciKey, "_CI");
        }
        this.collector.recordEvent();
        if (this.userIdFetcher == null) {
            this.userIdFetcher = new UserIdFetcher();
        }
        // Without a token, a user id request is made on every refresh. With a token, requests
        // continue while the advertising id is empty and the retry count is below 3. For example,
        // count 0 and no advertising id gives a request and count 1. A non-empty advertising id
        // jumps the count straight to 3, ending further checks.
        if (TextUtils.isEmpty(this.config.userToken)) {
            this.userIdFetcher.requestUserId();
        }
        else {
            final int retryCount = PrefsStore.getInt(AdIdStore.retryCountKey);
            if (retryCount < 3) {
                if (TextUtils.isEmpty(PlayServicesAdHelper.getAdvertisingId(this.context))) {
                    this.userIdFetcher.requestUserId();
                    PrefsStore.saveInt(AdIdStore.retryCountKey, retryCount + 1);
                }
                else {
                    PrefsStore.saveInt(AdIdStore.retryCountKey, 3);
                }
            }
        }
        // Reloads the remote config cached by an earlier parseConfig from the same per-process
        // text file; parseConfig writes the same text back.
        final File filesDir = this.context.getFilesDir();
        if (filesDir.exists()) {
            final String fileText = FileReadUtil.readFileAsText(new File(filesDir, AdIdStore.cacheFilePrefix + "_" + DeviceInfo.getProcessHash(this.context) + ".txt"));
            if (!TextUtils.isEmpty(fileText)) {
                this.parseConfig(fileText);
            }
        }
        this.userIdFetcher.startSdkRequest();
        // Only the primary process reports ids to the sink and may send a session start.
        if (DeviceInfo.isPrimaryProcess(this.context)) {
            if (sink != null) {
                sink.onIdsLoaded(PrefsStore.getString(AdIdStore.userIdCacheKey), this.config.userToken);
            }
            // On the first run with no saved start time, needsSessionStart also records now as the
            // session start.
            if (this.needsSessionStart()) {
                EventLogger.sendSessionStart();
            }
        }
        // Events submitted before initialization are replayed now
        if (this.pendingEvents.size() > 0) {
            try {
                // The buffer is copied and cleared first, and initialized is already true, so each
                // submitEvent goes straight to the database instead of back into the buffer.
                // Removing from the front keeps submission order.
                final Vector<EventRecord> vector = new Vector<EventRecord>(this.pendingEvents);
                this.pendingEvents.clear();
                for (int n = vector.size(); n > 0; --n) {
                    this.submitEvent(vector.remove(0));
                }
            }
            catch (Exception ex) {}
        }
    }

    /**
     * The id is always kept in memory. When it is non-empty and differs from the config's value,
     * it is persisted and copied into the config. A fresh user id request is then made if
     * refreshValues has already created the fetcher.
     */
    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
        if (null != getInstance().getConfig() && !TextUtils.isEmpty(this.customerId)) {
            final String current = getInstance().getConfig().customerId;
            if (TextUtils.isEmpty(current) || !current.equals(this.customerId)) {
                final String newId = this.customerId;
                PrefsStore.setString(AdIdStore.customerIdKey, newId);
                getInstance().getConfig().customerId = newId;
                if (this.userIdFetcher != null) {
                    this.userIdFetcher.requestUserId();
                }
            }
        }
    }

    /**
     * Prefers the config value and falls back to the in-memory id when the config's value is
     * empty.
     */
    public String getCustomerId() {
        if (null == getInstance().getConfig()) {
            return this.customerId;
        }
        final String customerId = getInstance().getConfig().customerId;
        return TextUtils.isEmpty(customerId) ? this.customerId : customerId;
    }

    /**
     * Sets both the memory flag and the persisted flag; a later refreshValues sees the memory flag
     * and persists 1 again.
     */
    public void disableAccessPrivacyInfo() {
        this.disableAccessPrivacy = true;
        if (null != getInstance().getConfig()) {
            PrefsStore.saveInt(AdIdStore.accessPrivacyDisabledKey, 1);
            getInstance().getConfig().disableAccessPrivacy = true;
        }
    }

    /**
     * Returns false before start. With no saved start time, it records now and returns true. After
     * that, it returns true once more than 21,595,000 ms (5 h 59 min 55 s) have passed. The
     * expired case does not update the start time itself.
     */
    public boolean needsSessionStart() {
        if (this.config == null || !this.initialized) {
            return false;
        }
        if (this.config.lastRefreshTime == 0L) {
            this.updateSessionStart();
            return true;
        }
        // Session lasts a little under six hours
        return System.currentTimeMillis() - this.config.lastRefreshTime > 21595000L;
    }

    /**
     * The session is named by the time it started.
     */
    public String currentSessionId() {
        // Gives "0" while no session start has been recorded.
        return String.valueOf(this.config.lastRefreshTime);
    }

    public void updateSessionStart() {
        if (this.config == null) {
            return;
        }
        // Persisted so that a later refreshValues loads it back into lastRefreshTime.
        PrefsStore.saveLong(AdIdStore.lastRefreshKey, System.currentTimeMillis());
        this.config.lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Empty tokens are ignored. A new or changed token is stored, resumes the collector and
     * notifies callbacks. Whether or not it changed, a flush is scheduled 1 s later on the worker
     * thread when the sink can accept or a cached user id exists.
     */
    public void setUserToken(final String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (TextUtils.isEmpty(this.config.userToken) || !this.config.userToken.equals(s)) {
            this.config.userToken = s;
            PrefsStore.setString(AdIdStore.userTokenKey, s);
            if (!TextUtils.isEmpty(s)) {
                this.collector.resume();
                this.notifyCallbacks();
            }
        }
        if (this.sink != null && (this.sink.canAccept() || !TextUtils.isEmpty(PrefsStore.getString(AdIdStore.userIdCacheKey)))) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AnalysisController.this.sink != null) {
                        AnalysisController.this.sink.flush();
                    }
                }
            }, 1000L);
        }
    }

    /**
     * The callback list is copied under its lock, so callbacks run without holding it and
     * concurrent edits to the list cannot disturb the loop.
     */
    private void notifyCallbacks() {
        if (this.logCallbacks == null || TextUtils.isEmpty(this.config.userToken)) {
            return;
        }
        try {
            final ArrayList<LogCallback> list = new ArrayList<LogCallback>();
            synchronized (this.logCallbacks) {
                list.addAll(this.logCallbacks);
            }
            for (final LogCallback logCallback : list) {
                logCallback.onResult(this.config.userToken);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * A key is valid if it has 1 to 128 characters and every character is printable ASCII from
     * space to tilde. For example, "ad click" passes, while a tab, "é" or a 129-character key
     * fails.
     */
    private boolean isValidKey(final String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        final int length = s.length();
        if (length > 128) {
            if (LogConfig.debugEnabled) {
                DebugLog.log("the key's length: " + length);
            }
            return false;
        }
        final char[] charArray = s.toCharArray();
        for (int charCount = charArray.length, i = 0; i < charCount; ++i) {
            final char c = charArray[i];
            if (c < ' ' || c >= '\u007f') {
                if (LogConfig.debugEnabled) {
                    DebugLog.log("the key invalid char: " + c);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Defaults to enabled. An invalid key returns false. A key whose params entry is a JSONObject
     * returns true only when its enabled field is "1", which is also the default when the field is
     * absent. So {"enabled":"0"} gives false and {} gives true.
     */
    public boolean isEnabled(final String s) {
        if (!this.isValidKey(s)) {
            return false;
        }
        if (this.config == null || this.config.objectParams == null) {
            return true;
        }
        final Object value = this.config.objectParams.get(AdIdStore.paramsKey);
        if (value == null || !(value instanceof Map)) {
            return true;
        }
        final Map map = (Map)value;
        if (map.containsKey(s)) {
            final Object entry = map.get(s);
            if (entry instanceof JSONObject) {
                final String enabled = ((JSONObject)entry).optString(AdIdStore.enabledField, "1");
                if (enabled != null) {
                    return enabled.equals("1");
                }
            }
        }
        return true;
    }

    /**
     * The raw text is written to the cache file before parsing, so text that then fails to parse
     * is still cached and is re-read on the next refresh. On success, objectParams is cleared and
     * refilled with the status and parsed params under its lock.
     */
    public void parseConfig(final String s) {
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            return;
        }
        try {
            final File filesDir = this.context.getFilesDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            FileReadUtil.saveFileAsText(s, new File(filesDir, AdIdStore.cacheFilePrefix + "_" + DeviceInfo.getProcessHash(this.context) + ".txt"));
            final JSONObject jsonObject = new JSONObject(s);
            final String status = jsonObject.optString(AdIdStore.statusField);
            final String paramsText = jsonObject.optString(AdIdStore.paramsField);
            if (this.config.objectParams == null) {
                this.config.objectParams = new ConcurrentHashMap<String, Object>();
            }
            final Map<String, JSONObject> params = this.parseParams(paramsText);
            synchronized (this.config.objectParams) {
                this.config.objectParams.clear();
                this.config.objectParams.put(AdIdStore.stateKey, status);
                this.config.objectParams.put(AdIdStore.paramsKey, params);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps only entries whose value's text parses as a JSON object. A nested object or a string
     * holding object JSON is kept; a number or array is skipped. An unparsable outer text yields
     * an empty map.
     */
    private Map<String, JSONObject> parseParams(final String s) {
        final Map<String, JSONObject> map = new ConcurrentHashMap<String, JSONObject>();
        if (TextUtils.isEmpty(s)) {
            return map;
        }
        try {
            final JSONObject jsonObject = new JSONObject(s);
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                final String text = jsonObject.get(key).toString();
                try {
                    map.put(key, new JSONObject(text));
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Targets rows whose sendState is not '1' or whose failtime is non-zero.
     */
    public void resetSendState() {
        this.submitRequest(OrderFactory.createSqlOrder("UPDATE " + AdIdStore.eventTableName + " set sendState='1',failtime=0 WHERE sendState!='1' OR failtime!=0", OrderType.ALYDBOrderTypeResetSendState));
    }

    public void submitRequest(final OrderData orderData) {
        if (orderData != null && this.database != null) {
            this.database.enqueue(orderData);
        }
    }

    /**
     * Null records are ignored. After start, a record is encoded by EventCodec and queued on the
     * database. Before start, or without a database, it is buffered in pendingEvents.
     */
    public void submitEvent(final EventRecord eventRecord) {
        if (eventRecord != null && this.database != null && this.initialized) {
            this.database.enqueue(EventCodec.toOrderData(eventRecord));
        }
        else if (eventRecord != null) {
            // Drop the oldest few entries once the backlog grows too large
            if (this.pendingEvents.size() > 512) {
                // Removes the seven oldest entries: a full backlog shrinks from 513 to 506 before
                // the new record is added.
                for (int i = 0; i < 7; i++) {
                    this.pendingEvents.remove(0);
                }
            }
            this.pendingEvents.add(eventRecord);
        }
    }

    /**
     * Debounces bursts of changes. With handled changes at t=100 and t=105, the second is skipped,
     * but one at t=115 is handled. The first change is always handled because lastStateChangeTime
     * starts at 0.
     */
    @Override
    public void onTableChanged(final String s) {
        if (this.lastStateChangeTime > 0L && System.currentTimeMillis() - this.lastStateChangeTime < 12L) {
            return;
        }
        this.lastStateChangeTime = System.currentTimeMillis();
        if (this.collector != null) {
            this.collector.recordEvent();
        }
    }

    /**
     * Wraps the executor and its argument as a void-call order on the same database queue as the
     * SQL orders, keeping it in sequence with them.
     */
    @Override
    public void executeQuery(final OrderExecutor orderExecutor, final Object o) {
        if (this.database != null) {
            this.database.enqueue(OrderFactory.createVoidCall(orderExecutor, o));
        }
    }

    /**
     * Reports connected while no context is set, that is before start; otherwise it asks Util.
     */
    @Override
    public boolean isConnected() {
        return this.context == null || Util.isNetworkAvailable(this.context);
    }

    /**
     * True once a non-empty user token is in the config.
     */
    @Override
    public boolean hasUserId() {
        return !TextUtils.isEmpty(this.getConfig().userToken);
    }
}
