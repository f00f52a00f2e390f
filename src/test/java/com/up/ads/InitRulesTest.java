package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.sm.up.decode.UpDecode;
import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.eucheck.callback.ResultCallback;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.rank.RankInfo;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.utils.FileReadUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InitRulesTest {

    @Test
    public void theStoredZoneIsReusedAndTheCachedConfigServesWhenTheServerIsDown() throws Exception {
        // The server is started and stopped, so every request fails and only the stored zone and
        // cached config can serve.
        AdServer server = TestSupport.startServer();
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A zone stored as not foreign; in Auto mode it is reused.
        PrefsHelper.putBoolean(activity, "key_ads_global_zone_foreign", false);
        // The shipped config is used with its version renamed, so the cached copy can be told
        // apart.
        String config = new String(Files.readAllBytes(Paths.get("stubs/server/ad_config.json")), StandardCharsets.UTF_8)
                .replace("\"version\": \"1\"", "\"version\": \"cached\"");
        // The config is wrapped like a server answer, status 200 with the config as data, then
        // encoded as the cache file holds it.
        String cached = UpDecode.encodeTextForString(new JSONObject().put("status", 200).put("data", config).toString(), null);
        FileReadUtil.saveFileAsText(cached, new File(activity.getFilesDir(), ParamKeys.CONFIG_CACHE_FILE));

        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);

        TestSupport.waitFor("the cached config", 10000, () -> AdConfigManager.getInstance().loaded);
        // In Auto mode with the server down, the stored domestic zone is kept.
        assertFalse("the stored domestic zone", UPAdsSdk.sIsIpForeign);
        assertEquals("cached", LoadConfig.getInstance().getConfigVer());
        // Placements are found by type and name joined with an underscore.
        assertNotNull(AdConfigManager.getInstance().getPlacement("REWARDVIDEO_placement"));

        // The rank request, with the server down, answers its failure.
        final List<String> ranks = new CopyOnWriteArrayList<>();
        // With the server down, the rank request must end in onFailed, not stay silent.
        RemoteConfigApi.fetchRanks(new ResultCallback<RankInfo>() {
            public void onSuccess(RankInfo info) { ranks.add("ranks"); }
            public void onFailed(Exception e) { ranks.add("failed"); }
        });
        TestSupport.waitFor("the rank answer", 10000, () -> ranks.contains("failed"));
    }
}
