package com.up.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.tool.SdkLogger;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import standin.AdServer;

/**
 * The host of the example: runs ExampleActivity under Robolectric with the ad server stand-in on
 * 127.0.0.1 and the debug setting file pointing the SDK at it. It plays the system and the user:
 * it starts the activities the SDK starts, accepts dialogs and closes the house ad.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        // Robolectric log lines go to stdout, so the example's print output shows in the test
        // output.
        ShadowLog.stream = System.out;
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AdServer server = new AdServer(0, new File("stubs/server"));
        // The file is written before the activity is built, so the SDK's init in onCreate already
        // sees it and talks to the local server.
        try (FileWriter writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), SdkLogger.DEBUG_FILE_NAME))) {
            writer.write("debug=true\nreport=true\nserver=http://127.0.0.1:" + server.port() + "\n");
        }
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        boolean configReady = false;
        // This runs for 40000 ms of wall time. Each pass advances the main looper by 50 ms and
        // sleeps 20 ms, so work on other threads can post back.
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // onConfigReady runs once, on the first pass that finds the config loaded.
            if (!configReady && AdConfigManager.getInstance().loaded) {
                configReady = true;
                example.onConfigReady();
            }
            // Activities started through the application are taken first, then those started by
            // the activity. At most one launch happens per pass.
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                started = Shadows.shadowOf(example).getNextStartedActivity();
            }
            if (started != null) {
                launch(started);
            }
            Thread.sleep(20);
        }
        server.stop();
    }

    private void launch(Intent intent) {
        // An intent with no component is named by its data. It matches no branch below and is only
        // logged.
        String name = intent.getComponent() == null ? String.valueOf(intent.getData()) : intent.getComponent().getClassName();
        ExampleActivity.print("[host] start " + name);
        if (name.equals(UPInnerInterstitialAdActivity.class.getName())) {
            final Activity house = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, intent).setup().get();
            // The close click is posted 4000 ms after setup. It runs as the loop idles the main
            // looper past that time.
            ThreadHelper.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    View close = house.findViewById(ThreadHelper.getResourceId(house, "id", "ad_inner_close"));
                    ExampleActivity.print("[host] the user closes the house ad");
                    close.performClick();
                }
            }, 4000);
        } else if (name.equals(UPInterstitialDialogActivity.class.getName())) {
            Activity tip = Robolectric.buildActivity(UPInterstitialDialogActivity.class, intent).setup().get();
            ExampleActivity.print("[host] close tip: " + ((android.widget.TextView) tip.findViewById(
                    ThreadHelper.getResourceId(tip, "id", "ad_dialog_msg"))).getText());
            // The OK button is pressed after its message is logged.
            tip.findViewById(ThreadHelper.getResourceId(tip, "id", "ad_dialog_ok")).performClick();
        } else if (name.equals(UPAccessPrivacyInfoNotifyActivity.class.getName())) {
            // This activity shows an AlertDialog; pressing its positive button is the acceptance.
            Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, intent).setup();
            ExampleActivity.print("[host] the user accepts the consent question");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
