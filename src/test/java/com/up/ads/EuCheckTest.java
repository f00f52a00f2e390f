package com.up.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class EuCheckTest {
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
    public void aUserInTheEuIsToldSo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        final List<Boolean> answers = new CopyOnWriteArrayList<>();

        // The list records every answer, so a second callback would show in the assertion below.
        UPAdsSdk.isEuropeanUnionUser(activity, new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            public void isEuropeanUnionUser(boolean isEuropeanUnionUser) { answers.add(isEuropeanUnionUser); }
        });

        TestSupport.waitFor("the answer", 10000, () -> !answers.isEmpty());
        // The server places this user in the EU, so there must be exactly one answer, true.
        assertEquals("[true]", answers.toString());
    }
}
