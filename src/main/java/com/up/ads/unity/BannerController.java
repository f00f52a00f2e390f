package com.up.ads.unity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up.ads.UPBannerAd;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.wrapper.banner.UPBannerAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's top and bottom banners: a banner ad per place id, laid over the game's activity at
 * the top or the bottom, its display and click told to the game as "banner_didshow" and
 * "banner_didclick".
 */
public class BannerController {
    public static final int TOP = 0;
    public static final int BOTTOM = 1;

    public boolean isAppFocus = true;
    private Activity gameActivity;
    private EventCallback callback;
    /**
     * One banner per place id, made at its first show and kept until removeBanner; it is only read
     * or changed on the main thread.
     */
    private final Map<String, UPBannerAd> banners = new HashMap<>();
    /**
     * Indexed by position, TOP 0 or BOTTOM 1, holding the place id last shown there; any other pos
     * throws here.
     */
    private final String[] shownAt = new String[2];
    private int topPadding;

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public void setPolyProxyCallback(EventCallback eventCallback) {
        callback = eventCallback;
    }

    public void setTopBannerTopPadding(int padding) {
        topPadding = padding;
    }

    /**
     * Display events reach the game only while the app has the focus.
     */
    public void onApplicationFocus(boolean hasFocus) {
        isAppFocus = hasFocus;
    }

    /**
     * Showing a place id again reuses its banner and moves its view to the new position.
     */
    public void showBanner(final String cpPlaceId, final int pos) {
        // Without an activity the call is dropped; nothing is queued for later.
        if (gameActivity == null) {
            return;
        }
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                UPBannerAd banner = banners.get(cpPlaceId);
                if (banner == null) {
                    banner = new UPBannerAd(gameActivity, cpPlaceId);
                    banner.setUpBannerAdListener(new UPBannerAdListener() {
                        @Override
                        public void onDisplayed() {
                            // Click events are sent whatever the focus; only display events need
                            // it.
                            if (callback != null && isAppFocus) {
                                callback.onEvent("banner_didshow", "banner displayed", cpPlaceId);
                            }
                        }

                        @Override
                        public void onClicked() {
                            if (callback != null) {
                                callback.onEvent("banner_didclick", "banner clicked", cpPlaceId);
                            }
                        }
                    });
                    banners.put(cpPlaceId, banner);
                }
                View view = banner.getBannerView();
                // A view can have one parent only, and addView throws if the view is still
                // attached elsewhere.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        (pos == TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
                // The padding applies to the top position alone.
                params.topMargin = pos == TOP ? topPadding : 0;
                ((ViewGroup) gameActivity.findViewById(android.R.id.content)).addView(view, params);
                // A banner hidden by hideBanner becomes visible again.
                if (banner.isBannerHidden()) {
                    banner.setBannerHide(false);
                    view.setVisibility(View.VISIBLE);
                }
                shownAt[pos] = cpPlaceId;
            }
        });
    }

    public void hideBanner(final int pos) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                // A position with nothing shown is ignored; a hidden banner stays attached, only
                // gone.
                UPBannerAd banner = shownAt[pos] == null ? null : banners.get(shownAt[pos]);
                if (banner != null) {
                    banner.setBannerHide(true);
                    banner.getBannerView().setVisibility(View.GONE);
                }
            }
        });
    }

    public void removeBanner(final String cpPlaceId) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                UPBannerAd banner = banners.remove(cpPlaceId);
                if (banner == null) {
                    return;
                }
                View view = banner.getBannerView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                banner.destroy();
                // Clears every position pointing at this id, so a later hideBanner there does
                // nothing.
                for (int pos = TOP; pos <= BOTTOM; pos++) {
                    if (cpPlaceId.equals(shownAt[pos])) {
                        shownAt[pos] = null;
                    }
                }
            }
        });
    }
}
