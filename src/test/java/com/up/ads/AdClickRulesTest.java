package com.up.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdClickRulesTest {
    /** Unity Ads tells a tap through the listener that the adapter handed it at initialize. */
    static final String CONFIG = "{\"version\":\"t\",\"placements\":{\"REWARDVIDEO\":[{\"placement\":\"placement\","
            + "\"initNumber\":1,\"affs\":["
            + "{\"affName\":\"unity\",\"key\":\"unity_rewardedVideo\",\"networkId\":\"1234567\",\"placementId\":\"rewardedVideo\"}]}]}}";
    private AdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTapOnAShownVideoReachesTheApp() throws Exception {
        server = TestSupport.startServer(TestSupport.dataFolder(CONFIG));
        Activity activity = TestSupport.startSdk();
        final List<String> heard = new CopyOnWriteArrayList<>();
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(activity);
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
        ad.show("chest");
        TestSupport.waitFor("the display", 10000, () -> heard.contains("displayed"));

        Field handed = UnityAds.class.getDeclaredField("listener");
        handed.setAccessible(true);
        ((IUnityAdsExtendedListener) handed.get(null)).onUnityAdsClick("rewardedVideo");

        TestSupport.waitFor("the close", 20000, () -> heard.contains("closed"));
        assertEquals("[loaded, displayed, clicked, reward, closed]", heard.toString());
    }
}
