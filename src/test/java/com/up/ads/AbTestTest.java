package com.up.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AbTestTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Activity activity = TestSupport.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAccountsConfigOfAPlacementIsReadAfterItsInit() throws Exception {
        UPAdsSdk.initAbtConfigJson("player-1", true, 1, "store", "f", 20, new String[]{"puzzle"});

        TestSupport.waitFor("the AB config", 10000, () -> UPAdsSdk.getAbtConfig("placement") != null);
        JSONObject config = UPAdsSdk.getAbtConfig("placement");
        assertEquals("b", config.getString("group"));
        assertEquals("{\"show_interstitial\":1}", UPAdsSdk.getAbtConfigString("level_end"));
    }
}
