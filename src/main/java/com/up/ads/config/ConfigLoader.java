/*
 * Holds the ad library's shared strings in two groups. The first is ninety-nine mutable static
 * fields filled from ten table classes through their getPartN methods. The second is a block of
 * compile-time constants for preference keys, report and request parameters, the
 * advertising-identifier service, a string resource, HTTP and the analytics back ends. The table
 * fields are filled once during class initialization, in declaration order. loadAll later fetches
 * again only the fields still null or empty, table by table and part by part in that same order,
 * and returns whether each of those fetches produced a value. The constants take no part in either
 * step.
 */
package com.up.ads.config;

import android.text.TextUtils;

/**
 * Every member is static, so each table field is one shared copy read by all callers in the
 * process. A value that loadAll refills is seen by code that reads the field after the refill, but
 * not by code still holding a reference it copied earlier.
 */
public class ConfigLoader {
    /**
     * Static initializers run in textual order the first time the class is initialized, so
     * StringTableTwo's ten getters run before any other table's. If one of these calls throws,
     * class initialization fails with ExceptionInInitializerError, and later uses of ConfigLoader
     * fail with NoClassDefFoundError. loadAll can't recover from that because it belongs to the
     * same class. If a getter returns null or an empty string, the field is simply left empty, and
     * loadAll handles that case.
     */
    public static String alphaValue01 = StringTableTwo.getPart1();
    public static String alphaValue02 = StringTableTwo.getPart2();
    public static String alphaValue03 = StringTableTwo.getPart3();
    public static String alphaValue04 = StringTableTwo.getPart4();
    public static String alphaValue05 = StringTableTwo.getPart5();
    public static String alphaValue06 = StringTableTwo.getPart6();
    public static String alphaValue07 = StringTableTwo.getPart7();
    public static String alphaValue08 = StringTableTwo.getPart8();
    public static String alphaValue09 = StringTableTwo.getPart9();
    /**
     * Part numbers run from 1 to 10 in this group and in every group except the last. loadAll
     * repeats the same field-to-getter pairing, so a new part needs both a field here and a
     * matching block there, or it will never be fetched again.
     */
    public static String alphaValue10 = StringTableTwo.getPart10();

    /**
     * Second group, filled from SourceBeta. It is initialized after all ten alpha fields and
     * before any gamma field, and loadAll keeps that same order.
     */
    public static String betaValue01 = SourceBeta.getPart1();
    public static String betaValue02 = SourceBeta.getPart2();
    public static String betaValue03 = SourceBeta.getPart3();
    public static String betaValue04 = SourceBeta.getPart4();
    public static String betaValue05 = SourceBeta.getPart5();
    public static String betaValue06 = SourceBeta.getPart6();
    public static String betaValue07 = SourceBeta.getPart7();
    public static String betaValue08 = SourceBeta.getPart8();
    public static String betaValue09 = SourceBeta.getPart9();
    public static String betaValue10 = SourceBeta.getPart10();

    /**
     * Third group, filled from SourceGamma, with parts 1 to 10 stored in gammaValue01 to
     * gammaValue10.
     */
    public static String gammaValue01 = SourceGamma.getPart1();
    public static String gammaValue02 = SourceGamma.getPart2();
    public static String gammaValue03 = SourceGamma.getPart3();
    public static String gammaValue04 = SourceGamma.getPart4();
    public static String gammaValue05 = SourceGamma.getPart5();
    public static String gammaValue06 = SourceGamma.getPart6();
    public static String gammaValue07 = SourceGamma.getPart7();
    public static String gammaValue08 = SourceGamma.getPart8();
    public static String gammaValue09 = SourceGamma.getPart9();
    public static String gammaValue10 = SourceGamma.getPart10();

    /**
     * Fourth group, filled from SourceDelta. The field suffix and the getter number always match,
     * so deltaValue07 holds getPart7, and the block for each field in loadAll uses that same
     * getter.
     */
    public static String deltaValue01 = SourceDelta.getPart1();
    public static String deltaValue02 = SourceDelta.getPart2();
    public static String deltaValue03 = SourceDelta.getPart3();
    public static String deltaValue04 = SourceDelta.getPart4();
    public static String deltaValue05 = SourceDelta.getPart5();
    public static String deltaValue06 = SourceDelta.getPart6();
    public static String deltaValue07 = SourceDelta.getPart7();
    public static String deltaValue08 = SourceDelta.getPart8();
    public static String deltaValue09 = SourceDelta.getPart9();
    public static String deltaValue10 = SourceDelta.getPart10();

    /**
     * Fifth group, filled from SourceEpsilon. Its getters run only after every alpha through delta
     * initializer has finished without throwing.
     */
    public static String epsilonValue01 = SourceEpsilon.getPart1();
    public static String epsilonValue02 = SourceEpsilon.getPart2();
    public static String epsilonValue03 = SourceEpsilon.getPart3();
    public static String epsilonValue04 = SourceEpsilon.getPart4();
    public static String epsilonValue05 = SourceEpsilon.getPart5();
    public static String epsilonValue06 = SourceEpsilon.getPart6();
    public static String epsilonValue07 = SourceEpsilon.getPart7();
    public static String epsilonValue08 = SourceEpsilon.getPart8();
    public static String epsilonValue09 = SourceEpsilon.getPart9();
    public static String epsilonValue10 = SourceEpsilon.getPart10();

    /**
     * Sixth group, filled from StringTableThree. The table groups are not declared in table-number
     * order: Three comes before Five, Five before Four, and One comes last. loadAll calls the
     * tables in this same declared order, so both passes call the getters in one fixed sequence.
     */
    public static String stringThreeValue01 = StringTableThree.getPart1();
    public static String stringThreeValue02 = StringTableThree.getPart2();
    public static String stringThreeValue03 = StringTableThree.getPart3();
    public static String stringThreeValue04 = StringTableThree.getPart4();
    public static String stringThreeValue05 = StringTableThree.getPart5();
    public static String stringThreeValue06 = StringTableThree.getPart6();
    public static String stringThreeValue07 = StringTableThree.getPart7();
    public static String stringThreeValue08 = StringTableThree.getPart8();
    public static String stringThreeValue09 = StringTableThree.getPart9();
    public static String stringThreeValue10 = StringTableThree.getPart10();

    /**
     * Seventh group, filled from StringTableFive, declared and reloaded before the StringTableFour
     * group.
     */
    public static String stringFiveValue01 = StringTableFive.getPart1();
    public static String stringFiveValue02 = StringTableFive.getPart2();
    public static String stringFiveValue03 = StringTableFive.getPart3();
    public static String stringFiveValue04 = StringTableFive.getPart4();
    public static String stringFiveValue05 = StringTableFive.getPart5();
    public static String stringFiveValue06 = StringTableFive.getPart6();
    public static String stringFiveValue07 = StringTableFive.getPart7();
    public static String stringFiveValue08 = StringTableFive.getPart8();
    public static String stringFiveValue09 = StringTableFive.getPart9();
    public static String stringFiveValue10 = StringTableFive.getPart10();

    /**
     * Eighth group, filled from StringTableFour with parts 1 to 10.
     */
    public static String stringFourValue01 = StringTableFour.getPart1();
    public static String stringFourValue02 = StringTableFour.getPart2();
    public static String stringFourValue03 = StringTableFour.getPart3();
    public static String stringFourValue04 = StringTableFour.getPart4();
    public static String stringFourValue05 = StringTableFour.getPart5();
    public static String stringFourValue06 = StringTableFour.getPart6();
    public static String stringFourValue07 = StringTableFour.getPart7();
    public static String stringFourValue08 = StringTableFour.getPart8();
    public static String stringFourValue09 = StringTableFour.getPart9();
    public static String stringFourValue10 = StringTableFour.getPart10();

    /**
     * Ninth group, filled from SourceIota. Like each group, its fields are public and non-final,
     * so any code may assign them. Setting one to null or "" makes the next loadAll fetch it again
     * from its getter.
     */
    public static String iotaValue01 = SourceIota.getPart1();
    public static String iotaValue02 = SourceIota.getPart2();
    public static String iotaValue03 = SourceIota.getPart3();
    public static String iotaValue04 = SourceIota.getPart4();
    public static String iotaValue05 = SourceIota.getPart5();
    public static String iotaValue06 = SourceIota.getPart6();
    public static String iotaValue07 = SourceIota.getPart7();
    public static String iotaValue08 = SourceIota.getPart8();
    public static String iotaValue09 = SourceIota.getPart9();
    public static String iotaValue10 = SourceIota.getPart10();

    /**
     * Last group, filled from StringTableOne. It has nine fields, parts 1 to 9 only, so the class
     * holds 9 × 10 + 9 = 99 table fields in all.
     */
    public static String kappaValue01 = StringTableOne.getPart1();
    public static String kappaValue02 = StringTableOne.getPart2();
    public static String kappaValue03 = StringTableOne.getPart3();
    public static String kappaValue04 = StringTableOne.getPart4();
    public static String kappaValue05 = StringTableOne.getPart5();
    public static String kappaValue06 = StringTableOne.getPart6();
    public static String kappaValue07 = StringTableOne.getPart7();
    public static String kappaValue08 = StringTableOne.getPart8();
    /**
     * The final table field. Its initializer is the last getter call made while the class is
     * initialized, and its block is the last one loadAll runs before returning.
     */
    public static String kappaValue09 = StringTableOne.getPart9();

    /**
     * The named values that callers read. They are plain constants and do not depend on the
     * tables above.
     */
    // preferences
    public static final String PREF_FILE_NAME = "up_ads_prefs";
    /**
     * These preference keys and the file name above are static final fields set from string
     * literals, so they are compile-time constants. Java copies their text into every class that
     * uses them, which means changing a value here reaches callers only when those callers are
     * recompiled too.
     */
    public static final String accessPrivacyKey = "access_privacy_status";
    /**
     * needValidatedKey and gdprRequiredKey hold the same text, so both names refer to one stored
     * entry. A value written under one name is read back under the other. Changing just one of
     * them would split that entry in two.
     */
    public static final String needValidatedKey = "gdpr_need_validated";
    public static final String gdprRequiredKey = "gdpr_need_validated";
    /**
     * Key for stored device information. Its text differs from all the other keys in this block,
     * so its entry is stored apart from theirs.
     */
    public static final String deviceInfoKey = "gdpr_device_info";
    /**
     * gdprMessageKey and GDPR_MESSAGE_KEY are the same string under two names. Code using either
     * reads and writes the same entry, so keep the two equal.
     */
    public static final String gdprMessageKey = "gdpr_message";
    public static final String GDPR_MESSAGE_KEY = "gdpr_message";
    /**
     * Key for the locally stored status, separate from the validation key above because its text
     * is different.
     */
    public static final String localStatusKey = "gdpr_local_status";
    /**
     * A short, generic key. Any entry with the same name in the same preference file would collide
     * with it.
     */
    public static final String KEY_SESSION = "session";

    // report parameters
    public static final String versionKey = "__ver";
    /**
     * Parameter names for reported data. Their text is what goes out in the report, so renaming
     * one changes the data sent, not just the Java identifier.
     */
    public static final String KEY_IMEI = "imei";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_ANDROID_ID = "android_id";
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_SDK_NAME = "sdk_name";
    /**
     * The value that goes with KEY_SDK_NAME. It is a fixed literal, so the reported SDK name is
     * the same on every device.
     */
    public static final String VALUE_SDK_NAME = "up_ads";
    /**
     * Device and environment parameter names, each a lower-case, underscore-separated literal.
     * They are independent of one another, so adding a parameter means adding a constant without
     * touching the rest.
     */
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_DEVICE_MODEL = "device_model";
    public static final String KEY_MANUFACTURER = "manufacturer";
    public static final String KEY_NETWORK_TYPE = "network_type";
    public static final String KEY_CARRIER = "carrier";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_CPU_ABI = "cpu_abi";
    public static final String KEY_TIME_ZONE = "time_zone";
    public static final String KEY_LOCALE = "locale";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_ROOTED = "rooted";
    /**
     * Parameter names for battery and storage figures. Only the key text is defined here; whatever
     * format the values take is set by the code that fills them in.
     */
    public static final String KEY_BATTERY_LEVEL = "battery_level";
    public static final String KEY_FREE_STORAGE = "free_storage";
    /**
     * Names for the message, event value, report payload and status code fields.
     */
    public static final String KEY_MESSAGE = "message";
    /**
     * Event name with a leading underscore and upper-case words, a different shape from the
     * lower-case parameter keys around it.
     */
    public static final String DEFAULT_EVENT_NAME = "_NEW_SDK_ERROR";
    public static final String KEY_EVENT_VALUE = "value";
    public static final String KEY_REPORT_DATA = "report_data";
    /**
     * Two marker strings wrapped in underscores. Their exact text, including the underscores, is
     * what any comparison against them depends on.
     */
    public static final String EXCLUDE_DEBUG_KEY = "_DEBUG_";
    public static final String EXCLUDE_TEST_KEY = "_TEST_";
    /**
     * The status code is carried under the short name "code", not under a key ending in _code like
     * the other names.
     */
    public static final String KEY_STATUS_CODE = "code";
    /**
     * REPORT_IMEI_PREFIX begins the query with '?' and APP_KEY_PREFIX continues it with '&', so
     * the IMEI prefix must come first. For example, base + "report?imei=" + a + "&app_key=" + b
     * forms one query with two parameters, while the reverse order would yield a malformed query.
     */
    public static final String REPORT_IMEI_PREFIX = "report?imei=";
    public static final String APP_KEY_PREFIX = "&app_key=";

    // server requests
    public static final String KEY_DEFERRED_ID = "deferred_id";
    /**
     * Request parameter names for application, channel, global and extra identifiers. The deferred
     * identifier name is just above.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_GLOBAL_ID = "global_id";
    public static final String KEY_EXTRA_ID = "extra_id";
    /**
     * Same pattern as the report prefixes. "version?app_id=" opens the query and "&channel_id="
     * adds the second parameter, so a request string reads path, app id, then channel id.
     */
    public static final String VERSION_PATH = "version?app_id=";
    public static final String CHANNEL_ID_PREFIX = "&channel_id=";
    /**
     * The SDK version as a string literal, not a number. Comparing versions with it is a text
     * comparison unless the caller parses it.
     */
    public static final String SDK_VERSION = "3007.4";
    /**
     * Default channel code, a plain literal used when nothing else supplies a channel.
     */
    public static final String channelCode = "official";

    // advertising id service
    public static final String QUERIED_PACKAGE_NAME = "com.android.vending";
    /**
     * Package names that match the platform store application and the advertising-identifier
     * services package. Android package names are exact and case-sensitive, so any lookup or
     * binding that uses them needs this exact text.
     */
    public static final String PLAY_SERVICE_PACKAGE = "com.google.android.gms";
    /**
     * Intent action string for starting the advertising-identifier service. A bind resolves only
     * if some installed component declares exactly this action.
     */
    public static final String BIND_ACTION = "com.google.android.gms.ads.identifier.service.START";
    /**
     * Binder interface descriptor. A Binder transaction carries the interface token first, and the
     * receiving AIDL stub checks it against its own descriptor. The string must match the
     * service's descriptor character for character, or the call is rejected.
     */
    public static final String INTERFACE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    // resources
    public static final String RESOURCE_TYPE = "string";
    /**
     * A resource name/type pair of the kind passed to Resources.getIdentifier(name, type,
     * package). That call returns 0, not an exception, when the package has no string resource
     * with this name.
     */
    public static final String RESOURCE_NAME = "ad_close_tip";

    // http
    public static final String DEFAULT_METHOD = "GET";
    /**
     * HEAD responses carry no body under HTTP, which explains the constant's name; GET above is
     * the default method.
     */
    public static final String NO_BODY_METHOD = "HEAD";
    /**
     * POST is the method that sends a request body, typically described by the Content-Type header
     * named next.
     */
    public static final String POST_METHOD = "POST";
    /**
     * Standard HTTP header names. Header names are case-insensitive in HTTP, but Java string
     * comparisons are not, so exact-match lookups depend on this spelling.
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Accept-Charset goes with DEFAULT_ENCODING_VALUE just below, giving the request header pair
     * Accept-Charset: UTF-8.
     */
    public static final String HEADER_ENCODING = "Accept-Charset";
    public static final String DEFAULT_ENCODING_VALUE = "UTF-8";
    /**
     * Two spellings of the redirect header that differ only in case. A lookup in a case-sensitive
     * map of response headers may find the header under either form, depending on how the server
     * cased it.
     */
    public static final String HEADER_LOCATION = "Location";
    public static final String HEADER_LOCATION_ALT = "location";
    /**
     * CHARSET, CHARSET_NAME and ENCODING are identical "UTF-8" literals. UTF-8 is one of the
     * charsets every Java platform must support, so passing any of them to String.getBytes(String)
     * or URLEncoder never throws UnsupportedEncodingException.
     */
    public static final String CHARSET = "UTF-8";
    public static final String CHARSET_NAME = "UTF-8";
    public static final String ENCODING = "UTF-8";

    // analytics back ends
    public static final String OLD_ANALYSIS_CLASS_NAME = "com.up.analysis.UpAnalysisSdk";
    /**
     * Fully qualified class names in a form suitable for Class.forName. Reflection finds a class
     * only when the text matches its package and name exactly, so moving or renaming that class
     * breaks the lookup without a compile error.
     */
    public static final String NEW_ANALYSIS_CLASS_NAME = "com.up.analysis.next.UpAnalysisSdk";
    /**
     * "connectivity" is the same text as Context.CONNECTIVITY_SERVICE, so Context.getSystemService
     * with it returns the ConnectivityManager.
     */
    public static final String CONNECTIVITY_SERVICE_NAME = "connectivity";
    /**
     * Log text for the analytics back ends. The two init messages end with ':' so that a value can
     * follow them; the missing-SDK message reads as a complete sentence by itself.
     */
    public static final String ANALYSIS_SDK_INIT_MESSAGE = "analysis sdk init:";
    public static final String ANALYSIS_SDK_MISSING_MESSAGE = "analysis sdk not found, core analysis is used";
    public static final String CORE_SDK_INIT_MESSAGE = "core analysis init:";

    // Reloads every value that is still empty; true only if all reloads succeeded with non-empty values.
    public static boolean loadAll() {
        // The flag starts true and is only ever cleared. If every table field already has a value,
        // no getter is called and the result is true, so a field that was filled at class
        // initialization counts as a success.
        boolean isAll = true;
        // TextUtils.isEmpty is true for both null and "". That makes the same check cover a getter
        // that returned null and one that returned an empty string, and a field that already has a
        // value is skipped without a call.
        if (TextUtils.isEmpty(alphaValue01)) {
            // Each field has its own try block, so a getter that throws affects only its own
            // field. The remaining ninety-eight blocks still run, and the method returns normally.
            try {
                alphaValue01 = StringTableTwo.getPart1();
                // The assignment happens first and is checked after. The isAll guard keeps one
                // failure from being hidden by a later success. If getPart3 returns "" here, isAll
                // becomes false. If betaValue01 is then refilled with a value, the guard skips the
                // check and isAll stays false. Without the guard, that later success would set it
                // back to true.
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue01);
            } catch (Exception ex) {
                // A throwing getter leaves the field as it was, because the assignment never
                // completes. Only Exception is caught. An Error such as
                // ExceptionInInitializerError from a table class still propagates out of loadAll,
                // and the blocks after it are skipped.
                isAll = false;
                // printStackTrace writes to System.err, which Android sends to the system log. The
                // failure is recorded but not rethrown, and the boolean result is the only signal
                // the caller gets.
                ex.printStackTrace();
            }
        }
        // Same pattern for part 2. Each block reads and writes only its own field, so reordering
        // blocks inside a group changes only the order of the getter calls, not which fields end
        // up filled.
        if (TextUtils.isEmpty(alphaValue02)) {
            try {
                alphaValue02 = StringTableTwo.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(alphaValue03)) {
            try {
                alphaValue03 = StringTableTwo.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(alphaValue04)) {
            try {
                alphaValue04 = StringTableTwo.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(alphaValue05)) {
            try {
                alphaValue05 = StringTableTwo.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(alphaValue06)) {
            try {
                alphaValue06 = StringTableTwo.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(alphaValue07)) {
            try {
                alphaValue07 = StringTableTwo.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(alphaValue08)) {
            try {
                alphaValue08 = StringTableTwo.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(alphaValue09)) {
            try {
                alphaValue09 = StringTableTwo.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        // The last alpha block. After it, every alpha field has either a value, its earlier empty
        // value, or an empty value just returned by its getter.
        if (TextUtils.isEmpty(alphaValue10)) {
            try {
                alphaValue10 = StringTableTwo.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(alphaValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }

        // SourceBeta blocks, run only after all ten alpha blocks and in the order the beta fields
        // are declared.
        if (TextUtils.isEmpty(betaValue01)) {
            try {
                betaValue01 = SourceBeta.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        // Part 2 again. A field emptied by another caller before this point is fetched here too,
        // since the check reads the field's current value.
        if (TextUtils.isEmpty(betaValue02)) {
            try {
                betaValue02 = SourceBeta.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(betaValue03)) {
            try {
                betaValue03 = SourceBeta.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(betaValue04)) {
            try {
                betaValue04 = SourceBeta.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(betaValue05)) {
            try {
                betaValue05 = SourceBeta.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(betaValue06)) {
            try {
                betaValue06 = SourceBeta.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(betaValue07)) {
            try {
                betaValue07 = SourceBeta.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(betaValue08)) {
            try {
                betaValue08 = SourceBeta.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(betaValue09)) {
            try {
                betaValue09 = SourceBeta.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(betaValue10)) {
            try {
                betaValue10 = SourceBeta.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(betaValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }


        // SourceGamma blocks. Reaching this point with isAll false means some earlier block either
        // threw or refilled its field with an empty value.
        if (TextUtils.isEmpty(gammaValue01)) {
            try {
                gammaValue01 = SourceGamma.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue02)) {
            try {
                gammaValue02 = SourceGamma.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue03)) {
            try {
                gammaValue03 = SourceGamma.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue04)) {
            try {
                gammaValue04 = SourceGamma.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue05)) {
            try {
                gammaValue05 = SourceGamma.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue06)) {
            try {
                gammaValue06 = SourceGamma.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue07)) {
            try {
                gammaValue07 = SourceGamma.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue08)) {
            try {
                gammaValue08 = SourceGamma.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue09)) {
            try {
                gammaValue09 = SourceGamma.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(gammaValue10)) {
            try {
                gammaValue10 = SourceGamma.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(gammaValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }

        // SourceDelta blocks, same per-field pattern: check for empty, fetch, then clear isAll on
        // an empty result or an exception.
        if (TextUtils.isEmpty(deltaValue01)) {
            try {
                deltaValue01 = SourceDelta.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue02)) {
            try {
                deltaValue02 = SourceDelta.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue03)) {
            try {
                deltaValue03 = SourceDelta.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue04)) {
            try {
                deltaValue04 = SourceDelta.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue05)) {
            try {
                deltaValue05 = SourceDelta.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue06)) {
            try {
                deltaValue06 = SourceDelta.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue07)) {
            try {
                deltaValue07 = SourceDelta.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue08)) {
            try {
                deltaValue08 = SourceDelta.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue09)) {
            try {
                deltaValue09 = SourceDelta.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deltaValue10)) {
            try {
                deltaValue10 = SourceDelta.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(deltaValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }


        // SourceEpsilon blocks. A getter that returns a value here does not restore isAll after an
        // earlier failure, because of the guard.
        if (TextUtils.isEmpty(epsilonValue01)) {
            try {
                epsilonValue01 = SourceEpsilon.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue02)) {
            try {
                epsilonValue02 = SourceEpsilon.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue03)) {
            try {
                epsilonValue03 = SourceEpsilon.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue04)) {
            try {
                epsilonValue04 = SourceEpsilon.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue05)) {
            try {
                epsilonValue05 = SourceEpsilon.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue06)) {
            try {
                epsilonValue06 = SourceEpsilon.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue07)) {
            try {
                epsilonValue07 = SourceEpsilon.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue08)) {
            try {
                epsilonValue08 = SourceEpsilon.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue09)) {
            try {
                epsilonValue09 = SourceEpsilon.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(epsilonValue10)) {
            try {
                epsilonValue10 = SourceEpsilon.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(epsilonValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }


        // StringTableThree blocks. As at declaration, this table comes before Five and Four, so
        // both passes call these tables' getters in the same order.
        if (TextUtils.isEmpty(stringThreeValue01)) {
            try {
                stringThreeValue01 = StringTableThree.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue02)) {
            try {
                stringThreeValue02 = StringTableThree.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue03)) {
            try {
                stringThreeValue03 = StringTableThree.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue04)) {
            try {
                stringThreeValue04 = StringTableThree.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue05)) {
            try {
                stringThreeValue05 = StringTableThree.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue06)) {
            try {
                stringThreeValue06 = StringTableThree.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue07)) {
            try {
                stringThreeValue07 = StringTableThree.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue08)) {
            try {
                stringThreeValue08 = StringTableThree.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue09)) {
            try {
                stringThreeValue09 = StringTableThree.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringThreeValue10)) {
            try {
                stringThreeValue10 = StringTableThree.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(stringThreeValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }


        // StringTableFive blocks, run before StringTableFour to match the declaration order above.
        if (TextUtils.isEmpty(stringFiveValue01)) {
            try {
                stringFiveValue01 = StringTableFive.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue02)) {
            try {
                stringFiveValue02 = StringTableFive.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue03)) {
            try {
                stringFiveValue03 = StringTableFive.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue04)) {
            try {
                stringFiveValue04 = StringTableFive.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue05)) {
            try {
                stringFiveValue05 = StringTableFive.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue06)) {
            try {
                stringFiveValue06 = StringTableFive.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue07)) {
            try {
                stringFiveValue07 = StringTableFive.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue08)) {
            try {
                stringFiveValue08 = StringTableFive.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue09)) {
            try {
                stringFiveValue09 = StringTableFive.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFiveValue10)) {
            try {
                stringFiveValue10 = StringTableFive.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(stringFiveValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }

        // StringTableFour blocks, parts 1 to 10.
        if (TextUtils.isEmpty(stringFourValue01)) {
            try {
                stringFourValue01 = StringTableFour.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue02)) {
            try {
                stringFourValue02 = StringTableFour.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue03)) {
            try {
                stringFourValue03 = StringTableFour.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue04)) {
            try {
                stringFourValue04 = StringTableFour.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue05)) {
            try {
                stringFourValue05 = StringTableFour.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue06)) {
            try {
                stringFourValue06 = StringTableFour.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue07)) {
            try {
                stringFourValue07 = StringTableFour.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue08)) {
            try {
                stringFourValue08 = StringTableFour.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue09)) {
            try {
                stringFourValue09 = StringTableFour.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(stringFourValue10)) {
            try {
                stringFourValue10 = StringTableFour.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(stringFourValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }

        // SourceIota blocks, the last of the ten-part groups.
        if (TextUtils.isEmpty(iotaValue01)) {
            try {
                iotaValue01 = SourceIota.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue02)) {
            try {
                iotaValue02 = SourceIota.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue03)) {
            try {
                iotaValue03 = SourceIota.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue04)) {
            try {
                iotaValue04 = SourceIota.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue05)) {
            try {
                iotaValue05 = SourceIota.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue06)) {
            try {
                iotaValue06 = SourceIota.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue07)) {
            try {
                iotaValue07 = SourceIota.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue08)) {
            try {
                iotaValue08 = SourceIota.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue09)) {
            try {
                iotaValue09 = SourceIota.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(iotaValue10)) {
            try {
                iotaValue10 = SourceIota.getPart10();
                if (isAll) isAll = !TextUtils.isEmpty(iotaValue10);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }

        // StringTableOne blocks, run last. Only parts 1 to 9 exist, matching the nine kappa
        // fields.
        if (TextUtils.isEmpty(kappaValue01)) {
            try {
                kappaValue01 = StringTableOne.getPart1();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue01);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(kappaValue02)) {
            try {
                kappaValue02 = StringTableOne.getPart2();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue02);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(kappaValue03)) {
            try {
                kappaValue03 = StringTableOne.getPart3();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue03);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(kappaValue04)) {
            try {
                kappaValue04 = StringTableOne.getPart4();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue04);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(kappaValue05)) {
            try {
                kappaValue05 = StringTableOne.getPart5();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue05);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(kappaValue06)) {
            try {
                kappaValue06 = StringTableOne.getPart6();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue06);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(kappaValue07)) {
            try {
                kappaValue07 = StringTableOne.getPart7();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue07);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(kappaValue08)) {
            try {
                kappaValue08 = StringTableOne.getPart8();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue08);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }
        // Final block. A failure here is the last chance to clear isAll before the result is
        // returned.
        if (TextUtils.isEmpty(kappaValue09)) {
            try {
                kappaValue09 = StringTableOne.getPart9();
                if (isAll) isAll = !TextUtils.isEmpty(kappaValue09);
            } catch (Exception ex) {
                isAll = false;
                ex.printStackTrace();
            }
        }

        // True only if every field that was empty on entry was filled with a value during this
        // call. Calling again retries only the fields still empty, so repeated calls stop fetching
        // once all ninety-nine fields have values.
        return isAll;
    }

}
