/*
 * Caches one LoadStrategy per ad type and placement, keyed by the two joined with an underscore.
 * The strategy is created from the placement type on first use. Every lookup calls configure with
 * the passed placement before returning, so a cached strategy always carries the latest config;
 * Parallel is the only type that createStrategy handles.
 */
package com.up.ads.loading.strategy;

import com.up.ads.loading.item.AdPlacement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyFactory {
    
    public enum StrategyType {
        Parallel        // 策略类型：并行请求
    }

    /**
     * Shared static cache of strategies, keyed by buildKey.
     */
    public static Map<String, LoadStrategy> strategies
            = new ConcurrentHashMap<>();

    public static LoadStrategy getStrategy(AdPlacement config) {
        String key = buildKey(config);
        if (!strategies.containsKey(key)) {
            LoadStrategy strategy = createStrategy(config.getPlacementType());
            strategies.put(key, strategy);
        }

        LoadStrategy strategy = strategies.get(key);
        strategy.configure(config);
        return strategy;
    }

    private static LoadStrategy createStrategy(StrategyType type) {
        if (type == StrategyType.Parallel) {
            return new ParallelRequestStrategy();
        }
        return null;
    }

    private static String buildKey(AdPlacement config) {
        return config.getAdType() + "_" + config.getPlacement();
    }
}
