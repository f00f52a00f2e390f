package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.PolyProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private AdServer server;

    /** A game activity, holding its Unity player as a Unity game does. */
    public static class GameActivity extends Activity {
        UnityPlayer mUnityPlayer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Made in onCreate, so the player exists once setup() returns.
            mUnityPlayer = new UnityPlayer(this);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each message is game object, method, JSON payload; the payload's "function" values are
     * collected in send order. A payload that is not JSON throws.
     */
    static List<String> functionsSentTo(String gameObject) throws Exception {
        List<String> functions = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals(gameObject)) {
                functions.add(new org.json.JSONObject(message[2]).getString("function"));
            }
        }
        return functions;
    }

    @Test
    public void aRewardedVideoLoadedAndShownFromTheGameIsToldBackToIt() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();

        // "Susscess" is spelled as the bridge returns it.
        assertTrue(PolyProxy.iniSDKByZone("AdsManager", "OnAdEvent", 0).contains("Susscess"));
        TestSupport.waitFor("the ad config", 20000, () -> AdConfigManager.getInstance().loaded);
        // No separate load call is made; the load success is awaited right after the callback is
        // set.
        BaseProxy.setRewardVideoLoadCallback();
        TestSupport.waitFor("the load", 30000, () -> functionsSentTo("AdsManager").contains("reward_didloadsuccess"));
        assertTrue(BaseProxy.isRewardReady());

        BaseProxy.showRewardVideo("level_end");
        TestSupport.waitFor("the close", 20000, () -> functionsSentTo("AdsManager").contains("reward_didclose"));

        // Exact sequence: willshow before didopen, the reward before the close.
        assertEquals("[reward_didloadsuccess, reward_willshow, reward_didopen, reward_didgiven, reward_didclose]",
                functionsSentTo("AdsManager").toString());
        // The method name given to init is the one each message is sent to.
        assertEquals("OnAdEvent", UnityPlayer.messages.get(0)[1]);
    }
}
