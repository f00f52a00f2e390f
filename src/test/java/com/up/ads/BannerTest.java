package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.up.ads.wrapper.banner.UPBannerAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private AdServer server;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLoadedNetworkBannerIsShownInsideTheBannerView() throws Exception {
        Activity activity = TestSupport.startSdk();

        UPBannerAd banner = new UPBannerAd(activity, "banner");
        banner.setUpBannerAdListener(new UPBannerAdListener() {
            public void onDisplayed() { heard.add("displayed"); }
            public void onClicked() { heard.add("clicked"); }
        });
        ViewGroup bannerView = (ViewGroup) banner.getBannerView();
        // The view is attached to the activity before the wait, as an app would place it.
        activity.setContentView(bannerView);
        TestSupport.waitFor("the banner", 20000, () -> heard.contains("displayed"));

        assertEquals(View.VISIBLE, bannerView.getVisibility());
        // There is exactly one child: the view of whichever network won the load.
        assertEquals(1, bannerView.getChildCount());
        View network = bannerView.getChildAt(0);
        // The class name is the failure message, so an unexpected network view names itself.
        assertTrue(network.getClass().getName(), network instanceof com.google.android.gms.ads.AdView
                || network instanceof com.amazon.device.ads.AdLayout || network instanceof com.applovin.adview.AppLovinAdView);
    }
}
