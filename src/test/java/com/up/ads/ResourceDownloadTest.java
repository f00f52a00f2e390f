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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {
    private static final String RES = "https://res.sdk.example/res/";
    private AdServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        // Its own data folder, as late.png is written into it further down.
        data = TestSupport.dataFolder(null);
        server = TestSupport.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFileWhoseMd5DiffersIsRefusedAndOneMissingAtFirstIsFetchedByTheRetry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic);
        TestSupport.waitFor("the ad config", 20000, () -> AdConfigManager.getInstance().loaded);
        // The house ad's images come first, so their downloads don't mix with the ones checked
        // below.
        TestSupport.waitFor("the house ad's images", 20000, () -> StorageDirs.isResFileExists(RES + "inner/horizontal.png"));

        AdInfo icon = new AdInfo();
        icon.firstUrl = RES + "icon/icon.gif";
        icon.firstSize = 2347;
        // An md5 the served icon.gif does not have, so its download must be refused.
        icon.firstMd5 = "0123456789abcdef0123456789abcdef";
        icon.secondUrl = RES + "inner/button.png";
        icon.thirdUrl = RES + "inner/vertical.png";
        ArrayList<AdInfo> infos = new ArrayList<>();
        infos.add(icon);
        LoadConfig.getInstance().setInnerAdInfos(infos);
        ResDownloader.getInstance().syncResources();

        TestSupport.waitFor("the download", 10000, () -> TestSupport.received(server, "/res/icon/icon.gif"));
        // A refused file gives no signal; the short sleep lets the download end before its absence
        // is checked, and too short a sleep lets this check pass too early.
        Thread.sleep(500);
        assertFalse(StorageDirs.isResFileExists(icon.firstUrl));

        AdInfo late = new AdInfo();
        // late.png is absent from the server at first, so its first download fails.
        late.firstUrl = RES + "inner/late.png";
        late.firstSize = 367;
        late.secondUrl = RES + "inner/button.png";
        late.thirdUrl = RES + "inner/vertical.png";
        infos.clear();
        infos.add(late);
        ResDownloader.getInstance().syncResources();
        // The missing file's failure is handled; the file is then put on the server for the retry.
        Field retryTasks = ResDownloader.class.getDeclaredField("retryTasks");
        retryTasks.setAccessible(true);
        // The copy must wait for the failure: copied sooner, the first attempt could succeed and
        // the retry would go untested.
        TestSupport.waitFor("the failure", 10000, () -> ((Map<?, ?>) retryTasks.get(ResDownloader.getInstance())).containsKey(late.firstUrl));
        Files.copy(new File(data, "res/inner/button.png").toPath(), new File(data, "res/inner/late.png").toPath());
        TestSupport.waitFor("the retry", 20000, () -> StorageDirs.isResFileExists(late.firstUrl));
    }
}
