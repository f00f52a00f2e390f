package com.up.ads;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.up.ads.identity.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AbTestRulesTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noConfigWithoutAnAccountOrWhileTheStoredSwitchDisablesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // SDK init asks for an anonymous AB config before any account is set.
        TestSupport.waitFor("the anonymous AB config", 20000, () -> TestSupport.received(server, "/abconfig"));

        // An empty account id sends no request, so there is still no config.
        UPAdsSdk.initAbtConfigJson("", false, 0, "", "", -1, null);
        assertNull("an empty account id is rejected", UPAdsSdk.getAbtConfig("placement"));

        UPAdsSdk.initAbtConfigJson("player-1", false, 0, "", "", -1, null);
        TestSupport.waitFor("the account's AB config", 10000, () -> UPAdsSdk.getAbtConfig("placement") != null);
        // The stored switch is read on every getAbtConfig, so changing it takes effect without a
        // new init.
        PrefsHelper.putBoolean(activity, UPAdsSdk.KEY_ADS_ABTEST_DISENALBE, true);
        assertNull("disabled by the stored switch", UPAdsSdk.getAbtConfig("placement"));
        PrefsHelper.putBoolean(activity, UPAdsSdk.KEY_ADS_ABTEST_DISENALBE, false);
        assertNotNull(UPAdsSdk.getAbtConfig("placement"));

        // Another account signs in: its config is asked for under its own id.
        UPAdsSdk.initAbtConfigJson("player-2", false, 0, "", "", -1, null);
        // The new account's request carries its id as game_account_id.
        TestSupport.waitFor("the second account's request", 10000, () -> TestSupport.received(server, "game_account_id=player-2"));
    }
}
