package com.up.ads.strings;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * The analytics core's names: the event table and its SQL, preference keys, the upload and user
 * id URLs, and the query and payload keys of its requests.
 */
public class AdIdStore {
    // event table
    public static final String TABLE = "up_events";
    /**
     * TABLE, EVENT_TABLE and eventTableName are separate constants with the same name. Renaming
     * the table means changing all three.
     */
    public static final String EVENT_TABLE = "up_events";
    public static final String eventTableName = "up_events";
    /**
     * failtime and extra_int default to 0, so an insert only has to give the other six columns.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS up_events (ID INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, sendState TEXT, value TEXT, rid TEXT, level INTEGER, date INTEGER, failtime INTEGER DEFAULT 0, extra_int INTEGER DEFAULT 0)";
    public static final String SQL_CREATE_EXTRA_TABLE = "CREATE TABLE IF NOT EXISTS up_extra (ID INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)";
    public static final String SQL_INSERT_INTO = "INSERT INTO ";
    /**
     * Ends inside an open quote: SQL_INSERT_INTO + TABLE + this gives "INSERT INTO up_events
     * (key,sendState,value,rid,level,date) VALUES ('". The caller appends the values and closes
     * the quote and parenthesis.
     */
    public static final String SQL_EVENT_COLUMNS = " (key,sendState,value,rid,level,date) VALUES ('";
    public static final String SELECT_FROM = "SELECT COUNT(*) FROM ";
    public static final String DELETE_FROM = "DELETE FROM ";
    /**
     * Selects rows with sendState '1'. It ends with an open parenthesis that the caller must
     * close.
     */
    public static final String FAIL_TIME_WHERE = " WHERE sendState='1' AND (";
    /**
     * Highest level first, then oldest date. The caller appends the row count.
     */
    public static final String ORDER_BY_LIMIT = " ORDER BY level DESC, date ASC LIMIT ";
    /**
     * Sets sendState to '1' and adds one to extra_int on each call. The caller appends the
     * failtime value and its WHERE clause.
     */
    public static final String UPDATE_FAIL_TIME = " SET sendState='1',extra_int=extra_int+1,failtime=";
    public static final String COL_ID = "ID";
    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "value";
    /**
     * INT_KEY and STRING_KEY hold the same column names as COL_ID and COL_VALUE.
     */
    public static final String INT_KEY = "ID";
    public static final String STRING_KEY = "value";

    // files and preferences
    public static final String dbNamePrefix = "up_analysis_";
    public static final String dataDirMarker = "up_analysis_debug";
    public static final String cacheFilePrefix = "up_analysis_config";
    public static final String accessPrivacyDisabledKey = "access_privacy_disabled";
    public static final String customerIdKey = "customer_id";
    public static final String userTokenKey = "user_token";
    public static final String lastRefreshKey = "last_refresh";
    public static final String ciKey = "ci";
    public static final String retryCountKey = "retry_count";
    public static final String userIdCacheKey = "user_id_cache";
    public static final String PREF_SYS = "sys";

    // app config answer
    public static final String statusField = "status";
    public static final String paramsField = "params";
    public static final String enabledField = "enabled";
    public static final String stateKey = "state";
    public static final String paramsKey = "params";
    public static final String SESSION_START_KEY = "_session_start";

    // upload
    public static final String REPORT_URL = "https://analytics.sdk.example/upload";
    public static final String REPORT_URL_DEBUG = "https://analytics.sdk.example/upload_debug";
    public static final String ALT_URL = "https://analytics.sdk.example/user_id";
    public static final String ALT_URL_DEBUG = "https://analytics.sdk.example/user_id_debug";
    public static final String BACKUP_URL = "https://analytics.sdk.example/app_params";
    public static final String PARAM_APP_KEY = "app_key";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_AGENT = "agent";
    public static final String PARAM_SYS = "sys";
    public static final String PARAM_SECRET = "secret";
    public static final String PARAM_COUNTER = "counter";
    public static final String PARAM_PERSONAL = "personal";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_NETWORK = "network";
    public static final String PARAM_FLAG = "flag";

    // app params request
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_APP_SECRET = "app_secret";

    // user id request
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_NETWORK_OPERATOR = "network_operator";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_SDK_TAG = "sdk_tag";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_GAID = "gaid";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_MANUFACTURER = "manufacturer";
    public static final String KEY_MODEL = "model";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_SCREEN_HEIGHT = "screen_height";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_CARRIER = "carrier";
    public static final String KEY_CPU_COUNT = "cpu_count";
    public static final String KEY_FREE_MEMORY = "free_memory";
    public static final String KEY_BATTERY = "battery";
    public static final String KEY_DISK_TOTAL = "disk_total";
    public static final String KEY_ROOTED = "rooted";
    public static final String KEY_NETWORK_TYPE = "network_type";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_TIMEZONE = "timezone";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_EMULATOR = "emulator";
    public static final String KEY_SDK_INT = "sdk_int";

    /**
     * True when none of the values above is empty.
     */
    public static boolean refreshValues() {
        try {
            for (Field field : AdIdStore.class.getFields()) {
                if (field.getType() == String.class && TextUtils.isEmpty((String) field.get(null))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
