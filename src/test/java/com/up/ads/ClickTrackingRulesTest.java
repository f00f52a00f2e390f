package com.up.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.up.ads.loading.item.AdConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ClickTrackingRulesTest {
    /** AdMob's rewarded API tells no click: the SDK takes the app leaving while the ad is open for one. */
    static final String CONFIG = "{\"version\":\"t\",\"placements\":{\"REWARDVIDEO\":[{\"placement\":\"placement\","
            + "\"initNumber\":1,\"affs\":[{\"affName\":\"admob2\",\"key\":\"admob2_reward\","
            + "\"unitId\":\"ca-app-pub-1/rewarded\",\"appId\":\"ca-app-pub-1\",\"adId\":\"admob2-reward\"}]}]}}";
    private AdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAdmobVideoOpenedAndClosedWithoutATapIsNoClick() throws Exception {
        server = TestSupport.startServer(TestSupport.dataFolder(CONFIG));
        // The game's activity is built here, not by startSdk, so that its lifecycle can be driven
        // below.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        UPAdsSdk.init(game.get(), UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        TestSupport.waitFor("the ad config", 20000, () -> AdConfigManager.getInstance().loaded);
        final List<String> heard = new CopyOnWriteArrayList<>();
        UPRewardVideoAd ad = TestSupport.loadRewardVideo(game.get(), heard);
        // The string passed to show is the scene name.
        ad.show("chest");
        TestSupport.waitFor("the display", 10000, () -> heard.contains("displayed"));

        // On a device the ad has an activity of its own: the game's stops under it, and comes back
        // when the ad is closed.
        ActivityController<Activity> adScreen = Robolectric.buildActivity(Activity.class).setup();
        // The order matters. The game stops, which the SDK can take as the app leaving, before the
        // ad screen closes, and no tap happens in between.
        game.pause().stop();
        game.start().resume();
        adScreen.pause().stop().destroy();

        TestSupport.waitFor("the close", 10000, () -> heard.contains("closed"));
        // The exact list fails on any extra event, so a counted click would show up here.
        assertEquals("[loaded, displayed, reward, closed]", heard.toString());
    }
}
