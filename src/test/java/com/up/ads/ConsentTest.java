package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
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
    public void theServersConsentQuestionIsAskedAndTheAnswerStoredAndHeard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // This fetches the consent config; the wait ends once its message has been stored in
        // prefs.
        UPAdsSdk.initAccessPrivacyInfoStatus(activity);
        TestSupport.waitFor("the GDPR config", 10000, () -> PrefsHelper.hasKey(activity, ConfigLoader.gdprMessageKey));
        // The server's answer places this user in the EU, so the question must be asked.
        assertTrue("asked in the EU", AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(activity));

        UPAdsSdk.notifyAccessPrivacyInfoStatus(activity, new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            public void onAccessPrivacyInfoAccepted() { heard.add("accepted"); }
            public void onAccessPrivacyInfoDefined() { heard.add("refused"); }
        });
        // The SDK starts the question activity itself. The test takes the intent it sent and
        // builds the activity from it.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The dialog shows the message served by the server.
        assertEquals("We and our ad partners use your device's data to show ads that suit you.", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run so that the callback and the stored answer are done before the
        // assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[accepted]", heard.toString());
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(activity));
        assertTrue(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
        // The answer also goes to the server asynchronously, so it is awaited rather than
        // asserted.
        TestSupport.waitFor("the answer sent to the server", 10000, () -> TestSupport.received(server, "/gdpr_status/config"));
    }
}
