package com.up.ads.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.up.ads.BuildConfig;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备与应用信息，供广告请求与上报使用
 */
public class DeviceInfo {

    private static Context sContext;
    private static PackageInfo sPackageInfo;

    /**
     * Keeps the application context and reads the app's package info once.
     */
    public static void collect(Context context) {
        // The application context is kept rather than the caller's, so a passed activity is not
        // held.
        sContext = context.getApplicationContext();
        sPackageInfo = packageInfo(sContext);
    }

    private static PackageInfo packageInfo(Context context) {
        // After collect, the stored info is reused; before it, each call asks the package manager
        // again.
        if (sPackageInfo != null) return sPackageInfo;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure gives null, which the version getters turn into "" and 0.
            return null;
        }
    }

    /**
     * Needs the phone-state permission, which the SDK does not ask for: "" without it.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service gives "" as well.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Android id, or a generated one where there is none; kept in prefs once read.
     */
    public static String getDeviceId(Context context) {
        // The stored id wins, so the value stays the same across calls and restarts until prefs
        // are cleared.
        String id = PrefsHelper.getString(context, "device_id");
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
            if (TextUtils.isEmpty(id)) {
                // Without an Android id a random UUID is stored, so the id changes once prefs are
                // cleared.
                id = java.util.UUID.randomUUID().toString();
            }
            PrefsHelper.putString(context, "device_id", id);
        }
        return id;
    }

    public static String getDeviceSerial(Context context) {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels in the current orientation, width first, e.g. "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * "l" in landscape, "p" otherwise.
     */
    public static String getOrientation(Activity activity) {
        // Square and undefined orientations also give "p".
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion(Context context) {
        return getOsVersion();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel(Context context) {
        return getModel();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getManufacturer(Context context) {
        return getManufacturer();
    }

    /**
     * "wifi", "mobile", or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return "none";
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            return "none";
        }
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            // Without a SIM country this falls back to the locale's country, which can itself be
            // "".
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getCpuAbi() {
        // The first supported ABI is the device's preferred one; the result is "" if the list is
        // empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Package name, version name and version code of the host app.
     */
    public static String getAppBuildInfo(Context context) {
        // E.g. "pkg/1.2.0/12"; a missing package info gives "pkg//0".
        return context.getPackageName() + "/" + getAppVersion(context) + "/" + getVersionCode(context);
    }

    public static String getSdkVersion(Context context) {
        // Ignores context; the two build constants are joined by ".", e.g. "3.1".
        return BuildConfig.VERSION_CODE + "." + BuildConfig.SUB_VERSION_CODE;
    }

    public static boolean isRooted(Context context) {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public static String getBatteryLevel(Context context) {
        // Reads the sticky battery broadcast; a null receiver registers nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return "";
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A percentage rounded down: level 45 of scale 50 gives "90"; a missing or bad extra gives
        // "".
        return level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
    }

    /**
     * Free bytes of the data partition.
     */
    public static String getFreeStorage(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes());
    }
}
