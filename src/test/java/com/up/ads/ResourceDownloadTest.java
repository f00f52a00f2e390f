package com.up.ads;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.up.ads.adapter.AdNetworks.AdInfo;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.storage.ResDownloader;
import com.up.ads.storage.StorageDirs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {
    private static final String RES = "https://res.sdk.example/res/";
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
    public void aFileWhoseMd5MatchesIsKeptAndOneWhoseMd5DiffersIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic);
        TestSupport.waitFor("the ad config", 20000, () -> AdConfigManager.getInstance().loaded);
        TestSupport.waitFor("the house ad's images", 20000, () -> StorageDirs.isResFileExists(RES + "inner/horizontal.png"));

        AdInfo icon = new AdInfo();
        icon.firstUrl = RES + "icon/icon.gif";
        icon.firstSize = 2347;
        icon.firstMd5 = "0123456789abcdef0123456789abcdef";
        icon.secondUrl = RES + "inner/button.png";
        icon.thirdUrl = RES + "inner/vertical.png";
        ArrayList<AdInfo> infos = new ArrayList<>();
        infos.add(icon);
        LoadConfig.getInstance().setInnerAdInfos(infos);
        ResDownloader.getInstance().syncResources();

        TestSupport.waitFor("the download", 10000, () -> TestSupport.received(server, "/res/icon/icon.gif"));
        Thread.sleep(500);
        assertFalse(StorageDirs.isResFileExists(icon.firstUrl));
    }
}
