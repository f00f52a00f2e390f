package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoRulesTest {
    /** The first network has no unit id and fails; Facebook does not say when a video rewards. */
    static final String CONFIG = "{\"version\":\"t\",\"placements\":{\"REWARDVIDEO\":[{\"placement\":\"placement\","
            + "\"initNumber\":1,\"minRewardSeconds\":5,\"affs\":["
            + "{\"affName\":\"admob2\",\"key\":\"admob2_empty\",\"unitId\":\"\",\"appId\":\"ca-app-pub-1\"},"
            + "{\"affName\":\"facebook\",\"key\":\"facebook_reward\",\"placementId\":\"fb_reward\"}]}]}}";

    @Test
    public void notReadyBeforeLoadThenTheNextNetworkServesAndRewardsOnlyAfterTheMinimumTime() throws Exception {
        AdServer server = TestSupport.startServer();
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(activity);
        assertFalse(ad.isReady());

        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        AdConfigManager.getInstance().applyConfig(CONFIG);
        final List<String> heard = new CopyOnWriteArrayList<>();
        ad.setUpVideoAdListener(new UPRewardVideoAdListener() {
            public void onVideoAdClicked() { heard.add("clicked"); }
            public void onVideoAdClosed() { heard.add("closed"); }
            public void onVideoAdDisplayed() { heard.add("displayed"); }
            public void onVideoAdReward() { heard.add("reward"); }
            public void onVideoAdDontReward(String msg) { heard.add("no reward"); }
        });
        ad.load(new UPRewardVideoLoadCallback() {
            public void onLoadSuccessed() { heard.add("loaded"); }
            public void onLoadFailed() { heard.add("load failed"); }
        });
        TestSupport.waitFor("the load", 30000, () -> heard.contains("loaded"));

        ad.show("level_end");
        TestSupport.waitFor("the close", 10000, () -> heard.contains("closed"));
        assertEquals("[loaded, displayed, no reward, closed]", heard.toString());
    }
}
