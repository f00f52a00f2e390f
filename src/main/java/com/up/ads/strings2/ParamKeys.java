package com.up.ads.strings2;

import android.text.TextUtils;

/**
 * The named keys, event names and texts that the SDK reads, and the check of the hidden
 * ConstantsA..I tables.
 */
public class ParamKeys {
    // AB-test prefs and answer
    public static final String ABT_ACCOUNT_CONFIG = "abt_account_config";
    /**
     * Each group (account, anonymous, empty) has its own report-time key, so their report times
     * are kept apart.
     */
    public static final String ABT_ACCOUNT_REPORT_TIME = "abt_account_report_time";
    public static final String ABT_ANONYMOUS_CONFIG = "abt_anonymous_config";
    public static final String ABT_ANONYMOUS_REPORT_TIME = "abt_anonymous_report_time";
    public static final String ABT_EMPTY_REPORT_TIME = "abt_empty_report_time";
    /**
     * JSON_STATUS and JSON_DATA hold the same text as KEY_STATUS and KEY_DATA. They are separate
     * constants, so changing one does not change the other.
     */
    public static final String JSON_STATUS = "status";
    public static final String JSON_DATA = "data";
    public static final String JSON_TTL = "ttl";
    public static final String KEY_ABT_SWITCH = "abt_switch";

    // load events
    public static final String ACTION_LOAD = "load";
    public static final String ACTION_LOAD_FAIL = "load_fail";
    public static final String ACTION_LOAD_SUCCESS = "load_success";

    // analytics event names
    public static final String EVENT_CONFIG_NOT_FOUND = "banner_config_not_found";
    public static final String EVENT_BANNER_SHOW = "banner_show";
    public static final String EVENT_BANNER_CLICK = "banner_click";
    public static final String EVENT_IS_READY = "il_is_ready";
    public static final String EVENT_NO_PLACEMENT = "il_no_placement";
    public static final String EVENT_SHOW_START = "il_show_start";
    public static final String EVENT_SHOW_COUNT = "il_show_count";
    public static final String EVENT_CLICK = "ad_click";
    public static final String EVENT_OPEN = "il_open";
    public static final String EVENT_CLOSE = "il_close";
    public static final String EVENT_OPEN_FAIL = "ad_open_fail";
    public static final String EVENT_CONFIG_NOT_EXIST = "rda_config_not_exist";
    public static final String EVENT_LOAD_RESULT = "rda_load_result";
    public static final String EVENT_SHOW_SKIP = "rda_show_skip";
    public static final String EVENT_AFF_SELECTED = "rda_aff_selected";
    public static final String EVENT_RES_TYPE = "rda_res_type";
    public static final String EVENT_OPENED = "rda_opened";
    public static final String EVENT_REWARD = "rda_reward";
    public static final String EVENT_NO_REWARD = "rda_no_reward";
    public static final String EVENT_CLOSED = "rda_closed";
    public static final String EVENT_RES_START = "res_download_start";
    public static final String EVENT_RES_SUCCESS = "res_download_success";
    public static final String EVENT_RES_FAIL = "res_download_fail";

    // analytics param keys and values
    public static final String KEY_AFF_NAME = "aff_name";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_ADAPTER_ID = "adapter_id";
    public static final String KEY_LOAD_COST = "load_cost";
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_AD_ID = "ad_id";
    public static final String KEY_RESULT = "result";
    public static final String KEY_AFF_INFO = "aff_info";
    public static final String KEY_REQUEST_ID = "request_id";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_READY_AFFS = "ready_affs";
    public static final String KEY_READY_AFF_NAMES = "ready_aff_names";
    public static final String KEY_RES_TYPE = "res_type";
    public static final String KEY_REASON = "reason";
    public static final String KEY_IS_READY = "is_ready";
    public static final String KEY_CP_PLACEMENT = "cp_placement";
    public static final String KEY_RESPONSE_PREFIX = "response_prefix";
    public static final String KEY_RESPONSE_LENGTH = "response_length";
    public static final String AD_ID = "ad_id";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String REQUEST_ID = "request_id";
    public static final String AFF_JSON = "aff_json";
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_RECTANGLE = "rectangle";
    public static final String ERROR_CONFIG_NOT_FOUND = "config_not_found";
    public static final String VALUE_CONFIG_NOT_EXIST = "config_not_exist";

    // placement names
    public static final String PLACEMENT = "placement";
    public static final String placement = "placement";
    public static final String PLACEMENT_ALT = "placement_alt";
    public static final String FIXED_PLACEMENT = "fixed";
    public static final String DEFAULT_PLACEMENT = "default";
    /**
     * DEFAULT_PLACEMENT and FALLBACK_PLACEMENT are equal, so the two cannot be told apart by name.
     */
    public static final String FALLBACK_PLACEMENT = "default";

    // server answers and requests
    public static final String KEY_STATUS = "status";
    public static final String KEY_DATA = "data";
    public static final String KEY_VERSION = "version";
    public static final String KEY_SUMMARY = "summary";
    /**
     * Ends with "app_id=" so the id is appended directly, e.g. "config?app_id=" + "123".
     */
    public static final String CONFIG_PATH = "config?app_id=";
    /**
     * The file name under the app's files dir that ConfigBootstrap reads at start.
     */
    public static final String CONFIG_CACHE_FILE = "up_ads_config.cache";
    public static final String UNREACHABLE_PREFIX = "unreachable";
    /**
     * The token prefix starts the query with "?" and the URL_*_PREFIX values start with "&". The
     * token must therefore come first, e.g. "?token=" + t + "&app_id=" + id.
     */
    public static final String CALLBACK_TOKEN_PREFIX = "?token=";
    /**
     * Same value as CALLBACK_TOKEN_PREFIX, kept as its own constant.
     */
    public static final String AUCTION_TOKEN_PREFIX = "?token=";
    public static final String URL_APP_ID_PREFIX = "&app_id=";
    public static final String URL_PRODUCT_ID_PREFIX = "&product_id=";
    public static final String URL_AD_TYPE_PREFIX = "&ad_type=";
    public static final String URL_AFF_INFO_PREFIX = "&aff_info=";
    public static final String URL_GDPR_STATUS_PREFIX = "&status=";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_APP_BUILD_INFO = "app_build_info";
    public static final String KEY_GAME_ACCOUNT_ID = "game_account_id";
    public static final String KEY_COMPLETE_TASK = "complete_task";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_IS_PAID = "is_paid";
    public static final String KEY_PROMOTION_CHANNEL = "promotion_channel";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_PROFILE = "user_profile";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE = "age";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_BIDDING_EXTRA = "bidding_extra";
    public static final String KEY_CONFIG_VERSION = "config_version";
    public static final String KEY_CONFIG_GROUP = "config_group";
    public static final String KEY_BIDDING_JSON = "bidding_json";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_READY = "ready";
    public static final String KEY_PRICE = "price";
    public static final String KEY_PLATFORM = "platform";
    public static final String INTERSTITIAL_TYPE = "interstitial";
    public static final String WIFI = "wifi";
    /**
     * Same value as WIFI.
     */
    public static final String NET_TYPE_WIFI = "wifi";

    // zone check
    public static final String COUNTRY_CODE_URL = "https://zone-a.sdk.example/get_country_code";
    public static final String COUNTRY_CODE_URL_NEW_HOST = "https://zone-b.sdk.example/get_country_code";
    public static final String COUNTRY_CODE_PROTOCOL = "https";
    public static final String COUNTRY_CODE_PROTOCOL_NEW_HOST = "https";
    public static final String COUNTRY_CODE_HOST = "zone-a.sdk.example";
    public static final String COUNTRY_CODE_HOST_NEW_HOST = "zone-b.sdk.example";
    public static final String COUNTRY_CODE_PATH = "/get_country_code";
    public static final String COUNTRY_CODE_PATH_NEW_HOST = "/get_country_code";
    /**
     * Timeout and retry are stored as text, so a caller must parse them into numbers.
     */
    public static final String COUNTRY_CODE_TIMEOUT = "2000";
    public static final String COUNTRY_CODE_TIMEOUT_NEW_HOST = "2000";
    public static final String COUNTRY_CODE_RETRY = "1";
    public static final String COUNTRY_CODE_RETRY_NEW_HOST = "1";
    public static final String COUNTRY_CODE_KEY = "country_code";
    public static final String COUNTRY_CODE_KEY_NEW_HOST = "country_code";

    // files and dirs
    public static final String PRIORITY_DEX_NAME = "dex_support_gson27.jar";
    public static final String BASE_DIR_NAME = "up_ads";
    public static final String UNZIP_DIR_NAME = "unzip";
    public static final String RES_DIR_NAME = "res";
    public static final String TEMP_DIR_NAME = "temp";
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String PREF_FINISHED_URL = "res_finished_url";
    /**
     * Temporary download names take the form TMP_FILE_PREFIX + name + TMP_FILE_SUFFIX, e.g. "res_"
     * + "a" + ".tmp".
     */
    public static final String TMP_FILE_PREFIX = "res_";
    public static final String TMP_FILE_SUFFIX = ".tmp";

    // android resource types and names
    public static final String LAYOUT = "layout";
    public static final String ID = "id";
    public static final String LAYOUT_TYPE = "layout";
    public static final String ID_TYPE = "id";
    public static final String RES_TYPE_LAYOUT = "layout";
    public static final String RES_TYPE_ID = "id";
    public static final String ICON_AD_LAYOUT = "ad_icon_layout";
    public static final String ICON_IMAGE_ID = "ad_icon_image";
    public static final String ICON_BUTTON_ID = "ad_icon_button";
    public static final String ICON_TITLE_ID = "ad_icon_title";

    // links
    public static final String LEGACY_ICON_URL_PREFIX = "https://";
    public static final String LEGACY_ICON_URL_REPLACEMENT = "http://";
    /**
     * Both link prefixes end with "id=" so the package name is appended directly.
     */
    public static final String STORE_DETAIL_URL_PREFIX = "market://details?id=";
    public static final String WEB_DETAIL_URL_PREFIX = "https://store.example/details?id=";

    // debug log texts
    public static final String MSG_NO_CONFIG = "no config for placement:";
    public static final String MSG_INIT_ERROR = "init error:";
    public static final String MSG_FIRST_LOADED = "first loaded:";
    public static final String MSG_LOAD_ERROR = "load error:";
    public static final String MSG_INIT_NUMBER = "init number:";
    public static final String MSG_LIST_SIZE = "list size:";
    public static final String MSG_LOAD_EXCEPTION = "load exception:";
    public static final String MSG_DISPLAYED = "displayed:";
    public static final String MSG_CLICKED = "clicked:";
    public static final String MSG_SHOW_WILL = "will show:";
    public static final String MSG_CLICK_LISTENER = "click listener:";
    public static final String MSG_OPENED_LISTENER = "opened listener:";
    public static final String MSG_OPEN_FAIL_LISTENER = "open fail listener:";
    public static final String MSG_SKIP_AD = "skip ad:";
    public static final String MSG_OPENED = "opened:";
    public static final String MSG_OPEN_FAIL = "open fail:";
    public static final String MSG_REWARD = "reward:";
    public static final String MSG_NO_REWARD = "no reward:";
    public static final String MSG_CLOSED = "closed:";
    public static final String MSG_CLICK = "click:";
    /**
     * Same value as MSG_CLICK.
     */
    public static final String LOG_CLICK_PREFIX = "click:";
    public static final String jsonLogPrefix = "unity message:";

    // unity bridge
    public static final String unityPlayerClassName = "com.unity3d.player.UnityPlayer";
    public static final String activityFieldName = "currentActivity";
    public static final String activityTypeName = "android.app.Activity";
    public static final String sendMessageMethodName = "UnitySendMessage";
    public static final String keyFunction = "function";
    public static final String keyMessage = "message";
    public static final String keyCpadsId = "cpadsid";
    /**
     * Each callback name is paired with a _MSG text. The icon texts end with ":" so a value can be
     * appended.
     */
    public static final String INTERSTITIAL_LOAD_FAILED = "interstitial_didloadfail";
    public static final String INTERSTITIAL_LOAD_FAILED_MSG = "interstitial load failed";
    public static final String INTERSTITIAL_LOAD_SUCCESS = "interstitial_didloadsuccess";
    public static final String INTERSTITIAL_LOAD_SUCCESS_MSG = "interstitial load success";
    public static final String INTERSTITIAL_WILL_SHOW = "interstitial_willshow";
    public static final String INTERSTITIAL_CLOSED = "interstitial_didclose";
    public static final String INTERSTITIAL_CLOSED_MSG = "interstitial closed";
    public static final String INTERSTITIAL_DISPLAYED = "interstitial_didshow";
    public static final String INTERSTITIAL_DISPLAYED_MSG = "interstitial displayed";
    public static final String INTERSTITIAL_CLICKED = "interstitial_didclick";
    public static final String INTERSTITIAL_CLICKED_MSG = "interstitial clicked";
    public static final String REWARD_WILL_SHOW = "reward_willshow";
    public static final String REWARD_CLOSED = "reward_didclose";
    public static final String REWARD_CLOSED_MSG = "reward closed";
    public static final String REWARD_CLICKED = "reward_didclick";
    public static final String REWARD_CLICKED_MSG = "reward clicked";
    public static final String REWARD_DENIED = "reward_didabandon";
    public static final String REWARD_DENIED_MSG = "reward denied";
    public static final String REWARD_DISPLAYED = "reward_didopen";
    public static final String REWARD_DISPLAYED_MSG = "reward displayed";
    public static final String REWARD_GIVEN = "reward_didgiven";
    public static final String REWARD_GIVEN_MSG = "reward given";
    public static final String REWARD_LOAD_FAILED = "reward_didloadfail";
    public static final String REWARD_LOAD_FAILED_MSG = "reward load failed";
    public static final String REWARD_LOAD_SUCCESS = "reward_didloadsuccess";
    public static final String REWARD_LOAD_SUCCESS_MSG = "reward load success";
    public static final String ICON_LOAD_SUCCESS = "icon_didloadsuccess";
    public static final String ICON_LOAD_SUCCESS_MSG = "icon load success:";
    public static final String ICON_LOAD_FAILED = "icon_didloadfail";
    public static final String ICON_LOAD_FAILED_MSG = "icon load failed:";
    public static final String ICON_CLICKED = "icon_didclick";
    public static final String ICON_CLICKED_MSG = "icon clicked:";
    public static final String ICON_DISPLAYED = "icon_didshow";
    public static final String ICON_DISPLAYED_MSG = "icon displayed:";

    // online debug report fields
    public static final String eventsKey = "events";
    public static final String deviceIdKey = "device_id";
    public static final String userIdKey = "user_id";
    public static final String openIdKey = "open_id";
    public static final String deviceSerialKey = "device_serial";
    public static final String androidIdKey = "android_id";
    public static final String channelCodeKey = "channel_code";
    public static final String buildDisplayKey = "build_display";
    public static final String brandKey = "brand";
    public static final String modelKey = "model";
    public static final String manufacturerKey = "manufacturer";
    public static final String screenSizeKey = "screen_size";
    public static final String sdkVersionKey = "sdk_version";
    public static final String eventIdKey = "event_id";
    public static final String affInfoKey = "aff_info";
    public static final String adIdKey = "ad_id";
    public static final String reqIdKey = "req_id";
    public static final String timestampKey = "timestamp";
    public static final String messageKey = "message";

    /**
     * True only when every string of the ConstantsA..I tables comes back non-empty, the same check
     * as ConfigLoader.loadAll.
     */
    public static boolean isTableValid() {
        String[] texts = {
                ConstantsA.getText1(), ConstantsA.getText2(), ConstantsA.getText3(), ConstantsA.getText4(), ConstantsA.getText5(),
                ConstantsA.getText6(), ConstantsA.getText7(), ConstantsA.getText8(), ConstantsA.getText9(), ConstantsA.getText10(),
                ConstantsB.getText1(), ConstantsB.getText2(), ConstantsB.getText3(), ConstantsB.getText4(), ConstantsB.getText5(),
                ConstantsB.getText6(), ConstantsB.getText7(), ConstantsB.getText8(), ConstantsB.getText9(), ConstantsB.getText10(),
                ConstantsC.getText1(), ConstantsC.getText2(), ConstantsC.getText3(), ConstantsC.getText4(), ConstantsC.getText5(),
                ConstantsC.getText6(), ConstantsC.getText7(), ConstantsC.getText8(), ConstantsC.getText9(), ConstantsC.getText10(),
                ConstantsD.getText1(), ConstantsD.getText2(), ConstantsD.getText3(), ConstantsD.getText4(), ConstantsD.getText5(),
                ConstantsD.getText6(), ConstantsD.getText7(), ConstantsD.getText8(), ConstantsD.getText9(), ConstantsD.getText10(),
                ConstantsE.getText1(), ConstantsE.getText2(), ConstantsE.getText3(), ConstantsE.getText4(), ConstantsE.getText5(),
                ConstantsE.getText6(), ConstantsE.getText7(), ConstantsE.getText8(), ConstantsE.getText9(), ConstantsE.getText10(),
                ConstantsF.getText1(), ConstantsF.getText2(), ConstantsF.getText3(), ConstantsF.getText4(), ConstantsF.getText5(),
                ConstantsF.getText6(), ConstantsF.getText7(), ConstantsF.getText8(), ConstantsF.getText9(), ConstantsF.getText10(),
                ConstantsG.getText1(), ConstantsG.getText2(), ConstantsG.getText3(), ConstantsG.getText4(), ConstantsG.getText5(),
                ConstantsG.getText6(), ConstantsG.getText7(), ConstantsG.getText8(), ConstantsG.getText9(), ConstantsG.getText10(),
                ConstantsH.getText1(), ConstantsH.getText2(), ConstantsH.getText3(), ConstantsH.getText4(), ConstantsH.getText5(),
                ConstantsH.getText6(), ConstantsH.getText7(), ConstantsH.getText8(), ConstantsH.getText9(), ConstantsH.getText10(),
                ConstantsI.getText1(), ConstantsI.getText2(), ConstantsI.getText3(), ConstantsI.getText4(), ConstantsI.getText5(),
                ConstantsI.getText6(), ConstantsI.getText7(), ConstantsI.getText8(), ConstantsI.getText9(), ConstantsI.getText10()
        };
        // The first missing text ends the check; order does not otherwise matter.
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }
}
