package com.up.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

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
        // One Unity rewarded video placement, so the load and the show go through Unity Ads alone.
        server = TestSupport.startServer(TestSupport.dataFolder(CONFIG));
        Activity activity = TestSupport.startSdk();
        final List<String> heard = new CopyOnWriteArrayList<>();
        UPRewardVideoAd ad = TestSupport.loadRewardVideo(activity, heard);
        ad.show("chest");
        TestSupport.waitFor("the display", 10000, () -> heard.contains("displayed"));

        // The listener Unity Ads holds is read by reflection, so the tap reaches the adapter along
        // the network's own path.
        Field handed = UnityAds.class.getDeclaredField("listener");
        handed.setAccessible(true);
        ((IUnityAdsExtendedListener) handed.get(null)).onUnityAdsClick("rewardedVideo");

        TestSupport.waitFor("the close", 20000, () -> heard.contains("closed"));
        // The click comes between display and reward, and no event repeats.
        assertEquals("[loaded, displayed, clicked, reward, closed]", heard.toString());
    }
}
