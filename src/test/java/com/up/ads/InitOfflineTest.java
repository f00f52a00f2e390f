package com.up.ads;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InitOfflineTest {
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
    public void offlineTheZoneCheckWaitsForTheNetwork() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the device is offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        // During this fixed wait, the zone check must not be sent and init must not finish.
        Thread.sleep(1000);
        assertFalse(TestSupport.received(server, "/get_country_code"));
        assertFalse(UPAdsSdk.isInited());

        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The SDK learns of the new network from the connectivity broadcast, not from the shadow
        // alone.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        TestSupport.waitFor("the start", 20000, UPAdsSdk::isInited);
        // The zone check goes out only once a network is present.
        TestSupport.waitFor("the zone check", 5000, () -> TestSupport.received(server, "/get_country_code"));
    }
}
