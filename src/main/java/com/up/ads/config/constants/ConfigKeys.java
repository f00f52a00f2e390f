package com.up.ads.config.constants;

/**
 * Keys of the user id answer, its broadcast, preference and event.
 */
public class ConfigKeys {
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CODE = "code";
    public static final String ACTION_USER_ID = "com.up.ads.action.USER_ID";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String PREF_USER_ID_STATUS = "user_id_status";
    public static final String EVENT_USER_ID = "_user_id";
    /**
     * Same text as KEY_SUCCESS, but this one is the value of a field, while that one is the
     * field's name.
     */
    public static final String VALUE_SUCCESS = "success";
    public static final String VALUE_FAIL = "fail";
}
