package com.up.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPBannerAd;
import com.up.ads.UPIconAd;
import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRectangleAd;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.banner.UPBannerAdListener;
import com.up.ads.wrapper.icon.UPIconAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;
import com.up.channel.UpAnalysis;

/**
 * What an app does with the SDK: start it, then load and show each ad format, use analytics, the
 * AB config and the consent calls, printing every callback.
 */
public class ExampleActivity extends Activity {
    /**
     * Every callback line below is logged under this tag, so one log filter shows the whole run.
     */
    static final String TAG = "Example";

    private LinearLayout root;

    /**
     * All output goes through here to the Android log at info level.
     */
    static void print(String what) {
        Log.i(TAG, what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);

        // The SDK is started before any other SDK call in this method.
        UPAdsSdk.init(this, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        UpAnalysis.init(this, "example-product", "1");
        UpAnalysis.log(this, "level_start", "1");
        UPAdsSdk.setCustomerId("customer-42");
        UPAdsSdk.initAccessPrivacyInfoStatus(this);
        // The answer comes through the callback, not as a return value, and is only logged here.
        UPAdsSdk.isEuropeanUnionUser(this, new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            public void isEuropeanUnionUser(boolean eu) {
                print("EU user: " + eu);
            }
        });
        UPAdsSdk.initAbtConfigJson("player-1", true, 0, "store", "", -1, null);

        // Each of these calls only starts a load, and the ad shows from its own load callback. So
        // the five formats load side by side, and none waits for another.
        showRewardedVideo();
        showInterstitial("default");
        showInterstitial("house");
        showBanners();
        showIcon();
    }

    /** Called by the host once the ad config has arrived. */
    void onConfigReady() {
        print("AB config of \"placement\": " + UPAdsSdk.getAbtConfigString("placement"));
        print("consent status: " + UPAdsSdk.getAccessPrivacyInfoStatus(this));
        print("analytics ids: open " + UPAdsSdk.getOpenId(this) + ", user " + UpAnalysis.getUserId(this)
                + ", customer " + UpAnalysis.getCustomerId());
        // Acceptance and refusal both arrive through this callback. The accepted branch reads the
        // status again, after the change.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(this, new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            public void onAccessPrivacyInfoAccepted() {
                print("consent: accepted, now " + UPAdsSdk.getAccessPrivacyInfoStatus(ExampleActivity.this));
            }

            // This callback is logged as a refusal.
            public void onAccessPrivacyInfoDefined() {
                print("consent: refused");
            }
        });
    }

    private void showRewardedVideo() {
        final UPRewardVideoAd video = UPRewardVideoAd.getInstance(this);
        // The listener is set before load, so it is already in place when show runs from the load
        // callback.
        video.setUpVideoAdListener(new UPRewardVideoAdListener() {
            public void onVideoAdClicked() { print("reward: clicked"); }
            public void onVideoAdClosed() { print("reward: closed"); }
            public void onVideoAdDisplayed() { print("reward: displayed"); }
            public void onVideoAdReward() { print("reward: rewarded"); }
            public void onVideoAdDontReward(String msg) { print("reward: not rewarded, " + msg); }
        });
        video.load(new UPRewardVideoLoadCallback() {
            public void onLoadSuccessed() {
                // It shows at once on success, at placement "level_end". On failure nothing is
                // shown.
                print("reward: loaded, ready " + video.isReady());
                video.show("level_end");
            }

            public void onLoadFailed() { print("reward: load failed"); }
        });
    }

    private void showInterstitial(final String placement) {
        // Each placement gets its own ad object. The placement is final so the listeners can name
        // it.
        final UPInterstitialAd ad = new UPInterstitialAd(this, placement);
        ad.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            public void onClicked() { print("interstitial " + placement + ": clicked"); }
            public void onClosed() { print("interstitial " + placement + ": closed"); }
            public void onDisplayed() { print("interstitial " + placement + ": displayed"); }
        });
        ad.load(new UPInterstitialLoadCallback() {
            public void onLoadSuccessed(String p) {
                print("interstitial " + p + ": loaded");
                // It shows only from the success callback. A failed load just logs.
                ad.show();
            }

            public void onLoadFailed(String p) { print("interstitial " + p + ": load failed"); }
        });
    }

    private void showBanners() {
        UPBannerAd banner = new UPBannerAd(this, "banner");
        banner.setUpBannerAdListener(new UPBannerAdListener() {
            public void onDisplayed() { print("banner: displayed"); }
            public void onClicked() { print("banner: clicked"); }
        });
        // The view is added before any ad is displayed. Root is vertical, so the banner, the
        // rectangle and the icon container stack in call order.
        root.addView(banner.getBannerView());
        UPRectangleAd rectangle = new UPRectangleAd(this, "rectangle");
        // The rectangle takes the banner listener type.
        rectangle.setUpBannerAdListener(new UPBannerAdListener() {
            public void onDisplayed() { print("rectangle: displayed"); }
            public void onClicked() { print("rectangle: clicked"); }
        });
        root.addView(rectangle.getBannerView());
    }

    private void showIcon() {
        final UPIconAd icon = new UPIconAd(this);
        final FrameLayout container = new FrameLayout(this);
        // The container is in the layout before the load, so the icon has a place to show into on
        // success.
        root.addView(container);
        icon.setUpIconAdListener(new UPIconAdListener() {
            public void onLoadSuccessed() {
                print("icon: loaded");
                icon.showIconAd(container, 0);
            }

            public void onLoadFailed() { print("icon: load failed"); }
            public void onClicked() { print("icon: clicked"); }
            public void onDisplayed() { print("icon: displayed"); }
        });
        // The load starts only after the listener is set, so its result reaches the listener.
        icon.loadIconAd();
    }
}
