/*
 * Chooses the report endpoints, using the debug addresses while LogConfig.loggingEnabled is true.
 */
package com.up.ads.report;

import com.up.ads.eventlog.LogConfig;
import com.up.ads.strings.AdIdStore;

public class ReportUrls {

    public static String getUrl() {
        return LogConfig.loggingEnabled ? AdIdStore.REPORT_URL_DEBUG : AdIdStore.REPORT_URL;
    }

    /**
     * Has no debug variant and is the same in both modes.
     */
    public static String getBackupUrl() {
        return AdIdStore.BACKUP_URL;
    }

    public static String getAltUrl() {
        return LogConfig.loggingEnabled ? AdIdStore.ALT_URL_DEBUG : AdIdStore.ALT_URL;
    }
}
