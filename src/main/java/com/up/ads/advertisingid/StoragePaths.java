package com.up.ads.advertisingid;

import android.content.Context;

import java.io.File;

public class StoragePaths {

    /**
     * The app's external cache directory, where a developer can put files for the analytics core;
     * "" where there is none.
     */
    public static String getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when external storage is not available, and that gives
        // "".
        File dir = context.getExternalCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
