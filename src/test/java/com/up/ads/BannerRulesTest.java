package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.up.ads.wrapper.banner.UPBannerAdListener;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BannerRulesTest {
    /** The banner's first network has no unit id and fails; the rectangle has a network of its own. */
    static final String CONFIG = "{\"version\":\"t\",\"placements\":{"
            + "\"BANNER\":[{\"placement\":\"b\",\"initNumber\":2,\"reloadTimes\":1,\"affs\":["
            + "{\"affName\":\"facebook\",\"key\":\"fb\",\"unitId\":\"\"},"
            + "{\"affName\":\"admob\",\"key\":\"admob\",\"unitId\":\"ca-app-pub-1/banner\"}]}],"
            + "\"RECTANGLE\":[{\"placement\":\"r\",\"initNumber\":1,\"affs\":["
            + "{\"affName\":\"applovin\",\"key\":\"applovin\",\"sdkKey\":\"applovin-sdk-key\"}]}]}}";

    private AdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNextNetworkServesAHiddenBannerStaysHiddenAndTheRectangleHasItsOwn() throws Exception {
        server = TestSupport.startServer(TestSupport.dataFolder(CONFIG));
        Activity activity = TestSupport.startSdk();
        final List<String> heard = new CopyOnWriteArrayList<>();

        UPGameEasyBannerWrapper game = UPGameEasyBannerWrapper.getInstance();
        game.initGameBannerWithActivity(activity);
        game.addBannerCallbackAtADPlaceId("b", new UPBannerAdListener() {
            public void onDisplayed() { heard.add("banner displayed"); }
            public void onClicked() { heard.add("banner clicked"); }
        });
        game.showTopBannerAtADPlaceId("b");
        TestSupport.waitFor("the banner", 10000, () -> heard.contains("banner displayed"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        game.hideTopBanner();
        TestSupport.runFor(2500);
        assertEquals("hidden through two reload periods", View.GONE, banner.getVisibility());

        UPRectangleAd rectangle = new UPRectangleAd(activity, "r");
        rectangle.setUpBannerAdListener(new UPBannerAdListener() {
            public void onDisplayed() { heard.add("rectangle displayed"); }
            public void onClicked() { heard.add("rectangle clicked"); }
        });
        ViewGroup rectangleView = (ViewGroup) rectangle.getBannerView();
        TestSupport.waitFor("the rectangle", 10000, () -> heard.contains("rectangle displayed"));
        assertTrue(rectangleView.getChildAt(0) instanceof com.applovin.adview.AppLovinAdView);
    }
}
