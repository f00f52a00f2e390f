/*
 * Keeps one in-house interstitial ready to show. loadImages picks an AdInfo from the load config
 * by weight, resolves its three image files to absolute paths and reports ready or failed to the
 * listener. Each instance registers itself in a static map under a random UUID when it is built.
 * show passes that UUID to UPInnerInterstitialAdActivity, which looks the instance up with
 * findByName to read its listener, AdInfo and image paths. The entry stays in the map until
 * release is called.
 */
package com.up.ads.adapter.interstitial.inner;

import android.content.Context;
import android.content.Intent;

import com.up.ads.adapter.AdNetworks.AdInfo;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.storage.StorageDirs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class InnerInterstitialAd {

    /**
     * Held weakly so a cached ad does not keep the Context alive; if it has been cleared, show
     * throws inside its try and starts nothing.
     */
    private WeakReference<Context> contextRef;

    /**
     * True only between a loadImages that succeeded with a listener set and the next show or
     * loadImages.
     */
    private boolean loaded;

    private String uuid;

    private String placement;

    private String affJson;

    private long autoClose;

    private String buttonImagePath;

    private String verticalImagePath;

    private String horizontalImagePath;

    private InnerInterstitialListener listener;

    private AdInfo adInfo;

    /**
     * Static registry from UUID to instance, shared with the activity through findByName; entries
     * leave it only through release.
     */
    private static HashMap<String, InnerInterstitialAd> cache = new HashMap<String, InnerInterstitialAd>();

    public InnerInterstitialAd(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        uuid = UUID.randomUUID().toString();

        if (cache == null) {
            cache = new HashMap<String, InnerInterstitialAd>();
        }

        // Registered in the constructor, so every instance can be found by its UUID from the
        // start, before any load.
        cache.put(uuid, this);
    }

    public static InnerInterstitialAd findByName(String name) {
        try {
            // An unknown name, including null, yields null, which the activity treats as a
            // failure.
            return cache.get(name);
        } catch (Throwable ignore) {
        }

        return null;
    }

    public void loadImages() {
        // Cleared first so a failed reload leaves the ad not loaded.
        loaded = false;

        try {
            adInfo = pickAdInfo();

            File buttonFile = StorageDirs.getResFile(adInfo.buttonImage);
            // A missing file leaves the path from any earlier load in place; only a file that
            // exists replaces it.
            if (buttonFile != null && buttonFile.exists()) {
                buttonImagePath = buttonFile.getAbsolutePath();
            }

            File verticalFile = StorageDirs.getResFile(adInfo.verticalImage);
            if (verticalFile != null && verticalFile.exists()) {
                verticalImagePath = verticalFile.getAbsolutePath();
            }

            File horizontalFile = StorageDirs.getResFile(adInfo.horizontalImage);
            if (horizontalFile != null && horizontalFile.exists()) {
                horizontalImagePath = horizontalFile.getAbsolutePath();
            }

            // All three images must exist on disk; one missing file fails the whole load with code
            // 0.
            if (adInfo == null || !buttonFile.exists() || !verticalFile.exists() || !horizontalFile.exists()) {
                if (listener != null) {
                    listener.onLoadFailed(0);
                }

                return;
            }

            if (listener != null) {
                loaded = true;
                listener.onReady();
            }
        } catch (Throwable ignore) {
            // No ad info or no image file to look at is a failed load too.
            if (listener != null) {
                listener.onLoadFailed(0);
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(String requestId) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context that may
            // not be an Activity. The UUID goes in as "name" so the activity can find this
            // instance.
            Intent intent = new Intent(contextRef.get(), UPInnerInterstitialAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", uuid);
            intent.putExtra("autoClose", autoClose);
            intent.putExtra("placement", placement);
            intent.putExtra("affJson", affJson);
            intent.putExtra("requestId", requestId);
            contextRef.get().startActivity(intent);
        } catch (Throwable ignore) {

        }

        // Reset whether or not the activity started, so each load allows one show.
        loaded = false;
    }

    /**
     * After this the activity can no longer find the ad and finishes as soon as it is created.
     */
    public void release() {
        if (cache != null) {
            cache.remove(uuid);
        }
    }

    public void setListener(InnerInterstitialListener listener) {
        this.listener = listener;
    }

    public InnerInterstitialListener getListener() {
        return listener;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getButtonImagePath() {
        return buttonImagePath;
    }

    public String getVerticalImagePath() {
        return verticalImagePath;
    }

    public String getHorizontalImagePath() {
        return horizontalImagePath;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    // weighted random pick; falls back to the first entry if none matched
    private AdInfo pickAdInfo() {
        ArrayList<AdInfo> innerAds = LoadConfig.getInstance().getInnerAdInfos();
        try {
            if (innerAds != null && !innerAds.isEmpty()) {
                // Running total of weights: weights 1 and 3 give all = 4, so point is drawn from 0
                // to 3. Point 0 picks the first entry (r = 1) and points 1 to 3 pick the second (r
                // = 4), giving odds of 1 in 4 and 3 in 4.
                int all = 0;
                for (AdInfo a : innerAds) {
                    all += a.weight;
                }

                int point = 0;
                // Random.nextInt throws for a bound of zero, so with all weights zero point stays
                // 0. No running sum then exceeds it, and the first entry is returned below.
                if (all > 0) {
                    Random random = new Random();
                    point = random.nextInt(all);
                }

                int r = 0;
                for (AdInfo a : innerAds) {
                    r += a.weight;
                    if (point < r) {
                        return a;
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        if (innerAds != null && !innerAds.isEmpty()) {
            return innerAds.get(0);
        }

        return null;
    }
}
