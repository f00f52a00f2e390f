/*
 * Decides whether a placement may show an ad using three checks in order: a wait since SDK init, a
 * number of requests to skip before each show, and a daily cap. The daily count is stored in
 * preferences under a per-day key. canShow is meant to run for each request and recordShow after
 * each real show. The platform maps pick the first and second price layers by the upcoming show
 * number of the day.
 */
package com.up.ads.loading.trigger;

import com.up.ads.UPAdsSdk;
import com.up.ads.identity.PrefsHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShowRule {
    private String placement;
    // 自上次展示以来已跳过的请求次数
    private int sessionShowCount;
    // 每次展示前需跳过的请求次数
    private int showTimesLimit;
    // 当日已展示次数
    private int dailyShownTimes;
    // 当日展示次数限制
    private int dailyLimit;
    // 延迟展示时间（毫秒）
    private long delayShow;

    // 第n次展示使用哪个首价层, key=n
    private Map<String, String> firstPlatforms
            = new ConcurrentHashMap<>();
    // 第n次展示使用哪个次价层, key=n
    private Map<String, String> secondPlatforms
            = new ConcurrentHashMap<>();

    public ShowRule(String placement) {
        this.placement = placement;
    }

    public void setShowTimesLimit(int times) {
        this.showTimesLimit = times;
    }

    public long getDelayShow() {
        return delayShow;
    }

    public void setDelayShow(long delayShow) {
        this.delayShow = delayShow;
    }

    /**
     * Has a side effect: each request refused by the skip rule advances the counter. With
     * showTimesLimit 2, calls one and two return false, and call three passes to the daily check.
     * The startup-delay check returns before the counter moves, and a dailyLimit of 0 or less
     * means no cap. Once the counter reaches the limit, a daily-cap refusal leaves it there.
     */
    public boolean canShow() {
        // SDK初始化起delayShow毫秒内不允许展示
        long now = System.currentTimeMillis();
        long initTime = UPAdsSdk.getInitTimestamp();
        if (now - initTime < getDelayShow()) {
            return false;
        }

        // 每次展示前需先跳过showTimesLimit次请求
        if (showTimesLimit > 0) {
            // 跳过次数未达到限制
            if (sessionShowCount < showTimesLimit) {
                sessionShowCount++;
                return false;
            }
        }

        // 当日展示次数限制
        if (dailyLimit > 0) {
            // 获取当日已展示次数
            dailyShownTimes = PrefsHelper.getIntOrZero(UPAdsSdk.getContext(), getDayKey());
            // 当日展示次数达到限制
            if (dailyLimit != 0 && dailyShownTimes >= dailyLimit) {
                return false;
            }
        }

        return true;
    }

    /**
     * Call only after an actual show. This resets the skip counter, so the next show again needs
     * showTimesLimit skipped requests. It increments the stored daily count, read again here
     * since canShow refreshes it only when dailyLimit is above 0.
     */
    public void recordShow() {
        // 跳过次数重置
        sessionShowCount = 0;
        // 当日展示次数增加
        dailyShownTimes = PrefsHelper.getIntOrZero(UPAdsSdk.getContext(), getDayKey()) + 1;
        // 存储当日展示次数
        PrefsHelper.putInt(UPAdsSdk.getContext(), getDayKey(), dailyShownTimes);
    }

    // 下一次展示使用哪个首价层，次价层，有设定的话：
    public void putFirstPlatform(String key, String value) {
        firstPlatforms.put(key, value);
    }

    /**
     * Looks up the next show number of the day as a string; with 2 shows stored today the key is
     * "3", and null is returned if none was set.
     */
    public String getFirstPlatform() {
        // 当日展示次数
        dailyShownTimes = PrefsHelper.getIntOrZero(UPAdsSdk.getContext(), getDayKey());
        // 获取当日展示次数下一次的首价层
        return firstPlatforms.get(dailyShownTimes + 1 + "");
    }

    public void putSecondPlatform(String key, String value) {
        secondPlatforms.put(key, value);
    }

    public String getSecondPlatform() {
        // 当日展示次数
        dailyShownTimes = PrefsHelper.getIntOrZero(UPAdsSdk.getContext(), getDayKey());
        // 获取当日展示次数下一次的次价层
        return secondPlatforms.get(dailyShownTimes + 1 + "");
    }

    public void setDailyLimit(int dailyShowTimes) {
        this.dailyLimit = dailyShowTimes;
    }

    /**
     * Counts whole days since the epoch in UTC, so the daily count starts again at UTC midnight
     * rather than local midnight. A value of 19000 days gives placement + "_shown_19000".
     */
    private String getDayKey() {
        long days = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        return placement + "_shown_" + days;
    }
}
