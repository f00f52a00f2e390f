package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HouseInterstitialTest {
    private AdServer server;
    private Activity activity;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = TestSupport.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This loads a placement and blocks until its success is heard. A failure is only recorded, so
     * the wait then times out after 30 s.
     */
    private UPInterstitialAd loadAd(String placement) throws Exception {
        UPInterstitialAd ad = new UPInterstitialAd(activity, placement);
        ad.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            public void onClicked() { heard.add("clicked"); }
            public void onClosed() { heard.add("closed"); }
            public void onDisplayed() { heard.add("displayed"); }
        });
        ad.load(new UPInterstitialLoadCallback() {
            public void onLoadSuccessed(String p) { heard.add("loaded " + p); }
            public void onLoadFailed(String p) { heard.add("load failed " + p); }
        });
        // The wait matches this placement's name, so the load of another placement does not end
        // it.
        TestSupport.waitFor("the load", 30000, () -> heard.contains("loaded " + placement));
        return ad;
    }

    @Test
    public void houseInterstitialShowsTheDownloadedImages() throws Exception {
        UPInterstitialAd ad = loadAd("house");

        ad.show();
        // The ad starts its own activity through the application. The test waits for that intent,
        // then builds the activity from it.
        TestSupport.waitFor("the house ad", 20000, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UPInnerInterstitialAdActivity house = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, intent).setup().get();
        TestSupport.waitFor("the display", 5000, () -> heard.contains("displayed"));

        ImageView image = house.findViewById(ThreadHelper.getResourceId(house, "id", "ad_inner_image"));
        // A width of 180 px tells the vertical image apart from the other images downloaded.
        assertEquals("the vertical image, 180 px wide", 180, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Ids are looked up by name at run time; the close button must end the ad and be heard as
        // closed.
        house.findViewById(ThreadHelper.getResourceId(house, "id", "ad_inner_close")).performClick();
        TestSupport.waitFor("the close", 5000, () -> heard.contains("closed"));
    }
}
