package com.up.ads.advertisingid;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.up.ads.prefs.PrefsStore;
import com.up.ads.tool.utils.StringUtils;

import java.util.Calendar;
import java.util.UUID;

/**
 * Device and process facts that the analytics core sends and keys its files by.
 */
public class DeviceInfo {

    /**
     * The name of the process with this pid. The package name is used when there is no
     * ActivityManager or no match.
     */
    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * Tells the processes of the app apart, so that each keeps its own database and files.
     */
    public static String getProcessHash(Context context) {
        // The hex of String.hashCode, at most 8 digits with no leading zeros. Two different names
        // can give the same hash.
        return Integer.toHexString(processName(context).hashCode());
    }

    public static boolean isPrimaryProcess(Context context) {
        // This is also true when the lookup fails, since the fallback is the package name.
        return context.getPackageName().equals(processName(context));
    }

    /**
     * The part of the process name after ':', "" in the main process.
     */
    public static String getReservedSuffix(Context context) {
        // For example, "com.app:remote" gives "remote".
        String name = processName(context);
        int colon = name.indexOf(':');
        return colon < 0 ? "" : name.substring(colon + 1);
    }

    /**
     * 1 on the app's first start (no device id stored yet), else 0.
     */
    public static int getInitStatus(Context context) {
        // This only reads "device_id"; storing it is up to other code.
        return TextUtils.isEmpty(PrefsStore.getString("device_id")) ? 1 : 0;
    }

    public static String getDeviceId(Context context) {
        return com.up.ads.identity.DeviceInfo.getDeviceId(context);
    }

    public static String getStoredId() {
        String id = PrefsStore.getString("device_id");
        return id == null ? "" : id;
    }

    public static String getDeviceToken(Context context) {
        // The MD5 of the device id and the package name, joined with no separator.
        return StringUtils.getMd5Value(getDeviceId(context) + context.getPackageName());
    }

    /**
     * An id of this installation, made once and kept.
     */
    public static String getOpenId() {
        // The first call stores a random UUID, and later calls return it. It changes only if
        // "open_id" is cleared.
        String id = PrefsStore.getString("open_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsStore.setString("open_id", id);
        }
        return id;
    }

    public static String generateRandomMd5() {
        return StringUtils.getMd5Value(UUID.randomUUID().toString());
    }

    public static String buildSignString(String appId, String appSecret) {
        return StringUtils.getMd5Value(appId + appSecret);
    }

    /**
     * Local midnight of today, in the default time zone.
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getUserAgent() {
        // This can be null when the property is not set.
        return System.getProperty("http.agent");
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    /**
     * The width comes back as a String, the height as an int.
     */
    public static String getScreenWidth(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getDeviceName(Context context) {
        // It falls back to Build.DEVICE when no device name is set.
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name == null ? Build.DEVICE : name;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
