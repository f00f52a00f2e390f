package com.up.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.up.ads.debug.UPInterstitialDebugActivity;
import com.up.ads.identity.ThreadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialDebugScreenTest {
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
    public void theScreenListsTheNetworksWithTheirStateAndLogsAShownAd() throws Exception {
        Activity activity = TestSupport.startSdk();

        // The debug screen is only requested by intent here, so the next started intent is taken
        // and the activity built from it by hand.
        UPInterstitialAd.showInterstitialDebugActivity(activity);
        UPInterstitialDebugActivity screen = Robolectric.buildActivity(UPInterstitialDebugActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        // Each poll clicks refresh and then rereads the rows, until adcolony and admob show as
        // loaded and the third network as not configured.
        TestSupport.waitFor("AdMob loaded", 20000, () -> {
            screen.findViewById(ThreadHelper.getResourceId(screen, "id", "icon_ad_refresh")).performClick();
            return RewardDebugScreenTest.rows(screen, "adUnionLayout").startsWith("adcolony loaded Show \nadmob loaded Show \nadmob_reward_interstitial not configured ");
        });
        // Sixteen rows is the full list for the sample config; a network added there changes this
        // count.
        assertEquals(16, RewardDebugScreenTest.rows(screen, "adUnionLayout").split("\n").length);

        // Row 1 is admob, by the order checked above.
        RewardDebugScreenTest.showButtonOf(screen, 1).performClick();
        TestSupport.waitFor("the log", 10000, () -> RewardDebugScreenTest.rows(screen, "logMessageLayout").contains("admob onAdClosed"));
        // The log must hold exactly the open and the close of the shown ad.
        assertEquals("admob onAdOpened \nadmob onAdClosed \n", RewardDebugScreenTest.rows(screen, "logMessageLayout"));
    }
}
