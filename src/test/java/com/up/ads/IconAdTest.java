package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.up.ads.identity.ThreadHelper;
import com.up.ads.wrapper.icon.UPIconAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class IconAdTest {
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
    public void iconIsShownClickedAndRemoved() throws Exception {
        Activity activity = TestSupport.startSdk();

        UPIconAd icon = new UPIconAd(activity);
        icon.setUpIconAdListener(new UPIconAdListener() {
            public void onLoadSuccessed() { heard.add("loaded"); }
            public void onLoadFailed() { heard.add("load failed"); }
            public void onClicked() { heard.add("clicked"); }
            public void onDisplayed() { heard.add("displayed"); }
        });
        icon.loadIconAd();
        TestSupport.waitFor("the icon", 10000, () -> heard.contains("loaded"));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The icon view is added and the display is heard at once, with no wait.
        icon.showIconAd(container, 0);
        assertEquals(1, container.getChildCount());
        assertTrue(heard.contains("displayed"));

        // The button id is looked up by name at run time.
        container.findViewById(ThreadHelper.getResourceId(activity, "id", "ad_icon_button")).performClick();
        assertTrue(heard.contains("clicked"));
        // The click is also reported to the server asynchronously, hence the wait.
        TestSupport.waitFor("the click report", 5000, () -> TestSupport.received(server, "/track/icon_click"));

        icon.removeIconAd(container);
        assertEquals(0, container.getChildCount());
        // Removing the icon also hides its container.
        assertEquals(View.GONE, container.getVisibility());

        // A removed icon is shown again only after a new load.
        icon.showIconAd(container, 0);
        assertEquals(0, container.getChildCount());
    }
}
