package com.up.ads.adapter.banner.impl;

import android.view.View;

import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.adapter.banner.BannerCallback;
import com.up.ads.adapter.banner.BannerListener;

/**
 * Common state for banner adapters. loadedTime is when an ad actually arrived. loaded and loadedAt
 * mark a load attempt in progress.
 */
public abstract class BannerAdapter {

    //ИНИЦИАЛИЗАЦИЯ РЕЖИМА(БАНЕРА) для АД ОБЪЕКТА
    protected AdType bannerType = AdType.BANNER;
    //ИНФОРМАЦИЯ О СЕТИ
    protected AffInfo affInfo;
    protected BannerListener bannerListener;
    protected long loadedTime;
    protected long loadedAt;
    protected boolean loaded;
    protected boolean destroyed;

    /**
     * Record the load start time and set the flag (called right before loading)
     */
    public void markLoaded() {
        // Called right before the network load starts. The success and failure callbacks clear the
        // flag again.
        this.loadedAt = System.currentTimeMillis();
        this.loaded = true;
    }

    /**
     * Return the flag; it is cleared once more than 60 seconds have passed since markLoaded()
     */
    public boolean isLoaded() {
        // After 60 s the flag self-clears. For example, marked at t=0 and queried at t=61000, it
        // returns false even without a callback.
        boolean recentlyAdded = (System.currentTimeMillis() - loadedAt) <= 60_000;
        if(!recentlyAdded){
            loaded = false;
        }
        return loaded;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Clear the flag
     */
    public void markUnloaded() {
        this.loaded = false;
    }

    /**
     * Set banner size from outer
     *
     * @param bannerType
     */
    public void setBannerType(AdType bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Set aff info from outer
     *
     * @param affInfo
     */
    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }

    /**
     * Get aff info for network
     */
    public AffInfo getAffInfo() {
        return affInfo;
    }

    /**
     * Set listener from outer
     *
     * @param bannerListener
     */
    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Get view for ad banner
     */
    public abstract View getView();

    /**
     * Load ad
     */
    public abstract void load(BannerCallback bannerCallback);

    /**
     * Get name of ad network
     */
    public abstract String getNetworkName();

    /**
     * Destroy ad view
     */
    public abstract void destroy();

    /**
     * Whether an ad has ever been loaded
     */
    public boolean wasLoaded() {
        // True after any successful load, since destroy does not reset loadedTime.
        return (loadedTime != 0);
    }
}
