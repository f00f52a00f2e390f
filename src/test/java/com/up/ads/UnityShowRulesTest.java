package com.up.ads;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.tool.SdkLogger;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.PolyProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UnityShowRulesTest {
    private AdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static int sent(String function) throws Exception {
        return Collections.frequency(UnityBridgeTest.functionsSentTo("AdsManager"), function);
    }

    @Test
    public void anIconLoadedAgainWhileShownAndTheCloseReportOfAClosedInterstitial() throws Exception {
        server = TestSupport.startServer();
        // The online debug reports on, as the debug setting lets a developer turn them.
        Context context = RuntimeEnvironment.getApplication();
        // Overwrites the file startServer wrote, same port, with report=true added.
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), SdkLogger.DEBUG_FILE_NAME))) {
            writer.write("debug=true\nreport=true\nserver=http://127.0.0.1:" + server.port() + "\n");
        }
        Robolectric.buildActivity(UnityBridgeTest.GameActivity.class).setup();
        PolyProxy.iniSDKByZone("AdsManager", "OnAdEvent", 0);
        TestSupport.waitFor("the ad config", 20000, () -> AdConfigManager.getInstance().loaded);

        // The same placement is shown twice; the second call must report a fresh load success.
        BaseProxy.showIconAd(10, 10, 100, 100, 0, "menu");
        TestSupport.waitFor("the icon", 10000, () -> sent("icon_didloadsuccess") == 1);
        BaseProxy.showIconAd(10, 10, 100, 100, 0, "menu");
        TestSupport.waitFor("the icon loaded again", 10000, () -> sent("icon_didloadsuccess") == 2);
        // Gives a late load failure time to arrive before its absence is checked.
        TestSupport.runFor(200);
        assertFalse(UnityBridgeTest.functionsSentTo("AdsManager").contains("icon_didloadfail"));

        // Sets the callback at default; its load success is then awaited.
        BaseProxy.setInterstitialCallbackAt("default");
        TestSupport.waitFor("the interstitial", 30000, () -> sent("interstitial_didloadsuccess") == 1);
        BaseProxy.showInterstitial("default");
        TestSupport.waitFor("the close", 20000, () -> sent("interstitial_didclose") == 1);
        // Reported after the interstitial has closed; with report on, the close report is awaited
        // as a request to the server.
        BaseProxy.reportILClose("default", "admob");
        TestSupport.waitFor("the close report", 10000, () -> TestSupport.received(server, "il_plugin_show_close"));
    }
}
