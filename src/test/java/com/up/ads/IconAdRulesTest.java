package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.wrapper.icon.UPIconAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class IconAdRulesTest {

    @Test
    public void aLoadBeforeTheConfigWaitsForItAndFailsWithoutIcons() throws Exception {
        // The server is started and stopped at once, so the config cannot come from it; only
        // applyConfig below supplies one.
        AdServer server = TestSupport.startServer();
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        final List<String> heard = new CopyOnWriteArrayList<>();
        UPIconAd icon = new UPIconAd(activity);
        icon.setUpIconAdListener(new UPIconAdListener() {
            public void onLoadSuccessed() { heard.add("loaded"); }
            public void onLoadFailed() { heard.add("load failed"); }
            public void onClicked() { heard.add("clicked"); }
            public void onDisplayed() { heard.add("displayed"); }
        });

        icon.loadIconAd();
        TestSupport.runFor(500);
        // Without a config, the load neither succeeds nor fails.
        assertTrue("waits for the config", heard.isEmpty());

        // This config has no icon ads, so the pending load must now fail exactly once.
        AdConfigManager.getInstance().applyConfig("{\"version\":\"t\",\"placements\":{},\"iconAds\":[]}");
        TestSupport.runFor(500);
        assertEquals("[load failed]", heard.toString());
    }
}
