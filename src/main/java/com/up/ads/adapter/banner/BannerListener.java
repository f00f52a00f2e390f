package com.up.ads.adapter.banner;

/**
 * Click notification, set separately from the load callback.
 */
public interface BannerListener {
    /**
     * При нажатии по баннеру
     */
    void onClick();
}
