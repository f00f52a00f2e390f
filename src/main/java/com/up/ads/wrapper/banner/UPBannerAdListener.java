package com.up.ads.wrapper.banner;

/**
 * Hears a banner or rectangle: displayed, clicked.
 */
public interface UPBannerAdListener {
    /**
     * BannerController forwards this only while the app has the focus.
     */
    void onDisplayed();

    void onClicked();
}
