package com.up.ads.autoload;

import com.up.ads.UPAdsSdk;
import com.up.ads.dexload.DexLoadHelper;
import com.up.ads.identity.ThreadHelper;

/**
 * Loads every ad plug-in that the app's assets carry, off the caller's thread.
 */
public class DexAutoLoader {

    public static void start() {
        // start returns at once, and the plug-ins load later on a worker thread. So code running
        // right after start cannot count on them.
        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                DexLoadHelper.loadAllDexes(UPAdsSdk.getContext());
            }
        });
    }
}
