/*
 * Global mutable flags; EventLogger.setDebugMode writes debugEnabled, which gates its debug log
 * lines.
 */
package com.up.ads.eventlog;

public class LogConfig {
    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;
    public static boolean loggingEnabled = true;
}
