package com.up.ads.tool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.report2.OnlineReporter;
import com.up.ads.tool.utils.FileReadUtil;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.Properties;

/**
 * The SDK's log, and the debug setting read from a file on the device.
 * <p>
 * A developer may put {@link #DEBUG_FILE_NAME} in the app's external files directory, a properties
 * file: {@code debug=true} turns the debug log on, {@code report=true} the online debug reports,
 * and {@code server=http://host:port} sends every request of the SDK to that base, the path and
 * query of each request kept.
 */
public class SdkLogger {
    public static final String DEBUG_FILE_NAME = "up_ads_debug.properties";

    public static String tag = "AdsSdk";
    private static boolean sDebug = false;
    private static String sServer = null;

    /**
     * Applies to every later log line of the SDK.
     */
    public static void setTag(String newTag) {
        tag = newTag;
    }

    /**
     * 读取调试属性文件
     */
    public static void enableDebugFromLogFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        // With no external storage or no file, every setting stays as it was.
        String text = dir == null ? null : FileReadUtil.readFileAsText(new File(dir, DEBUG_FILE_NAME));
        if (text == null) {
            return;
        }
        Properties properties = new Properties();
        try {
            // A file that cannot be parsed leaves every setting as it was, since the method
            // returns before any is set.
            properties.load(new StringReader(text));
        } catch (Exception e) {
            Log.w(tag, "debug file not read: " + e.getMessage());
            return;
        }
        // Once the file exists, a missing debug key still turns the debug log on.
        sDebug = Boolean.parseBoolean(properties.getProperty("debug", "true"));
        String server = properties.getProperty("server");
        sServer = TextUtils.isEmpty(server) ? null : server.trim();
        // Only turns online debug reports on; a file never turns them off.
        if (Boolean.parseBoolean(properties.getProperty("report"))) {
            OnlineReporter.setDebugReport(true);
        }
        Log.i(tag, "debug file read, debug: " + sDebug + ", server: " + sServer);
    }

    /**
     * The url to open: with a debug server set, its scheme, host and port replace the url's.
     */
    public static String toDebugServer(String url) {
        if (sServer == null || url == null) {
            return url;
        }
        try {
            URL original = new URL(url);
            String file = original.getFile();
            String base = sServer.endsWith("/") ? sServer.substring(0, sServer.length() - 1) : sServer;
            return base + (file.startsWith("/") ? file : "/" + file);
        } catch (Exception e) {
            // A url that URL cannot parse is opened unchanged.
            return url;
        }
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void logDebugRaw(String msg) {
        if (sDebug) Log.d(tag, msg);
    }

    public static void logDebug(String msg) {
        if (sDebug) Log.d(tag, msg);
    }

    public static void logInfo(String msg) {
        Log.i(tag, msg);
    }

    public static void logWarning(String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(tag, msg);
    }

    public static void logErrorPrefixed(String msg) {
        Log.e(tag, "[UPAds error] " + msg);
    }

    public static void logStrTableEmpty(String msg) {
        Log.w(tag, msg);
    }
}
