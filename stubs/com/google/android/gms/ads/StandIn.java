package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: answers on the main looper, as the SDK does.
 */
public class StandIn {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean isEmpty(String unitId) {
        return unitId == null || unitId.length() == 0;
    }
}
