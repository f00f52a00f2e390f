package com.up.ads.storage2;

import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;
import com.up.ads.tool.utils.FileReadUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * Starts from the ad config that the last fetch cached, as the server sent it, until a fresh
 * one arrives.
 */
public class ConfigBootstrap {

    public static void begin() {
        // The file read and parse run on a worker thread, off the caller's thread.
        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                String cached = FileReadUtil.readFileAsText(new File(UPAdsSdk.getContext().getFilesDir(), ParamKeys.CONFIG_CACHE_FILE));
                // With no cached text, nothing is applied and the config waits for the fetch.
                if (TextUtils.isEmpty(cached)) {
                    return;
                }
                try {
                    // The cached text is decoded before parsing. Only its KEY_DATA member is
                    // passed on.
                    JSONObject body = new JSONObject(UpDecode.decodeTextForString(cached, null));
                    AdConfigManager.getInstance().applyCachedConfig(body.getString(ParamKeys.KEY_DATA));
                } catch (Exception e) {
                    SdkLogger.logWarning("cached ad config not read: " + e.getMessage());
                }
            }
        });
    }
}
