package com.up.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up.ads.storage.ResDownloader;
import com.up.ads.storage.StorageDirs;
import com.up.ads.tool.down.DownloadTask;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private AdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Received entries are request lines, so a pack request starts with its method and path.
     */
    private long packRequests() {
        return server.received.stream().filter(line -> line.startsWith("GET /res/inner/pack.zip")).count();
    }

    /**
     * Reads a private field by name; renaming the field breaks this lookup.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aHouseAdPackThatFailedOfflineIsFetchedByTheNextConfigOnceTheNetworkIsBack() throws Exception {
        // The test moves files around, so it works on its own copy of the data folder.
        File data = TestSupport.dataFolder(null);
        Path pack = data.toPath().resolve("res/inner/pack.zip");
        Path aside = data.toPath().resolve("pack.zip");
        // With the pack moved aside, the first download finds nothing on the server; it is put
        // back once the network returns.
        Files.move(pack, aside);
        server = TestSupport.startServer(data);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network: the SDK sees itself offline from init on.
        network.setActiveNetworkInfo(null);

        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        TestSupport.waitFor("the pack's refused download", 20000, () -> packRequests() == 1);
        // The queue's running task at this point is the pack's download.
        DownloadTask failed = (DownloadTask) field(field(ResDownloader.getInstance(), "downQueue"), "running");
        TestSupport.waitFor("the download's end", 5000, failed::isCancelled);
        // An empty synchronized block returns only once the thread holding the task's lock has let
        // it go.
        synchronized (failed) {
            // Its end is handled under this lock: the queue has been told, offline.
        }

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Files.move(aside, pack);
        Path config = data.toPath().resolve("ad_config.json");
        // Raising the version from 1 to 2 makes the resumed SDK take the config as a new one; the
        // text must match exactly, space included, or nothing changes.
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8)
                .replace("\"version\": \"1\"", "\"version\": \"2\"").getBytes(StandardCharsets.UTF_8));
        // On resume the config is asked for again, now online.
        UPAdsSdk.onApplicationResume();

        // Exactly one more pack request: the one that failed offline is fetched again.
        TestSupport.waitFor("the pack", 20000, () -> packRequests() == 2);
        TestSupport.waitFor("the house ad's images", 20000,
                () -> StorageDirs.isResFileExists("https://res.sdk.example/res/inner/horizontal.png"));
        final List<String> heard = new CopyOnWriteArrayList<>();
        // Loaded only after the images are on disk, so the house interstitial has its resources.
        new UPInterstitialAd(activity, "house").load(new UPInterstitialLoadCallback() {
            public void onLoadSuccessed(String p) { heard.add("loaded"); }
            public void onLoadFailed(String p) { heard.add("load failed"); }
        });
        TestSupport.waitFor("the house interstitial", 30000, () -> heard.contains("loaded"));
    }
}
