package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.database.sqlite.SQLiteDatabase;

import com.up.ads.advertisingid.DeviceInfo;
import com.up.ads.strings.AdIdStore;
import com.up.channel.UpAnalysis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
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
    public void loggedEventsReachTheUploadAndLeaveTheStore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        UpAnalysis.init(activity, "product-1", "7");
        TestSupport.waitFor("the user id", 10000, () -> !TextUtils.isEmpty(UpAnalysis.getUserId(activity)));

        UpAnalysis.log(activity, "level_start", "7");
        // A list of maps, one of them empty, is logged as well.
        UpAnalysis.log(activity, "level_rounds", Arrays.asList(new HashMap<String, String>(), Collections.singletonMap("score", "3")));

        TestSupport.waitFor("the upload", 20000, () -> TestSupport.received(server, "level_start"));
        // A list holding an empty map must still be uploaded.
        TestSupport.waitFor("the list's upload", 20000, () -> TestSupport.received(server, "level_rounds"));
        // Uploaded events are deleted from the store.
        TestSupport.waitFor("the store to empty", 10000, () -> storedEvents(activity) == 0);
        // SDK init also asks for /app_params.
        assertTrue(TestSupport.received(server, "/app_params"));
        assertEquals("product-1", UpAnalysis.getProductId(activity));
    }

    /**
     * Counts the stored events in this process's database, named prefix + process hash + ".db";
     * opening fails if the database does not exist yet.
     */
    static int storedEvents(Activity activity) {
        String name = AdIdStore.dbNamePrefix + DeviceInfo.getProcessHash(activity) + ".db";
        // Opened read-only so counting cannot change the store.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + AdIdStore.TABLE, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }
}
