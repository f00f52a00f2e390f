package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AdapterFactory;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.banner.BannerCallback;
import com.up.ads.adapter.banner.impl.BannerAdapter;
import com.up.ads.loading.manager.LoadCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

/**
 * The network adapters as the load manager drives them: a load with its token, a listener for the
 * show.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    private AdServer server;
    private Activity activity;
    /**
     * Callbacks may add from other threads while waitFor reads, so the list must tolerate
     * concurrent access.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an adapter the way the load manager does: factory by ad type and network name, then
     * the aff info, then the load. Callbacks report the aff key.
     */
    private BaseAdAdapter load(final String name, AdType type, String aff) throws Exception {
        AffInfo affInfo = AffInfo.fromJson(new JSONObject(aff));
        BaseAdAdapter adapter = AdapterFactory.getFactory(type).createAdapter(activity, affInfo.affName);
        adapter.setAffInfo(affInfo);
        adapter.load(new LoadCallback<String>() {
            public void onLoaded(String key) { heard.add(name + " loaded " + key); }
            public void onError(String key, String message) { heard.add(name + " failed " + key); }
            public void onPrice(String key, double price) { }
        });
        return adapter;
    }

    /**
     * Banners come from their own factory and need a banner type before they load.
     */
    private BannerAdapter loadBanner(final String name, String aff) throws Exception {
        AffInfo affInfo = AffInfo.fromJson(new JSONObject(aff));
        BannerAdapter banner = com.up.ads.adapter.banner.AdapterFactory.create(activity, affInfo.affName);
        banner.setAffInfo(affInfo);
        banner.setBannerType(AdType.BANNER);
        banner.load(new BannerCallback() {
            public void onLoaded() { heard.add(name + " loaded"); }
            public void onFailed(String message) { heard.add(name + " failed"); }
        });
        return banner;
    }

    private BaseAdListener listener(final String name) {
        return new BaseAdListener() {
            public void onAdReady() { heard.add(name + " ready"); }
            public void onAdClicked() { heard.add(name + " clicked"); }
            public void onAdClosed() { heard.add(name + " closed"); }
            public void onAdShown() { heard.add(name + " shown"); }
            public void onAdError(String message) { heard.add(name + " error"); }
            public void onAdRewarded() { heard.add(name + " rewarded"); }
        };
    }

    @Test
    public void adaptersLoadWithoutAZoneBesideOthersAndTellTheirOwnShows() throws Exception {
        // No placements, so the SDK loads nothing itself and only these adapters run.
        server = TestSupport.startServer(TestSupport.dataFolder("{\"version\":\"t\",\"placements\":{}}"));
        activity = TestSupport.startSdk();

        // AppLovin with no zone id takes the ad the SDK sends.
        load("al", AdType.INTERSTITIAL, "{\"affName\":\"applovin\",\"key\":\"al\",\"sdkKey\":\"k\"}");
        load("alr", AdType.REWARDVIDEO, "{\"affName\":\"applovin\",\"key\":\"alr\",\"sdkKey\":\"k\"}");
        // Vungle: the second load comes while the first one's init runs.
        load("v1", AdType.INTERSTITIAL, "{\"affName\":\"vungle\",\"key\":\"vungle_V1\",\"appId\":\"a\",\"placementId\":\"V1\"}");
        load("v2", AdType.INTERSTITIAL, "{\"affName\":\"vungle\",\"key\":\"vungle_V2\",\"appId\":\"a\",\"placementId\":\"V2\"}");
        // ironSource: two instances load at once; each result reaches its own adapter.
        load("is1", AdType.INTERSTITIAL, "{\"affName\":\"ironsource\",\"key\":\"ironsource_i_1\",\"appKey\":\"k\",\"instanceId\":\"1\"}");
        load("is2", AdType.INTERSTITIAL, "{\"affName\":\"ironsource\",\"key\":\"ironsource_i_2\",\"appKey\":\"k\",\"instanceId\":\"2\"}");
        // Each result must carry its own key, so a result delivered to the wrong adapter fails
        // containsAll.
        TestSupport.waitFor("the loads", 10000, () -> heard.size() >= 6);
        assertTrue(heard.toString(), heard.containsAll(java.util.Arrays.asList("al loaded al", "alr loaded alr",
                "v1 loaded vungle_V1", "v2 loaded vungle_V2", "is1 loaded ironsource_i_1", "is2 loaded ironsource_i_2")));

        // A second maio adapter loads once the SDK's init is done.
        String maio = "{\"affName\":\"maio\",\"key\":\"maio_DemoMedia\",\"mediaId\":\"DemoMedia\",\"zoneId\":\"DemoMedia\"}";
        load("m1", AdType.INTERSTITIAL, maio);
        TestSupport.waitFor("the first maio", 10000, () -> heard.contains("m1 loaded maio_DemoMedia"));
        // The second maio load starts only after the first has loaded.
        load("m2", AdType.INTERSTITIAL, maio);
        TestSupport.waitFor("the second maio", 10000, () -> heard.contains("m2 loaded maio_DemoMedia"));

        // An adapter destroyed while another of its network shows leaves that one's listener.
        BaseAdAdapter isr = load("isr", AdType.REWARDVIDEO, "{\"affName\":\"ironsource\",\"key\":\"ironsource_0\",\"appKey\":\"k\"}");
        TestSupport.waitFor("the rewarded ironSource", 10000, () -> heard.contains("isr loaded ironsource_0"));
        isr.setAdListener(listener("isr"));
        // isr2 is destroyed just after its load starts; isr's listener must still hear its own
        // show.
        load("isr2", AdType.REWARDVIDEO, "{\"affName\":\"ironsource\",\"key\":\"ironsource_5\",\"appKey\":\"k\",\"instanceId\":\"5\"}").destroy();
        isr.show();
        TestSupport.waitFor("the show", 20000, () -> heard.contains("isr closed"));

        // Unity Ads rewards a video that played to its end.
        BaseAdAdapter unity = load("u", AdType.REWARDVIDEO, "{\"affName\":\"unity\",\"key\":\"unity_rewardedVideo\",\"networkId\":\"1\",\"placementId\":\"rewardedVideo\"}");
        TestSupport.waitFor("the unity load", 10000, () -> heard.contains("u loaded unity_rewardedVideo"));
        unity.setAdListener(listener("u"));
        unity.show();
        TestSupport.waitFor("the unity close", 20000, () -> heard.contains("u closed"));
        // The reward must come before the close.
        assertTrue(heard.indexOf("u rewarded") >= 0 && heard.indexOf("u rewarded") < heard.indexOf("u closed"));

        // A tap on a Chartboost video is a click; the video closes when it ends.
        BaseAdAdapter chartboost = load("cb", AdType.REWARDVIDEO, "{\"affName\":\"chartboost\",\"key\":\"chartboost_Rewarded\","
                + "\"platformId\":\"chartboost\",\"location\":\"Rewarded\",\"appId\":\"a\",\"appSignature\":\"s\"}");
        TestSupport.waitFor("the chartboost load", 10000, () -> heard.contains("cb loaded chartboost_Rewarded"));
        chartboost.setAdListener(listener("cb"));
        chartboost.show();
        TestSupport.waitFor("the chartboost display", 10000, () -> heard.contains("cb shown"));
        Field delegate = Chartboost.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        ((ChartboostDelegate) delegate.get(null)).didClickRewardedVideo("Rewarded");
        // The click is checked right after the delegate call, without waiting, so it must be
        // delivered inside that call.
        assertTrue(heard.contains("cb clicked"));
        assertFalse("no close at the tap", heard.contains("cb closed"));
        TestSupport.waitFor("the chartboost close", 20000, () -> heard.contains("cb closed"));
        // One show gives exactly one close.
        assertEquals(1, heard.stream().filter("cb closed"::equals).count());

        // A banner with no unit id fails its load; an AppLovin banner loads again into its view.
        loadBanner("admob banner", "{\"affName\":\"admob\",\"key\":\"ab\"}");
        // Checked without waiting: a banner with no unit id fails inside load itself.
        assertTrue(heard.contains("admob banner failed"));
        String applovin = "{\"affName\":\"applovin\",\"key\":\"alb\",\"sdkKey\":\"k\"}";
        BannerAdapter banner = loadBanner("alb", applovin);
        TestSupport.waitFor("the banner", 10000, () -> heard.contains("alb loaded"));
        View first = banner.getView();
        banner.load(new BannerCallback() {
            public void onLoaded() { heard.add("alb loaded again"); }
            public void onFailed(String message) { heard.add("alb failed again"); }
        });
        TestSupport.waitFor("the banner's reload", 10000, () -> heard.contains("alb loaded again"));
        // A reload keeps the same view, so a view already in a layout stays valid.
        assertSame(first, banner.getView());
    }
}
