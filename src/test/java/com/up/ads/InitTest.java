package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.up.ads.identity.PrefsHelper;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.InterstitialPlacement;
import com.up.ads.loading.item.RewardVideoPlacement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/**
 * Auto zone asks the server for the country code, and with the sample data the SDK settles on
 * foreign.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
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
    public void autoZoneInitConfiguresThePlacementsTheServerServes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);

        // The config arrives on SDK threads; waitFor keeps the main looper running until it is
        // marked loaded.
        TestSupport.waitFor("the ad config", 20000, () -> AdConfigManager.getInstance().loaded);
        RewardVideoPlacement reward = AdConfigManager.getInstance().getPlacement("REWARDVIDEO_placement");
        InterstitialPlacement interstitial = AdConfigManager.getInstance().getPlacement("INTERSTITIAL_default");
        assertNotNull(reward);
        assertNotNull(interstitial);
        assertNotNull(AdConfigManager.getInstance().getPlacement("BANNER_banner"));
        // The reward placement's first network, index 0 of its affs, must be the admob_reward
        // entry.
        assertEquals("admob_reward", reward.getAffInfos().get(0).getKey());
        assertTrue(TestSupport.received(server, "/get_country_code"));
        // The zone found by the country code request is kept in preferences under this key.
        assertTrue(PrefsHelper.getBooleanOrFalse(RuntimeEnvironment.getApplication(), "key_ads_global_zone_foreign"));
        assertTrue(UPAdsSdk.isInited());
    }
}
