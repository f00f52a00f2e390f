package com.up.ads.loading.item;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.BuildConfig;
import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.adapter.AdNetworks.AdInfo;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.connectivity.ConnectivityListener;
import com.up.ads.connectivity.ConnectivityMonitor;
import com.up.ads.eucheck.callback.ResultCallback;
import com.up.ads.listener.SpiderListener;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.manager.LoadManager;
import com.up.ads.loading.strategy.StrategyFactory;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.storage.ResDownloader;
import com.up.ads.tool.SdkLogger;
import com.up.ads.wrapper.icon.UPIconAdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad config: fetched from the server (or the cached copy), parsed into placements and the
 * global settings, and the start of ad loading once it and the ad plug-ins are ready.
 * <p>
 * The config is one JSON object: "version", "group", "switches" (the public switches below by
 * name), "settings" (LoadConfig's), "platforms" (network name to platform name),
 * "placements" (per ad type, a list of placements with their "affs"), "innerAds" and "iconAds".
 */
public class AdConfigManager implements ConnectivityListener {
    private static AdConfigManager instance;

    public static boolean useFixedPlacement;
    public static boolean useDefaultPlacement;
    public static boolean useAltPlacement;

    public interface AffNameListener {
        void onAffNameReady(List<String> affNames, int countFlag);
    }

    public boolean loaded;
    public boolean interstitialEnabled;
    public boolean rewardVideoEnabled;
    public boolean delayFillEnabled;
    public boolean biddingOpen;
    public boolean rewardAuctionOpen;
    public boolean rewardFillOpen;
    public boolean interstitialAuctionOpen;
    public boolean interstitialFillOpen;
    public boolean preloadOnInit = true;
    public boolean preloadOnShow;
    public boolean clickTrackEnabled;
    public boolean biddingEnabled;
    public boolean needAutoDex;
    public boolean needDexLoad;
    public boolean needAdLoad = true;
    public boolean openReporting;

    private final Map<String, AdPlacement> placements = new ConcurrentHashMap<>();
    private final Map<String, String> platformNames = new ConcurrentHashMap<>();
    private ArrayList<AffInfo> previousAffInfos = new ArrayList<>();
    private ArrayList<AffInfo> currentAffInfos = new ArrayList<>();
    private final List<ShowCallback> configCallbacks = new CopyOnWriteArrayList<>();
    private final List<ConnectivityListener> networkListeners = new CopyOnWriteArrayList<>();
    private final List<AffNameListener> affNameListeners = new CopyOnWriteArrayList<>();
    private List<String> affNames;
    private int affNameCount;
    private boolean adTaskStarted;
    /**
     * Calls shouldLoadDexByAffName at construction: with dex loading by name off, loading never
     * waits for plug-ins.
     */
    private boolean dexReady = !shouldLoadDexByAffName();

    public static synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    /**
     * The placement under AdType + "_" + name, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends AdPlacement> T getPlacement(String key) {
        // Unchecked cast: asking for the wrong placement type fails with ClassCastException at the
        // caller.
        return (T) placements.get(key);
    }

    /**
     * Network adapters come from dex plug-ins chosen by the networks that the config names.
     */
    public boolean shouldLoadDexByAffName() {
        return BuildConfig.DEXLOADER && BuildConfig.MONITOR_CONFIG_AFFNAME;
    }

    public void addAffNameListener(AffNameListener listener) {
        affNameListeners.add(listener);
    }

    /**
     * The plug-ins of these networks are in: the ads that waited for them load.
     */
    public void setAffNames(List<String> names) {
        affNames = names;
        // Marks the plug-ins ready even for an empty list.
        loadPendingAds();
    }

    public void addConfigCallback(ShowCallback callback) {
        // Runs at once on the caller's thread when a config is in; otherwise it waits for the next
        // applyConfig.
        if (loaded) {
            callback.onShow();
        } else {
            configCallbacks.add(callback);
        }
    }

    public void addNetworkListener(ConnectivityListener listener) {
        ConnectivityMonitor.getInstance().addListener(this);
        ConnectivityMonitor.getInstance().register(UPAdsSdk.getContext());
        networkListeners.add(listener);
    }

    public void removeNetworkListener(ConnectivityListener listener) {
        networkListeners.remove(listener);
    }

    @Override
    public void onConnectivityChanged(boolean hasNetwork, boolean wifi) {
        for (ConnectivityListener listener : networkListeners) {
            listener.onConnectivityChanged(hasNetwork, wifi);
        }
    }

    public ArrayList<AffInfo> getPreviousAffInfos() {
        return new ArrayList<>(previousAffInfos);
    }

    public ArrayList<AffInfo> getCurrentAffInfos() {
        return new ArrayList<>(currentAffInfos);
    }

    /**
     * The name under which the auction service knows the network; "" where it does not.
     */
    public String getPlatformName(String adapterType) {
        String name = platformNames.get(adapterType);
        return name == null ? "" : name;
    }

    /**
     * Registers the ad object with the auction service; the listener hears the object's
     * "fn" (user_request_product) when the service answers "win", else on failure.
     */
    public void requestSpiderToken(final Map<String, Object> adObject, final SpiderListener listener) {
        // Read before the request; a missing "fn" becomes the text "null".
        final String fn = String.valueOf(adObject.get("fn"));
        RemoteConfigApi.reportCallback(UPAdsSdk.getContext(), new JSONObject(adObject).toString(),
                String.valueOf(adObject.get("at")), String.valueOf(adObject.get("nm")), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String ret) {
                        // Only the exact answer "win" succeeds; any other answer, null included,
                        // fails.
                        if ("win".equals(ret)) {
                            listener.onSuccess(fn);
                        } else {
                            listener.onFailed(fn);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        listener.onFailed(fn);
                    }
                });
    }

    /**
     * Asks the server for the config version, and for the config when it differs from the one in
     * use.
     */
    public void startConfigTask() {
        RemoteConfigApi.fetchVersion(new ResultCallback<String>() {
            @Override
            public void onSuccess(String version) {
                // Without a config in use, the fetch happens even when the versions match.
                if (!loaded || !version.equals(LoadConfig.getInstance().getConfigVer())) {
                    fetchConfig();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failed version check still fetches the config.
                fetchConfig();
            }
        });
    }

    private void fetchConfig() {
        AdEventReporter.reportConfigLoad("ad config requested");
        RemoteConfigApi.fetchConfigAndCache(new ResultCallback<String>() {
            @Override
            public void onSuccess(String config) {
                applyConfig(config);
            }

            @Override
            public void onFailed(Exception e) {
                SdkLogger.logWarning("ad config not fetched: " + e);
                AdEventReporter.reportConfigLoadNok("ad config not fetched: " + e);
            }
        });
    }

    /**
     * Uses a config read from the cache, unless the server's came first.
     */
    public void applyCachedConfig(String config) {
        if (!loaded) {
            applyConfig(config);
        }
    }

    public synchronized void applyConfig(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Map<String, AdPlacement> parsed = new ConcurrentHashMap<>();
            ArrayList<AffInfo> affs = new ArrayList<>();
            // getJSONObject throws without "placements", rejecting the whole config before
            // anything is written.
            JSONObject byType = json.getJSONObject("placements");
            for (AdType adType : AdType.values()) {
                JSONArray list = byType.optJSONArray(adType.name());
                for (int i = 0; list != null && i < list.length(); i++) {
                    AdPlacement placement = newPlacement(adType, list.getJSONObject(i));
                    // A later placement with the same type and name replaces the earlier one, but
                    // the affs of both stay in affs.
                    parsed.put(adType + "_" + placement.getPlacement(), placement);
                    affs.addAll(placement.getAffInfos());
                }
            }
            JSONObject switches = json.optJSONObject("switches");
            if (switches != null) {
                ConfigJson.fill(this, switches);
                // Missing switches read as false; without a "switches" object, these and the
                // filled fields keep their values.
                useFixedPlacement = switches.optBoolean("useFixedPlacement");
                useDefaultPlacement = switches.optBoolean("useDefaultPlacement");
                useAltPlacement = switches.optBoolean("useAltPlacement");
            }
            // Pushed even when "switches" was absent, in that case with the value already held.
            UpBaseSdk.setIsOpenReporting(openReporting);
            JSONObject platforms = json.optJSONObject("platforms");
            // Names are added or overwritten, never removed: a network dropped from the config
            // keeps its old name.
            for (Iterator<String> it = platforms == null ? null : platforms.keys(); it != null && it.hasNext(); ) {
                String network = it.next();
                platformNames.put(network, platforms.getString(network));
            }
            // Switches, platform names and LoadConfig are written before the placements swap
            // below, so a JSON error from here on leaves them new and the placements old.
            applySettings(json);
            // Read before loaded is set, so it is true only from the second applied config on,
            // when stale adapters are dropped.
            boolean refresh = loaded;
            placements.clear();
            placements.putAll(parsed);
            // On the first config the previous list is empty.
            previousAffInfos = currentAffInfos;
            currentAffInfos = affs;
            loaded = true;
            AdEventReporter.reportConfigLoadOk("ad config " + LoadConfig.getInstance().getConfigVer() + " applied");
            if (refresh) {
                LoadManager.getInstance().removeStaleAdapters();
            }
            ResDownloader.getInstance().syncResources();
            for (ShowCallback callback : configCallbacks) {
                // The copy-on-write list iterates a snapshot, so removing during the loop is
                // allowed and each callback runs once.
                configCallbacks.remove(callback);
                callback.onShow();
            }
            // Network names without duplicates, in first-seen order.
            List<String> names = new ArrayList<>();
            for (AffInfo aff : affs) {
                if (!names.contains(aff.affName)) {
                    names.add(aff.affName);
                }
            }
            // countFlag counts applied configs: 1 for the first, 2 for the next.
            affNameCount++;
            for (AffNameListener listener : affNameListeners) {
                listener.onAffNameReady(names, affNameCount);
            }
            // Loads only if startAdTask has run and the plug-ins are ready.
            loadIfReady();
        } catch (JSONException e) {
            SdkLogger.logError("bad ad config: " + e.getMessage());
            AdEventReporter.reportConfigLoadNok("bad ad config: " + e.getMessage());
        }
    }

    private static AdPlacement newPlacement(AdType adType, JSONObject json) throws JSONException {
        switch (adType) {
            case INTERSTITIAL:
                return new InterstitialPlacement(json);
            case REWARDVIDEO:
                return new RewardVideoPlacement(json);
            default:
                // Every type except interstitial and rewarded video becomes a BannerPlacement.
                return new BannerPlacement(adType, json);
        }
    }

    private static void applySettings(JSONObject json) throws JSONException {
        LoadConfig config = LoadConfig.getInstance();
        config.setConfigVer(json.optString("version"));
        config.setConfigGroup(json.optString("group"));
        JSONObject settings = json.optJSONObject("settings");
        if (settings == null) {
            settings = new JSONObject();
        }
        config.setOpenReady(settings.optBoolean("openReady"));
        config.setBiddingDelay(settings.optLong("biddingDelay"));
        config.setCallAuctionDelay(settings.optLong("callAuctionDelay"));
        config.setTimeoutTtl(settings.optLong("timeoutTtl"));
        config.setLogLevel(settings.optLong("logLevel"));
        config.setRetryTimes(settings.optInt("retryTimes"));
        JSONArray limits = settings.optJSONArray("retryLimit");
        // A missing array gives an empty one; [1000, 5000] gives {1000, 5000}; a non-number entry
        // throws and rejects the config.
        long[] retryLimit = new long[limits == null ? 0 : limits.length()];
        for (int i = 0; i < retryLimit.length; i++) {
            retryLimit[i] = limits.getLong(i);
        }
        config.setRetryLimit(retryLimit);
        config.setLocation(settings.optString("location"));
        JSONObject delays = settings.optJSONObject("adDelay");
        for (AdType adType : AdType.values()) {
            // Types absent from "adDelay" get no putAdDelay call, so an older delay is not cleared
            // here.
            if (delays != null && delays.has(adType.name())) {
                config.putAdDelay(adType, delays.getLong(adType.name()));
            }
        }
        // A missing resource URL or MD5 gives null, where the other strings give "".
        config.setInnerAdsResourceUrl(settings.optString("innerAdsResourceUrl", null));
        config.setInnerAdsResourceSize(settings.optLong("innerAdsResourceSize"));
        config.setInnerAdsResourceMd5(settings.optString("innerAdsResourceMd5", null));
        config.setMoreListTagName(settings.optString("moreListTagName"));
        config.setMoreListUrl(settings.optString("moreListUrl"));
        ArrayList<AdInfo> innerAds = new ArrayList<>();
        JSONArray inner = json.optJSONArray("innerAds");
        for (int i = 0; inner != null && i < inner.length(); i++) {
            AdInfo info = new AdInfo();
            ConfigJson.fill(info, inner.getJSONObject(i));
            innerAds.add(info);
        }
        config.setInnerAdInfos(innerAds);
        ArrayList<UPIconAdInfo> iconAds = new ArrayList<>();
        JSONArray icons = json.optJSONArray("iconAds");
        for (int i = 0; icons != null && i < icons.length(); i++) {
            UPIconAdInfo info = new UPIconAdInfo();
            ConfigJson.fill(info, icons.getJSONObject(i));
            iconAds.add(info);
        }
        config.setIconAdInfos(iconAds);
    }

    /**
     * Lets the interstitial and rewarded placements load once asked to.
     */
    public void startAdTask() {
        adTaskStarted = true;
        loadIfReady();
    }

    /**
     * The ads that waited for the plug-ins load now.
     */
    public void loadPendingAds() {
        dexReady = true;
        loadIfReady();
    }

    private void loadIfReady() {
        // Needs all three; whichever of startAdTask, loadPendingAds or applyConfig comes last
        // starts the load, and each later call loads again.
        if (!adTaskStarted || !dexReady || !loaded) {
            return;
        }
        Context context = UPAdsSdk.getContext();
        for (AdPlacement placement : placements.values()) {
            // Banner-type placements are never loaded here.
            if (placement.getAdType() == AdType.INTERSTITIAL || placement.getAdType() == AdType.REWARDVIDEO) {
                StrategyFactory.getStrategy(placement).load(context);
            }
        }
    }

    /**
     * Loads every interstitial and rewarded placement at once.
     */
    public void loadAdsManually() {
        // Ignores adTaskStarted and dexReady, and preloads rather than loads.
        if (!loaded) {
            return;
        }
        Context context = UPAdsSdk.getContext();
        for (AdPlacement placement : placements.values()) {
            if (placement.getAdType() == AdType.INTERSTITIAL || placement.getAdType() == AdType.REWARDVIDEO) {
                StrategyFactory.getStrategy(placement).preload(context);
            }
        }
    }

    /**
     * Back in the app: a changed config is fetched, and the placements fill up.
     */
    public void onAppFocus() {
        // Does nothing before the SDK is inited.
        if (UPAdsSdk.isInited()) {
            startConfigTask();
            loadIfReady();
        }
    }
}
