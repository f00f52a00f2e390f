package com.up.ads;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;
import com.up.channel.UpAnalysis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /** Two Facebook bidders; the server orders the bids, each won bid is reported, then auctioned. */
    static final String CONFIG = "{\"version\":\"t\",\"switches\":{\"biddingEnabled\":true,\"biddingOpen\":true,"
            + "\"rewardAuctionOpen\":true,\"rewardFillOpen\":true,\"rewardVideoEnabled\":true},"
            + "\"platforms\":{\"facebook\":\"fb\"},\"settings\":{\"biddingDelay\":100,\"callAuctionDelay\":100},"
            + "\"placements\":{\"REWARDVIDEO\":[{\"placement\":\"placement\",\"initNumber\":2,\"affs\":["
            + "{\"affName\":\"facebook\",\"key\":\"facebook_bid\",\"placementId\":\"123_456\",\"bidding\":1,\"priority\":1},"
            + "{\"affName\":\"facebook\",\"key\":\"facebook_bid2\",\"placementId\":\"123_789\",\"bidding\":1,\"priority\":2}]}]}}";
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(TestSupport.dataFolder(CONFIG));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBidIsOrderedByTheServerThenLoadedAndAuctioned() throws Exception {
        Activity activity = TestSupport.startSdk();
        // UpAnalysis supplies the user id that the bid reports carry, so it is started before the
        // wait below.
        UpAnalysis.init(activity, "product-1", "7");
        // The bids are made and reported on the main looper: it stays still until the user id
        // that the reports carry is there.
        long end = System.currentTimeMillis() + 10000;
        while (TextUtils.isEmpty(UpAnalysis.getUserId(activity)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        final List<String> heard = new CopyOnWriteArrayList<>();

        UPRewardVideoAd.getInstance(activity).load(new UPRewardVideoLoadCallback() {
            public void onLoadSuccessed() { heard.add("loaded"); }
            public void onLoadFailed() { heard.add("load failed"); }
        });

        // Before any load, the SDK first asks the server for the bidding order.
        TestSupport.waitFor("the bidding order", 20000, () -> TestSupport.received(server, "/bidding/config"));
        // The key of the second bidder, URL-encoded as "platform":"facebook_bid2", reached the
        // server.
        assertTrue(TestSupport.received(server, "%22platform%22%3A%22facebook_bid2%22"));
        TestSupport.waitFor("the load", 30000, () -> heard.contains("loaded"));
        // The auction only follows the load, so it is awaited after "loaded" is heard.
        TestSupport.waitFor("the won bids' auction", 30000, () -> TestSupport.received(server, "POST /auc"));
        // The auction names the Facebook platform value "fb" from the config's platforms map.
        assertTrue(TestSupport.received(server, "ad_type=4&aff_info=fb"));
    }
}
