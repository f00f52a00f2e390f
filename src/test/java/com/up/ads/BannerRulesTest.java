package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.wrapper.banner.UPBannerAdListener;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

/**
 * Runs under Robolectric, so views, connectivity and the main looper are simulated. The server
 * each test starts is stopped after it.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerRulesTest {
    /** The banner's first network has no unit id and fails; the rectangle has a network of its own. */
    static final String CONFIG = "{\"version\":\"t\",\"placements\":{"
            + "\"BANNER\":[{\"placement\":\"b\",\"initNumber\":2,\"reloadTimes\":1,\"affs\":["
            + "{\"affName\":\"facebook\",\"key\":\"fb\",\"unitId\":\"\"},"
            + "{\"affName\":\"admob\",\"key\":\"admob\",\"unitId\":\"ca-app-pub-1/banner\"}]},"
            + "{\"placement\":\"w\",\"initNumber\":1,\"onlyWifi\":true,\"affs\":["
            + "{\"affName\":\"admob\",\"key\":\"admob_w\",\"unitId\":\"ca-app-pub-1/wifi\"}]}],"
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
        // The first network of "b" has an empty unit id, so the display heard here must come from
        // the second one, admob, and the banner must hold an AdView.
        game.showTopBannerAtADPlaceId("b");
        TestSupport.waitFor("the banner", 10000, () -> heard.contains("banner displayed"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child added to the activity's content view.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        game.hideTopBanner();
        // The run is long enough to pass two reload periods. A reload must not make a hidden
        // banner visible again.
        TestSupport.runFor(2500);
        assertEquals("hidden through two reload periods", View.GONE, banner.getVisibility());

        // Placement "r" is a RECTANGLE with only an applovin network, so its view holds an
        // AppLovinAdView, not the banner's AdView.
        UPRectangleAd rectangle = new UPRectangleAd(activity, "r");
        rectangle.setUpBannerAdListener(new UPBannerAdListener() {
            public void onDisplayed() { heard.add("rectangle displayed"); }
            public void onClicked() { heard.add("rectangle clicked"); }
        });
        ViewGroup rectangleView = (ViewGroup) rectangle.getBannerView();
        TestSupport.waitFor("the rectangle", 10000, () -> heard.contains("rectangle displayed"));
        assertTrue(rectangleView.getChildAt(0) instanceof com.applovin.adview.AppLovinAdView);

        // A Wi-Fi-only banner on mobile data waits, through another mobile connection, for Wi-Fi.
        UPBannerAd wifiOnly = new UPBannerAd(activity, "w");
        wifiOnly.setUpBannerAdListener(new UPBannerAdListener() {
            public void onDisplayed() { heard.add("wifi banner displayed"); }
            public void onClicked() { heard.add("wifi banner clicked"); }
        });
        // The shadow still reports the default network here, not Wi-Fi, so the Wi-Fi-only
        // placement must stay silent.
        TestSupport.runFor(500);
        assertFalse(heard.contains("wifi banner displayed"));
        // The SDK is told of a change while the active network is still not Wi-Fi; the banner must
        // keep waiting.
        AdConfigManager.getInstance().onConnectivityChanged(true, false);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The SDK is told again only after the shadow reports Wi-Fi, so a check of the active
        // network at this call sees Wi-Fi.
        AdConfigManager.getInstance().onConnectivityChanged(true, true);
        TestSupport.waitFor("the Wi-Fi banner", 10000, () -> heard.contains("wifi banner displayed"));
    }
}
