package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.ads.debug.UPRewardVideoDebugActivity;
import com.up.ads.identity.ThreadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RewardDebugScreenTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The text of each row of a debug list, its views' texts joined by spaces. */
    static String rows(Activity screen, String container) {
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(ThreadHelper.getResourceId(screen, "id", container))).getChildAt(0)).getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    text.append(((TextView) ((ViewGroup) row).getChildAt(j)).getText()).append(' ');
                }
            } else {
                text.append(((TextView) row).getText());
            }
            text.append('\n');
        }
        return text.toString();
    }

    /**
     * Rows count from 0 in the same list that rows reads; union_show is the row's show button.
     */
    static View showButtonOf(Activity screen, int row) {
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(ThreadHelper.getResourceId(screen, "id", "adUnionLayout"))).getChildAt(0)).getChildAt(0);
        return list.getChildAt(row).findViewById(ThreadHelper.getResourceId(screen, "id", "union_show"));
    }

    @Test
    public void theScreenListsTheNetworksWithTheirStateAndLogsAShownAd() throws Exception {
        Activity activity = TestSupport.startSdk();

        UPRewardVideoAd.showVideoDebugActivity(activity);
        UPRewardVideoDebugActivity screen = Robolectric.buildActivity(UPRewardVideoDebugActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        // Each poll clicks refresh, then rereads the rows, until adcolony and admob show as
        // loaded.
        TestSupport.waitFor("AdMob loaded", 20000, () -> {
            screen.findViewById(ThreadHelper.getResourceId(screen, "id", "icon_ad_refresh")).performClick();
            return rows(screen, "adUnionLayout").startsWith("adcolony loaded Show \nadmob loaded Show ");
        });
        // Fourteen rows is the full list for the sample config.
        assertEquals(14, rows(screen, "adUnionLayout").split("\n").length);

        // Row 1 is admob, by the order checked above.
        showButtonOf(screen, 1).performClick();
        TestSupport.waitFor("the log", 10000, () -> rows(screen, "logMessageLayout").contains("admob onAdClosed"));
        // Only the start of the log is fixed; entries after the close are not checked.
        assertTrue(rows(screen, "logMessageLayout").startsWith("admob onAdOpened \nadmob onAdRewarded \nadmob onAdClosed"));
    }
}
