package com.up.ads;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.tool.SdkLogger;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import standin.AdServer;

/**
 * Starts the ad server stand-in on 127.0.0.1 and points the SDK at it through the debug setting
 * file, as a developer would; waits for what the SDK does on its threads.
 */
public class TestSupport {

    /**
     * The shared sample folder; tests that change the data pass a copy from dataFolder.
     */
    public static AdServer startServer() throws IOException {
        return startServer(new File("stubs/server"));
    }

    public static AdServer startServer(File dataDir) throws IOException {
        // SDK logs go to the test output.
        ShadowLog.stream = System.out;
        // The framework's clock starts near 1970 here; dates such as "today" need the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Port 0 lets the system pick a free port, read back through port().
        AdServer server = new AdServer(0, dataDir);
        Context context = RuntimeEnvironment.getApplication();
        // Each call rewrites the debug file, so the SDK is pointed at the last server started.
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), SdkLogger.DEBUG_FILE_NAME))) {
            writer.write("debug=true\nserver=http://127.0.0.1:" + server.port() + "\n");
        }
        return server;
    }

    /**
     * A data folder of the test's own for the server: a copy of the sample's, with this ad config
     * where one is given.
     */
    public static File dataFolder(String adConfig) throws IOException {
        Path sample = Paths.get("stubs/server");
        Path folder = Files.createTempDirectory("ad-server");
        // Only regular files are copied, their folders made as needed, with paths kept, e.g.
        // stubs/server/res/inner/pack.zip becomes res/inner/pack.zip in the copy. The try closes
        // the walk.
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path copy = folder.resolve(sample.relativize(file));
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy);
            }
        }
        // With null the sample's ad config is kept.
        if (adConfig != null) {
            Files.write(folder.resolve("ad_config.json"), adConfig.getBytes(StandardCharsets.UTF_8));
        }
        return folder.toFile();
    }

    /**
     * Starts the SDK from an activity, abroad, and waits for the ad config from the server.
     */
    public static Activity startSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        waitFor("the ad config", 20000, () -> AdConfigManager.getInstance().loaded);
        return activity;
    }

    /**
     * Loads the rewarded video, the listeners recording what they hear, and waits for the load.
     */
    public static UPRewardVideoAd loadRewardVideo(Activity activity, final List<String> heard) throws Exception {
        // getInstance returns the SDK's reward ad; the listener is set before load so no event
        // comes before it.
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(activity);
        ad.setUpVideoAdListener(new UPRewardVideoAdListener() {
            public void onVideoAdClicked() { heard.add("clicked"); }
            public void onVideoAdClosed() { heard.add("closed"); }
            public void onVideoAdDisplayed() { heard.add("displayed"); }
            public void onVideoAdReward() { heard.add("reward"); }
            public void onVideoAdDontReward(String msg) { heard.add("no reward"); }
        });
        ad.load(new UPRewardVideoLoadCallback() {
            public void onLoadSuccessed() { heard.add("loaded"); }
            public void onLoadFailed() { heard.add("load failed"); }
        });
        // A load failure is recorded but does not end the wait; the wait times out after 30 s.
        waitFor("the load", 30000, () -> heard.contains("loaded"));
        return ad;
    }

    /**
     * Runs the main looper until the condition holds, failing after the timeout; its clock runs
     * on 50 ms each 20 ms, so that delayed tasks come due.
     */
    public static void waitFor(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while each round moves the looper's clock 50 ms and
        // sleeps 20 ms, so a 20 s wait can move that clock up to 50 s.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A null result counts as false; an exception from the condition ends the test.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // With a timeout of zero or less the condition is never checked, and this fails at once.
        fail("timed out waiting for " + what);
    }

    /**
     * Runs the main looper for a while, as time passes.
     */
    public static void runFor(long millis) throws Exception {
        // Same pacing as waitFor, with no condition: the looper's clock moves up to 2.5 times
        // millis.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Substring match on any received request line; false when nothing has been received.
     */
    public static boolean received(AdServer server, String fragment) {
        for (String line : server.received) {
            if (line.contains(fragment)) {
                return true;
            }
        }
        return false;
    }
}
