/*
 * Gives game code a single entry point for banner ads on top of BannerController. It forwards
 * show, hide and remove calls to the base class using its TOP and BOTTOM positions. It keeps one
 * listener per ad place id. Base controller events reach these listeners through
 * polyProxyCallback, which initGameBannerWithActivity registers along with the game activity.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.unity.BannerController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UPGameEasyBannerWrapper extends BannerController{

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static UPGameEasyBannerWrapper instance;
    /**
     * Keyed by ad place id. ConcurrentHashMap rejects null values, which is why a null listener is
     * never put.
     */
    private Map<String, UPBannerAdListener> mCallbacks = new ConcurrentHashMap<>();

    public static UPGameEasyBannerWrapper getInstance() {
        // The lock ensures that concurrent first calls create only one instance.
        synchronized (UPGameEasyBannerWrapper.class) {
            if (instance == null) {
                instance = new UPGameEasyBannerWrapper();
            }
        }
        return instance;
    }


    public void initGameBannerWithActivity(Activity activity) {
        setGameActivity(activity);
        setPolyProxyCallback(polyProxyCallback);
    }

    public void removeGameBannerAtADPlaceId(String adPlaceId ) {
        removeBanner(adPlaceId);
    }

    public void showTopBannerAtADPlaceId(String adPlaceId) {
        showBanner(adPlaceId, TOP);
    }

    public void showBottomBannerAtADPlaceId(String adPlaceId ) {
        showBanner(adPlaceId, BOTTOM);
    }

    public void hideTopBanner() {
        hideBanner(TOP);
    }

    public void hideBottomBanner() {
        hideBanner(BOTTOM);
    }

    public void addBannerCallbackAtADPlaceId(String cpadsid, UPBannerAdListener callback) {
        // Any existing listener is dropped first, so passing null just unregisters the id and a
        // new listener replaces the old one.
        if (mCallbacks.containsKey(cpadsid)) mCallbacks.remove(cpadsid);
        if (callback != null) {
            mCallbacks.put(cpadsid, callback);
        }
    }

    public void removeBannerCallbackAtADPlaceId(String cpadsid) {
        if (mCallbacks.containsKey(cpadsid)) mCallbacks.remove(cpadsid);
    }

    /**
     * HuaWei P20 top banner display compatibility
     */
    public void setTopBannerForHuaWeiP20(int value){
        // Forwards the value unchanged to the base controller, which decides how it is applied.
        setTopBannerTopPadding(value);
    }

    /**
     * A field initializer, so it exists before initGameBannerWithActivity hands it to the base
     * class.
     */
    private com.up.ads.unity.EventCallback polyProxyCallback = new com.up.ads.unity.EventCallback() {
        @Override
        public void onEvent(String event, String msg, String cpadsid) {

            try {
                // Events missing a name or ad place id, or with no listener registered, are
                // ignored. Only banner_didshow and banner_didclick are routed; any other event is
                // dropped.
                if (TextUtils.isEmpty(event) || TextUtils.isEmpty(cpadsid)) return;

                if (!mCallbacks.containsKey(cpadsid)) return;
                UPBannerAdListener listener = mCallbacks.get(cpadsid);
                if (listener == null) return;
                if ("banner_didshow".equals(event)) {
                    listener.onDisplayed();
                } else if ("banner_didclick".equals(event)) {
                    listener.onClicked();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
}
