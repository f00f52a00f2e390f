package com.up.ads.prefs;

import android.content.Context;

import com.up.ads.identity.PrefsHelper;

/**
 * The analytics core's preferences: PrefsHelper's store, with the context kept once by init.
 */
public class PrefsStore {
    /**
     * Shared by every caller in the process; it stays null until init runs.
     */
    private static Context sContext;

    /**
     * False until init has run; before that, every getter and setter passes a null context to
     * PrefsHelper.
     */
    public static boolean isReady() {
        return sContext != null;
    }

    public static void init(Context context) {
        // Keeps the application context so that the store holds no activity. A later init replaces
        // it.
        sContext = context.getApplicationContext();
    }

    /**
     * 0 for a missing key.
     */
    public static int getInt(String key) {
        return PrefsHelper.getIntOrZero(sContext, key);
    }

    public static void saveInt(String key, int value) {
        PrefsHelper.putInt(sContext, key, value);
    }

    /**
     * Null for a missing key.
     */
    public static String getString(String key) {
        return PrefsHelper.getString(sContext, key);
    }

    public static void setString(String key, String value) {
        PrefsHelper.putString(sContext, key, value);
    }

    /**
     * 0 for a missing key.
     */
    public static long getLong(String key) {
        return PrefsHelper.getLongOrZero(sContext, key);
    }

    public static void saveLong(String key, long value) {
        PrefsHelper.putLong(sContext, key, value);
    }
}
