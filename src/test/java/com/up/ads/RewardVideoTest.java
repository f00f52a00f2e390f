package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /** Vungle rewards by watch time; its video plays longer than the minimum. */
    static final String CONFIG = "{\"version\":\"t\",\"placements\":{\"REWARDVIDEO\":[{\"placement\":\"placement\","
            + "\"initNumber\":1,\"minRewardSeconds\":3,\"affs\":["
            + "{\"affName\":\"vungle\",\"key\":\"vungle_BONUS\",\"appId\":\"vg-app-42\",\"placementId\":\"BONUS\"}]}]}}";
    private AdServer server;
    /**
     * Listeners add from SDK threads while waitFor reads, hence a copy-on-write list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(TestSupport.dataFolder(CONFIG));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadShowRewardAndCloseReachTheListener() throws Exception {
        Activity activity = TestSupport.startSdk();

        UPRewardVideoAd ad = TestSupport.loadRewardVideo(activity, heard);
        assertTrue(ad.isReady());

        // minRewardSeconds is 3 and the video plays longer, so the reward is given.
        ad.show("chest");
        TestSupport.waitFor("the close", 20000, () -> heard.contains("closed"));

        // Exact order: the reward comes after the display and before the close.
        assertEquals("[loaded, displayed, reward, closed]", heard.toString());
        assertFalse(heard.contains("load failed"));
    }
}
