package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.PolyProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityRulesTest {

    @Test
    public void beforeInitNothingIsReadyAndNothingIsSent() {
        // No init and no activity: nothing is ready.
        assertFalse(BaseProxy.isRewardReady());
        assertFalse(BaseProxy.isInterstitialReady("level_end"));
        BaseProxy.showRewardVideo("level_end");
        BaseProxy.showInterstitial("level_end");
        // Shows before init send nothing to the game.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void consentAnswersMapOneToAcceptedTwoToRefusedAndOthersToUnknown() {
        Robolectric.buildActivity(UnityBridgeTest.GameActivity.class).setup();

        // 1 and 2 read back as given; any other answer, such as 5, reads back 0.
        PolyProxy.updateAccessPrivacyInfoStatus(1);
        assertEquals(1, PolyProxy.getAccessPrivacyInfoStatus());
        PolyProxy.updateAccessPrivacyInfoStatus(2);
        assertEquals(2, PolyProxy.getAccessPrivacyInfoStatus());
        PolyProxy.updateAccessPrivacyInfoStatus(5);
        assertEquals(0, PolyProxy.getAccessPrivacyInfoStatus());
    }
}
