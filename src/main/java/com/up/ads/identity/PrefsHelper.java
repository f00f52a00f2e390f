package com.up.ads.identity;

import android.content.Context;
import android.content.SharedPreferences;

import com.up.ads.config.ConfigLoader;

/**
 * SharedPreferences辅助类
 *
 */
public class PrefsHelper {

    /**
     * 存储字符串值
     *
     * @param context 应用上下文
     * @param key     键
     * @param value   字符串值
     */
    public static void putString(Context context, String key, String value) {
        // A null context silently drops the write.
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply() commits to memory at once, so reads in this process see the value, and writes to
        // disk later.
        editor.apply();
    }

    /**
     * 获取字符串值
     *
     * @param context 应用上下文
     * @param key     键
     * @return 字符串值
     */
    public static String getString(Context context, String key) {
        // Callers must handle two empty results: a null context gives "", while a missing key
        // gives null.
        if (context == null) return "";
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /**
     * 检查键是否存在
     *
     * @param context 应用上下文
     * @param key     键
     * @return 键是否存在
     */
    public static boolean hasKey(Context context, String key) {
        // A null context reports the key as absent.
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.contains(key);
    }

    /**
     * 移除键
     *
     * @param context 应用上下文
     * @param key     要移除的键
     */
    public static void remove(Context context, String key) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A null context leaves the key in place. The removal is asynchronous like the other
        // writes.
        prefs.edit().remove(key).apply();
    }

    /**
     * 存储布尔值
     *
     * @param context 应用上下文
     * @param key     键
     * @param value   布尔值
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 获取布尔值（默认false）
     *
     * @param context 应用上下文
     * @param key     键
     * @return 布尔值，默认false
     */
    public static boolean getBooleanOrFalse(Context context, String key) {
        // A missing key and a null context both read as false.
        return getBoolean(context, key, false);
    }

    /**
     * 获取布尔值（指定默认值）
     *
     * @param context      应用上下文
     * @param key          键
     * @param defaultValue 默认值
     * @return 布尔值，未找到返回默认值
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException.
        if (context == null) return defaultValue;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 存储整数值
     *
     * @param context 应用上下文
     * @param key     键
     * @param value   整数值
     */
    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 获取整数值（默认0）
     *
     * @param context 应用上下文
     * @param key     键
     * @return 整数值，默认0
     */
    public static int getIntOrZero(Context context, String key) {
        // A missing key and a null context both read as 0.
        return getInt(context, key, 0);
    }

    /**
     * 获取整数值（指定默认值）
     *
     * @param context      应用上下文
     * @param key          键
     * @param defaultValue 默认值
     * @return 整数值，未找到返回默认值
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) return defaultValue;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException.
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 存储长整数值
     *
     * @param context 应用上下文
     * @param key     键
     * @param value   长整数值
     */
    public static void putLong(Context context, String key, long value) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 获取长整数值（默认0）
     *
     * @param context 应用上下文
     * @param key     键
     * @return 长整数值，默认0
     */
    public static long getLongOrZero(Context context, String key) {
        // A missing key reads as 0L, the epoch, so the age check below treats it as old.
        return getLong(context, key, 0);
    }

    /**
     * 获取长整数值（指定默认值）
     *
     * @param context      应用上下文
     * @param key          键
     * @param defaultValue 默认值
     * @return 长整数值，未找到返回默认值
     */
    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) return defaultValue;
        SharedPreferences prefs = context.getSharedPreferences(ConfigLoader.PREF_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 检查是否超过一天
     *
     * @param context 应用上下文
     * @param key     时间戳键
     * @return true表示超过一天，false表示未超过
     */
    public static boolean isOlderThanOneDay(Context context, String key) {
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int. A missing key yields true. A stored
        // time in the future gives a negative difference, so the result is false.
        return System.currentTimeMillis() - getLongOrZero(context, key) > 24 * 60 * 60 * 1000;
    }
}
