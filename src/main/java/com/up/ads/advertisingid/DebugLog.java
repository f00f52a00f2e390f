package com.up.ads.advertisingid;

import com.up.ads.tool.SdkLogger;

/**
 * The analytics core's debug log, written to the SDK's log.
 */
public class DebugLog {

    /**
     * The message is passed as given to SdkLogger.logDebug.
     */
    public static void log(String msg) {
        SdkLogger.logDebug(msg);
    }
}
