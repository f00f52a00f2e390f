package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentRulesTest {

    @Test
    public void aRefusalIsStoredHeardAndDropsThePrivateSessionData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        // This session value must be removed by a refusal; the last assertion checks that.
        AnalysisReporter.putSessionParam(ConfigLoader.KEY_LANGUAGE, "en");

        // onAccessPrivacyInfoDefined is the refusal callback, so it is recorded as "refused".
        UPAdsSdk.notifyAccessPrivacyInfoStatus(activity, new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            public void onAccessPrivacyInfoAccepted() { heard.add("accepted"); }
            public void onAccessPrivacyInfoDefined() { heard.add("refused"); }
        });
        // The SDK asks by starting this activity, so it is built from the intent the SDK started.
        ActivityController<UPAccessPrivacyInfoNotifyActivity> question =
                Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup();
        // The device turns: the question is asked again by the new activity, and the answer heard.
        question.recreate();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Queued main-looper work runs here, so the callback and the stored status are in place
        // before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[refused]", heard.toString());
        // A refusal is stored and read back as UPAccessPrivacyInfoStatusDefined.
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined, UPAdsSdk.getAccessPrivacyInfoStatus(activity));
        assertFalse(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
        assertFalse(AnalysisReporter.sessionParams.containsKey(ConfigLoader.KEY_LANGUAGE));
    }

    @Test
    public void aStoredStatusOutsideTheKnownOnesReadsAsUnknown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 7 lies outside the statuses the SDK knows. Reading it must give unknown, without
        // throwing.
        PrefsHelper.putInt(activity, ConfigLoader.accessPrivacyKey, 7);

        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown, UPAdsSdk.getAccessPrivacyInfoStatus(activity));
    }
}
