package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.up.ads.loading.item.AdConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoRulesTest {
    /** The first network has no unit id and fails; Vungle's video is shorter than the minimum. */
    static final String CONFIG = "{\"version\":\"t\",\"placements\":{\"REWARDVIDEO\":[{\"placement\":\"placement\","
            + "\"initNumber\":1,\"minRewardSeconds\":60,\"affs\":["
            + "{\"affName\":\"admob2\",\"key\":\"admob2_empty\",\"unitId\":\"\",\"appId\":\"ca-app-pub-1\"},"
            + "{\"affName\":\"vungle\",\"key\":\"vungle_BONUS\",\"appId\":\"vg-app-42\",\"placementId\":\"BONUS\"}]}]}}";
    private AdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void notReadyBeforeLoadThenTheNextNetworkServesAndAVideoShorterThanTheMinimumGetsNoReward() throws Exception {
        server = TestSupport.startServer(TestSupport.dataFolder(CONFIG));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(activity);
        // getInstance works before init, but nothing can be ready yet.
        assertFalse(ad.isReady());

        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        TestSupport.waitFor("the ad config", 20000, () -> AdConfigManager.getInstance().loaded);
        final List<String> heard = new CopyOnWriteArrayList<>();
        // admob2 has an empty unitId and fails, so vungle serves the load.
        TestSupport.loadRewardVideo(activity, heard);

        // minRewardSeconds is 60, longer than vungle's video, so the ad shows but earns no reward.
        ad.show("level_end");
        TestSupport.waitFor("the close", 20000, () -> heard.contains("closed"));
        // The refusal still comes between display and close, and closed still arrives.
        assertEquals("[loaded, displayed, no reward, closed]", heard.toString());
    }
}
