/*
 * Holds the process-wide ad loading settings in one lazily created instance. It covers timing
 * values, retry settings, config version and group, location, per-ad-type delays, inner ad
 * resource details, and the inner and icon ad lists. Setters store values as given, except
 * putAdDelay, which converts seconds to milliseconds before storing. The retry-limit and ad-delay
 * getters return fallbacks when nothing usable is stored.
 */
package com.up.ads.loading.config;

import com.up.ads.adapter.AdNetworks.AdInfo;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.wrapper.icon.UPIconAdInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain holder with no validation; each setter replaces the stored value or reference outright.
 */
public class LoadConfig {
    private static volatile LoadConfig instance;

    private boolean openReady;

    private String configVer;
    private String configGroup;
    
    // 竞价等待时间
    private long biddingDelay;

    private long callAuctionDelay;

    private long timeoutTtl;

    private long logLevel;

    private int retryTimes;

    /**
     * Starts as 1000 zero entries, so getRetryLimit returns 0 for any non-negative weight until
     * setRetryLimit replaces the array.
     */
    private long[] retryLimit = new long[1000];

    private String location;

    // key=广告类型，value=延迟时间（毫秒，传入时为秒）
    private Map<AdType, Long> adDelays
            = new ConcurrentHashMap<>();

    private String innerAdsResourceUrl;

    private long innerAdsResourceSize;

    private String innerAdsResourceMd5;

    // 内置广告数据集合
    private ArrayList<AdInfo> innerAdInfos = new ArrayList<>();

    private ArrayList<UPIconAdInfo> iconAdInfos = new ArrayList<>();

    private String moreListTagName;

    private String moreListUrl;

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the volatile field makes the constructed instance visible to other threads.
     */
    public static  LoadConfig getInstance() {
        if(instance== null) {
            synchronized (LoadConfig.class) {
                if(instance== null) {
                    instance = new LoadConfig();
                }
            }
        }
        return instance;
    }

    public boolean isOpenReady() {
        return this.openReady;
    }

    public void setOpenReady(boolean openReady) {
        this.openReady = openReady;
    }

    public long getCallAuctionDelay() {
        return callAuctionDelay;
    }

    public void setCallAuctionDelay(long callAuctionDelay) {
        this.callAuctionDelay = callAuctionDelay;
    }

    public long getBiddingDelay() {
        return biddingDelay;
    }

    public void setBiddingDelay(long biddingDelay) {
        this.biddingDelay = biddingDelay;
    }

    public void setTimeoutTtl(long timeoutTtl) {
        this.timeoutTtl = timeoutTtl;
    }

    public long getTimeoutTtl() {
        return timeoutTtl;
    }

    public long getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(long logLevel) {
        this.logLevel = logLevel;
    }

    public String getInnerAdsResourceUrl() {
        return this.innerAdsResourceUrl;
    }

    public void setInnerAdsResourceUrl(String url) {
        this.innerAdsResourceUrl = url;
    }

    public long getInnerAdsResourceSize() {
        return innerAdsResourceSize;
    }

    public void setInnerAdsResourceSize(long innerAdsResourceSize) {
        this.innerAdsResourceSize = innerAdsResourceSize;
    }

    public String getInnerAdsResourceMd5() {
        return innerAdsResourceMd5;
    }

    public void setInnerAdsResourceMd5(String innerAdsResourceMd5) {
        this.innerAdsResourceMd5 = innerAdsResourceMd5;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

    public String getConfigGroup() {
        return configGroup;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Treats weight as an index clamped to the last slot. For example, with {1000, 5000, 30000}
     * and weight 5, the index is min(5, 2) = 2, giving 30000. A null or empty array yields 5 * 60
     * * 1000 = 300000 ms. Only the upper bound is clamped, so weight must be non-negative.
     */
    public long getRetryLimit(int weight) {
        if(retryLimit== null || retryLimit.length<= 0) {
            return 5 * 60 * 1000;
        }

        int index = retryLimit.length - 1;
        return retryLimit[Math.min(weight, index)];
    }

    /**
     * Stores the passed array reference itself; null is accepted because getRetryLimit falls back
     * to 300000 ms.
     */
    public void setRetryLimit(long[] retryLimit) {
        this.retryLimit = retryLimit;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The value is multiplied by 1000 here, so 3 becomes 3000. A null value throws
     * NullPointerException when it is unboxed.
     */
    public void putAdDelay(AdType key, Long value) {
        adDelays.put(key, value * 1000);
    }

    /**
     * Returns the stored millisecond value, or 0 when no delay was put for this ad type.
     */
    public long getAdDelay(AdType adType) {
        if (adDelays != null) {
            Long delays = adDelays.get(adType);
            if (delays != null) {
                return delays;
            }
        }
        return 0;
    }

    /**
     * Keeps the caller's list object, so later changes to that list are seen through
     * getInnerAdInfos.
     */
    public void setInnerAdInfos(ArrayList<AdInfo> innerAdInfos) {
        this.innerAdInfos = innerAdInfos;
    }

    public ArrayList<AdInfo> getInnerAdInfos() {
        return innerAdInfos;
    }

    public void setIconAdInfos(ArrayList<UPIconAdInfo> iconAdInfos) {
        this.iconAdInfos = iconAdInfos;
    }

    public ArrayList<UPIconAdInfo> getIconAdInfos() {
        return iconAdInfos;
    }

    public void setMoreListTagName(String tagName) {
        this.moreListTagName = tagName;
    }

    public void setMoreListUrl(String moreListUrl) {
        this.moreListUrl = moreListUrl;
    }
}
