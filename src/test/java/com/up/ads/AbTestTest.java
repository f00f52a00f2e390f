package com.up.ads;

import static org.junit.Assert.assertEquals;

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
        TestSupport.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAccountsConfigOfAPlacementIsReadAfterItsInit() throws Exception {
        UPAdsSdk.initAbtConfigJson("player-1", true, 1, "store", "f", 20, new String[]{"puzzle"});

        // Until the account's answer is stored, the anonymous config of the SDK's start (group a)
        // answers.
        TestSupport.waitFor("the account's AB config", 10000, () -> {
            // Null until some config is stored.
            JSONObject config = UPAdsSdk.getAbtConfig("placement");
            return config != null && "b".equals(config.getString("group"));
        });
        // level_end comes from the same account answer, so it is read only after group b has
        // arrived.
        assertEquals("{\"show_interstitial\":1}", UPAdsSdk.getAbtConfigString("level_end"));
    }
}
