package com.up.ads.advertisingid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.up.ads.analytics.core.AnalysisController;
import com.up.ads.identity.DeviceInfo;

import java.util.Locale;

/**
 * Device and app facts of the user id request's payload.
 */
public class CommonInfo {

    public static String getBrand() {
        return DeviceInfo.getBrand();
    }

    /**
     * This is the OS version, not this SDK's version.
     */
    public static String getSdkVersion() {
        return DeviceInfo.getOsVersion();
    }

    /**
     * The label comes from the package manager. String.valueOf keeps the result a String.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static int getVersionCode(Context context) {
        return DeviceInfo.getVersionCode(context);
    }

    public static String getCarrier(Context context) {
        return DeviceInfo.getCarrier(context);
    }

    /**
     * This is the processor count available to the VM at the time of the call.
     */
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * This is the system's available memory in bytes, not this app's use.
     */
    public static long getFreeMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * It uses the analytics controller's context, so that controller must already hold one.
     */
    public static String getBatteryLevel() {
        return DeviceInfo.getBatteryLevel(AnalysisController.getInstance().getContext());
    }

    /**
     * These are the total bytes of the data partition.
     */
    public static long getDiskTotal() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static boolean getRooted() {
        // isRooted is called with a null context.
        return DeviceInfo.isRooted(null);
    }

    /**
     * This is the country of the default locale, and it can be "".
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZone() {
        return DeviceInfo.getTimeZone();
    }

    public static String getLanguage(Context context) {
        return DeviceInfo.getLanguage(context);
    }

    /**
     * Only build strings are checked: a fingerprint starting with "generic" or containing
     * "emulator", "Emulator" in the model, or "sdk" in the product.
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk");
    }
}
