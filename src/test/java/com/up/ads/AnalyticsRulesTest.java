package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.strings.AdIdStore;
import com.up.channel.UpAnalysis;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {

    /**
     * Payload of the first /user_id request, URL-decoded and then decoded by UpDecode; null if no
     * such request was received.
     */
    private static String userIdPayload(AdServer server) throws Exception {
        for (String line : server.received) {
            if (line.contains("/user_id")) {
                // Adding 8 skips "payload="; the value ends at the next & or space.
                String payload = line.substring(line.indexOf("payload=") + 8).split("[& ]")[0];
                return UpDecode.decodeTextForString(URLDecoder.decode(payload, "UTF-8"), null);
            }
        }
        return null;
    }

    @Test
    public void privacyCustomerIdAndRetriesOfEventsAndReports() throws Exception {
        AdServer server = TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Privacy access is turned off before init, so the first user id request goes without
        // device data.
        UpAnalysis.disableAccessPrivacyInformation();
        UpAnalysis.init(activity, "product-1", "7");
        UpAnalysis.setCustomerId("customer-1");
        TestSupport.waitFor("the user id", 10000, () -> !TextUtils.isEmpty(UpAnalysis.getUserId(activity)));

        JSONObject device = new JSONObject(userIdPayload(server));
        assertFalse("no device data without privacy access", device.has(AdIdStore.KEY_MANUFACTURER));
        assertTrue(device.has(AdIdStore.KEY_SDK_INT));
        assertEquals("customer-1", UpAnalysis.getCustomerId());
        assertEquals("customer-1", PrefsHelper.getString(activity, AdIdStore.customerIdKey));

        // The same port is kept so the restarted server answers where the SDK already sends.
        int port = server.port();
        server.stop();
        UpAnalysis.log(activity, "kept_event", "1");
        AnalysisReporter.getInstance().setEventName("retried_report").report(true);
        TestSupport.runFor(2000);
        // An event stays stored while its upload fails.
        assertTrue("kept while the upload fails", AnalyticsTest.storedEvents(activity) > 0);

        server = new AdServer(port, new File("stubs/server"));
        final AdServer restarted = server;
        // The report is sent again on its own once the server is back.
        TestSupport.waitFor("the report's retry", 15000, () -> TestSupport.received(restarted, "report_data=retried_report"));
        TestSupport.runFor(20000);
        // A fresh event after the wait; the test then waits for the kept one to be sent again.
        UpAnalysis.log(activity, "next_event", "1");
        TestSupport.waitFor("the kept event's retry", 15000, () -> TestSupport.received(restarted, "kept_event"));
        TestSupport.waitFor("the store to empty", 10000, () -> AnalyticsTest.storedEvents(activity) == 0);
        server.stop();
    }
}
