/*
 * Keeps one ad adapter per key, taken from AffInfo.getKey(), across three maps. The cached map
 * holds every adapter the factory has created, the loading map holds loads in flight, and the
 * loaded map holds ready ads. putAdToLoad registers the caller's callback and then checks the
 * loaded, loading and cached maps in that order, answering at once on a valid hit. Otherwise it
 * creates an adapter through AdapterFactory, marks the key as loading, arms a 60-second timeout
 * and starts adapter.load. The inner callback moves the key between maps and, after a short delay,
 * passes the result to every callback registered for that key. onBiddingResult,
 * removeLoadedAdapter and removeStaleAdapters prune the maps from outside.
 */
package com.up.ads.loading.manager;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AdapterFactory;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.reward.BaseRewardAdapter;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.AdPlacement;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.report2.OnlineReporter;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理广告加载后的对象，实现广告预缓存
 */
public class LoadManager {
    private static volatile LoadManager instance;

    // 已加载好的广告适配器集合，key=配置项，value=已加载的适配器
    private Map<String, BaseAdAdapter> loadedAdapters
            = new ConcurrentHashMap<>();

    // 加载中的广告适配器集合，key=配置项，value=正在加载的适配器
    private Map<String, BaseAdAdapter> loadingAdapters
            = new ConcurrentHashMap<>();

    /**
     * Factory-created adapters by key. Entries are added here but never removed in this class, so
     * an adapter is reused for every later load of its key.
     */
    private Map<String, BaseAdAdapter> cachedAdapters
            = new ConcurrentHashMap<>();

    /**
     * Most recent AffInfo per key. It is overwritten on each putAdToLoad, so delayed notifications
     * pass the latest AffInfo rather than the one the load started with.
     */
    private Map<String, AffInfo> affInfoByKey
            = new ConcurrentHashMap<>();

    /**
     * Keys whose last load failed, with an empty string as the value because only membership
     * matters. A load-fail analytics event is sent only when the key is absent, and a success
     * clears the key. For example, the sequence fail, fail, success, fail sends events on the
     * first and fourth calls.
     */
    private Map<String, String> errorKeys
            = new ConcurrentHashMap<>();

    /**
     * Callbacks per key accumulate and are not removed in this class. The copy-on-write list lets
     * the delayed notifications iterate while new callbacks are added.
     */
    private Map<String, CopyOnWriteArrayList<LoadCallback>> loadCallbacks
            = new ConcurrentHashMap<>();

    /**
     * The latest load of each key, so that a timeout acts only on the load it was set for.
     */
    private Map<String, Object> currentLoads = new ConcurrentHashMap<>();

    public static LoadManager getInstance() {
        if (instance == null) {
            synchronized (LoadManager.class) {
                if (instance == null) {
                    instance = new LoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each early return notifies only this caller. Loads started here notify every callback
     * registered for the key.
     */
    public void putAdToLoad(Context context, final AdPlacement config,
                             final AffInfo affInfo, LoadCallback loadCallback) {
        try {
            final String key = affInfo.getKey();

            // Registering before any early return means a caller who finds the key already loading
            // still receives that in-flight load's result, either through the inner callback or
            // through the timeout.
            addLoadCallback(key, loadCallback);

            affInfoByKey.put(key, affInfo);

            // 已加载完毕的广告适配器
            synchronized (loadedAdapters) {
                // A valid loaded adapter is answered immediately; an invalid one is dropped so the
                // steps below can reuse or reload it.
                if (loadedAdapters.containsKey(key)) {
                    BaseAdAdapter temp = loadedAdapters.get(key);
                    if (temp != null && temp.isAdValid()) {
                        if (temp instanceof BaseRewardAdapter) {
                            ((BaseRewardAdapter) temp).markLoadSkipped();
                        }
                        loadCallback.onLoaded(affInfo);

                        if (OnlineReporter.isDebugReport()) {
                            AdEventReporter.reportLoadOk(
                                    config.getAdType() == AdType.REWARDVIDEO,
                                    config.getPlacement(),
                                    affInfo.affName,
                                    key + " is exist in loaded adapter list, it is valid.",
                                    temp.getRequestId());
                        }
                        return;
                    } else {
                        loadedAdapters.remove(key);
                    }
                }
            }

            // 加载中广告适配器
            synchronized (loadingAdapters) {
                // If the in-flight adapter already reports valid, it is promoted to loaded with a
                // new request id. Otherwise this returns without starting a second load for the
                // same key.
                if (loadingAdapters.containsKey(key)) {
                    BaseAdAdapter temp = loadingAdapters.get(key);

                    if (temp != null && temp.isAdValid()) {
                        temp.generateRequestId();

                        loadedAdapters.put(key, temp);
                        loadingAdapters.remove(key);

                        if (temp instanceof BaseRewardAdapter) {
                            ((BaseRewardAdapter) temp).markLoadSkipped();
                        }
                        loadCallback.onLoaded(affInfo);

                        if (OnlineReporter.isDebugReport()) {
                            AdEventReporter.reportLoadOk(
                                    config.getAdType() == AdType.REWARDVIDEO,
                                    config.getPlacement(),
                                    affInfo.affName,
                                    key + " is exist in loaded adapter list, it is valid.",
                                    temp.getRequestId());
                        }
                        return;
                    } else {
                        if (OnlineReporter.isDebugReport()) {
                            AdEventReporter.reportLoad(
                                    config.getAdType() == AdType.REWARDVIDEO,
                                    config.getPlacement(),
                                    affInfo.affName,
                                    key + " is exist in loading adapter list, don't load again. mLoadingAds size:"
                                            + loadingAdapters.size(),
                                    temp.getRequestId());
                        }
                        return;
                    }
                }
            }

            BaseAdAdapter adAdapter = null;
            // 缓存广告适配器集合
            synchronized (cachedAdapters) {
                // A valid cached adapter is promoted straight to loaded without calling load.
                if (cachedAdapters.containsKey(key)) {
                    adAdapter = cachedAdapters.get(key);
                }

                if (adAdapter != null && adAdapter.isAdValid()) {
                    adAdapter.generateRequestId();

                    loadedAdapters.put(key, adAdapter);
                    loadingAdapters.remove(key);
                    loadCallback.onLoaded(affInfo);

                    if (OnlineReporter.isDebugReport()) {
                        AdEventReporter.reportLoadOk(
                                config.getAdType() == AdType.REWARDVIDEO,
                                config.getPlacement(),
                                affInfo.affName,
                                key + " is exist in cached adapter list, so got it soon.",
                                adAdapter.getRequestId());
                    }
                    return;
                }
            }

            // adAdapter is null only when the key has no cached entry. A cached but invalid
            // adapter skips the factory and is loaded again below.
            if (adAdapter == null) {
                AdType adType = config.getAdType();
                AdapterFactory factory = AdapterFactory.getFactory(adType);

                adAdapter = factory.createAdapter(
                        UPAdsSdk.getContext(),
                        affInfo.affName);
                
                // On failure the key is never marked loading and no timeout is armed, so only this
                // caller hears the error.
                if (adAdapter == null) {
                    loadCallback.onError(affInfo, "adapter_factory_return_null");
                    if (OnlineReporter.isDebugReport()) {
                        AdEventReporter.reportLoadNok(
                                config.getAdType() == AdType.REWARDVIDEO,
                                config.getPlacement(),
                                affInfo.affName,
                                "adapter_factory_return_null, maybe context:"
                                        + UPAdsSdk.getContext(), "");
                    }
                    return;
                }

                cachedAdapters.put(affInfo.getKey(), adAdapter);
            }

            adAdapter.setAffInfo(affInfo);
            // The key must be in the loading map before the timeout is armed and load starts,
            // because the timer and the inner callback both test and clear this entry.
            loadingAdapters.put(key, adAdapter);

            // 设定一分钟的加载超时时间
            scheduleTimeout(key);

            SdkLogger.logDebugRaw("LoadManager " + key + ": load开始");
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put(ParamKeys.KEY_AFF_NAME,
                        URLEncoder.encode(affInfo.affName, ConfigLoader.ENCODING));
                map.put(ParamKeys.KEY_PLACEMENT, config.getPlacement());
                AnalysisReporter.getInstance().setEventName(
                        buildEventName(config, ParamKeys.ACTION_LOAD))
                        .addHashParams(map).send();
            } catch (Throwable ignore) {
            }

            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportLoad(
                        config.getAdType() == AdType.REWARDVIDEO,
                        config.getPlacement(),
                        affInfo.affName,
                        "begin to load ad, the mLoadingAds size:"
                                + loadingAdapters.size(),
                        adAdapter.getRequestId());
            }

            // The inner callback receives a token string that is used as the key for the loading,
            // cached and callback maps.
            adAdapter.load(new LoadCallback<String>() {
                @Override
                public void onLoaded(final String adToken) {
                    SdkLogger.logInfo("LoadManager LoadCallback: " +
                            adToken + " onLoaded，加载成功");
                    // Leaving the loading map first makes the pending timeout a no-op for this
                    // load.
                    loadingAdapters.remove(adToken);

                    // The adapter to store is read from the cached map rather than taken from the
                    // local variable; with no cached entry, nothing is stored and no one is
                    // notified.
                    BaseAdAdapter temp = cachedAdapters.get(adToken);
                    if (temp == null) {
                        return;
                    }

                    temp.generateRequestId();

                    temp.setLoadedTimestamp(System.currentTimeMillis());
                    loadedAdapters.put(adToken, temp);

                    // Clearing the failure mark lets the next failure of this key send its
                    // analytics event again.
                    errorKeys.remove(key);
                   
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(ParamKeys.KEY_AFF_NAME,
                                URLEncoder.encode(affInfo.affName, ConfigLoader.ENCODING));
                        map.put(ParamKeys.KEY_PLACEMENT, config.getPlacement());
                        map.put(ParamKeys.KEY_ADAPTER_ID, temp.getRequestId());

                        // Load cost is reported only for reward video adapters.
                        if (config.getAdType() == AdType.REWARDVIDEO
                                && temp instanceof BaseRewardAdapter) {
                            long loadCostTimeMills = ((BaseRewardAdapter) temp).getLoadDuration();
                            map.put(ParamKeys.KEY_LOAD_COST, loadCostTimeMills + "");
                        }

                        AnalysisReporter.getInstance().setEventName(
                                buildEventName(config, ParamKeys.ACTION_LOAD_SUCCESS))
                                .addHashParams(map).send();
                    } catch (Throwable ignore) {
                    }

                    if (OnlineReporter.isDebugReport()) {
                        AdEventReporter.reportLoadOk(
                                config.getAdType() == AdType.REWARDVIDEO,
                                config.getPlacement(),
                                affInfo.affName,
                                "load success, callback.onLoaded() will runOnWorkThread after 150 ms.",
                                temp.getRequestId());
                    }

                    // Notifies every callback for the key 150 ms later on a background thread.
                    // Because the try wraps the whole loop, an exception from one callback skips
                    // the remaining ones.
                    ThreadHelper.runOnBackgroundDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<LoadCallback> callbacks
                                        = loadCallbacks.get(adToken);
                                if (callbacks != null && !callbacks.isEmpty()) {
                                    for (LoadCallback callback : callbacks) {
                                        callback.onLoaded(affInfoByKey.get(adToken));
                                    }
                                }
                            } catch (Throwable e) {
                                if (OnlineReporter.isDebugReport()) {
                                    AdEventReporter.reportLoadNok(
                                            config.getAdType()
                                                    == AdType.REWARDVIDEO,
                                            config.getPlacement(),
                                            affInfo.affName,
                                            "after load success, callback.onLoaded() runOnWorkThread exception:" + e,
                                            null);
                                }
                            }
                        }
                    }, 150);
                }

                @Override
                public void onError(final String adToken, final String message) {
                    SdkLogger.logWarning("LoadManager LoadCallback: " + key +
                            " onError，加载失败\n失败信息: " + message);
                    // Only the loading entry is cleared; the loaded and cached entries for the key
                    // are left as they are.
                    loadingAdapters.remove(adToken);

                    try {
                        if (!errorKeys.containsKey(key)) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put(ParamKeys.KEY_AFF_NAME, URLEncoder.encode(affInfo.affName,
                                    ConfigLoader.ENCODING));
                            map.put(ParamKeys.KEY_PLACEMENT, config.getPlacement());
                            AnalysisReporter.getInstance().setEventName(
                                    buildEventName(config, ParamKeys.ACTION_LOAD_FAIL))
                                    .addHashParams(map).send();
                        }
                        errorKeys.put(key, "");
                    } catch (Throwable ignore) {
                    }

                    if (OnlineReporter.isDebugReport()) {
                        AdEventReporter.reportLoadNok(
                                config.getAdType() == AdType.REWARDVIDEO,
                                config.getPlacement(),
                                affInfo.affName,
                                "load fail, message: " + message +
                                        ", callback.onError() will runOnWorkThread after 150 ms.",
                                null);
                    }

                    // Failure notifications go out 250 ms later, with the same rule that an
                    // exception stops the rest of the loop.
                    ThreadHelper.runOnBackgroundDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<LoadCallback> callbacks
                                        = loadCallbacks.get(adToken);
                                if (callbacks != null && !callbacks.isEmpty()) {
                                    for (LoadCallback callback : callbacks) {
                                        callback.onError(affInfoByKey.get(adToken), message);
                                    }
                                }
                            } catch (Throwable e) {
                                if (OnlineReporter.isDebugReport()) {
                                    AdEventReporter.reportLoadNok(
                                            config.getAdType()
                                                    == AdType.REWARDVIDEO,
                                            config.getPlacement(),
                                            affInfo.affName,
                                            "after load fail, callback.onError() runOnWorkThread exception:" + e,
                                            null);
                                }
                            }
                        }
                    }, 250);
                }

                @Override
                public void onPrice(final String adToken, final double price) {
                    // Prices are forwarded without delay on a worker thread, and callback
                    // exceptions are dropped.
                    ThreadHelper.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<LoadCallback> callbacks
                                        = loadCallbacks.get(adToken);
                                if (callbacks != null && !callbacks.isEmpty()) {
                                    for (LoadCallback callback : callbacks) {
                                        callback.onPrice(affInfoByKey.get(adToken), price);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {
            // Any exception from the steps above is swallowed here; it is reported only when debug
            // reporting is on.
            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportLoadNok(
                        config.getAdType() == AdType.REWARDVIDEO,
                        config.getPlacement(),
                        affInfo.affName,
                        "putAdToLoad() has an exception:" + e,
                        null);
            }
        }
    }

    /**
     * Returns with loadCallback added to the key's list exactly once. A missing or empty list is
     * replaced by a new one, and a callback already present by equals is not added again.
     */
    private void addLoadCallback(String key, LoadCallback loadCallback) {
        CopyOnWriteArrayList<LoadCallback> callbacks = loadCallbacks.get(key);
        if (callbacks == null || callbacks.isEmpty()) {
            callbacks = new CopyOnWriteArrayList<>();
        }
        if (!callbacks.contains(loadCallback)) {
            callbacks.add(loadCallback);
        }
        loadCallbacks.put(key, callbacks);
    }

    /**
     * Runs 60,000 ms later and does nothing if the key already left the loading map through
     * success, error, a lost bid or cleanup, or if a later load of the key has started. A key still
     * listed as loading gets onLoaded if it is also in the loaded map by then, otherwise a timeout
     * error.
     */
    private void scheduleTimeout(final String key) {
        // A fresh object gives each load its own identity. Arming a later timeout for the same key
        // replaces the stored token, which turns the earlier timer into a no-op.
        final Object load = new Object();
        currentLoads.put(key, load);
        ThreadHelper.runOnBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // remove(key, load) succeeds only if this load's token is still current, and it
                // also clears the token. For example, if load A starts at 0 s, fails, and load B
                // starts at 10 s, A's timer at 60 s finds B's token and does nothing.
                if (currentLoads.remove(key, load) && loadingAdapters.containsKey(key)) {
                    loadingAdapters.remove(key);

                    CopyOnWriteArrayList<LoadCallback> callbacks
                            = loadCallbacks.get(key);

                    if (callbacks != null && !callbacks.isEmpty()) {
                        if (loadedAdapters.containsKey(key)) {
                            for (LoadCallback callback : callbacks) {
                                callback.onLoaded(affInfoByKey.get(key));
                            }
                        } else {
                            for (LoadCallback callback : callbacks) {
                                callback.onError(affInfoByKey.get(key), "adapter load time out");
                            }
                        }
                    }
                }
            }
        }, 60 * 1000);
    }

    /**
     * Returns the live map itself, so changes made by callers alter this manager's state.
     */
    public Map<String, BaseAdAdapter> getLoadedAdapters() {
        return loadedAdapters;
    }

    public BaseAdAdapter getLoadedAdapter(String adToken) {
        return loadedAdapters.get(adToken);
    }

    /**
     * An entry whose adapter reports invalid is left in place; putAdToLoad drops it the next time
     * that key is requested. Valid entries and absent keys are removed.
     */
    public void removeLoadedAdapter(String key) {
        BaseAdAdapter adAdapter = loadedAdapters.get(key);
        if (adAdapter != null && !adAdapter.isAdValid()) {
            return;
        }

        loadedAdapters.remove(key);
    }

    /**
     * A lost bid removes the key from the loading map, which disarms its timeout and lets the next
     * putAdToLoad start a fresh load.
     */
    public void onBiddingResult(String key, boolean biddingSuccess) {
        BaseAdAdapter adAdapter = cachedAdapters.get(key);
        if (adAdapter != null) {
            adAdapter.onBiddingResult(biddingSuccess);
        }

        if (!biddingSuccess) {
            // 竞价失败，清理
            loadingAdapters.remove(key);
        }
    }

    /**
     * Drops loading and loaded entries for keys present in the previous config but not the current
     * one; cached adapters and callbacks stay. For example, previous {a, b, c} and current {b, c,
     * d} drop only a. removeAll matches entries by AffInfo.equals and modifies the returned
     * previous list.
     */
    public void removeStaleAdapters() {
        ArrayList<AffInfo> previousList
                = AdConfigManager.getInstance().getPreviousAffInfos();
        ArrayList<AffInfo> currentList
                = AdConfigManager.getInstance().getCurrentAffInfos();
        // previousList - currentList：从第一个集合中删除第二个集合也包含的元素
        previousList.removeAll(currentList);

        // 清理已不在当前配置中的加载中和已加载适配器
        for (AffInfo affInfo : previousList) {

            if (loadingAdapters != null && !loadingAdapters.isEmpty()) {
                loadingAdapters.remove(affInfo.getKey());
            }

            if (loadedAdapters != null && !loadedAdapters.isEmpty()) {
                loadedAdapters.remove(affInfo.getKey());
            }
        }
    }

    /**
     * Returns "_NEW_IL_" + action for interstitial ads and "_NEW_RDA_" + action for reward video
     * ads. Other ad types, or any exception, yield an empty string.
     */
    private String buildEventName(AdPlacement config, String action) {
        try {
            if (config.getAdType() == AdType.INTERSTITIAL) {
                return "_NEW_IL_" + action;
            } else if (config.getAdType() == AdType.REWARDVIDEO) {
                return "_NEW_RDA_" + action;
            } else {
                return "";
            }
        } catch (Throwable ignore) {
            return "";
        }
    }
}
