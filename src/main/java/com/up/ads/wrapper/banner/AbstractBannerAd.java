/*
 * Rotates banner ads from several ad networks for one placement. It looks up the placement config
 * and copies its network list. fillBannerList then keeps up to mInitNumber adapters in
 * mBannerList, and loadBannerList loads them on a background thread. The first successful load
 * either shows that banner or starts a fixed-rate timer that swaps in the next loaded banner.
 * Failures replace the failed adapter with the next network in the cycle. Per-network failure
 * counts pause a network after repeated errors. Loads wait for connectivity, or for Wi‑Fi, through
 * a network listener.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.adapter.banner.BannerCallback;
import com.up.ads.adapter.banner.BannerListener;
import com.up.ads.adapter.banner.AdapterFactory;
import com.up.ads.adapter.banner.impl.BannerAdapter;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.DeviceInfo;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.BannerPlacement;
import com.up.ads.connectivity.ConnectivityListener;
import com.up.ads.loading.item.ShowCallback;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.report2.OnlineReporter;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 横幅广告，从广告配置中匹配当前横幅广告的联盟列表(affInfos)，
 * 同时加载的联盟个数由 mInitNumber 控制。<br>
 * 加载失败的联盟会从列表中移除，并按顺序补充下一个联盟继续加载；<br>
 * 联盟索引到达列表末尾后从头开始循环；<br>
 * 连续失败 10 次的联盟暂停加载 30 分钟。<br>
 */
abstract class AbstractBannerAd implements ConnectivityListener {

    /**
     * Held weakly, so mContext.get() can return null once the context has been collected; both the
     * adapter factory and the parent layout are built from it.
     */
    private WeakReference<Context> mContext;
    private BannerPlacement mConfig;
    private String mPlacement;
    private RelativeLayout mParentView;

    /**
     * Optional; every use is null-checked, so display and click callbacks are simply skipped when
     * no listener is set.
     */
    private UPBannerAdListener mUpBannerAdListener;
    /**
     * One worker thread runs the rotation timer. destroy() shuts it down and nulls it, and
     * startTimer() recreates it if it is null.
     */
    private ScheduledThreadPoolExecutor mScheduledThread = new ScheduledThreadPoolExecutor(1);
    private boolean mFirstLoaded = true; //第一轮首次加载
    private boolean isAddNetworkListener; //是否添加了网络状态监听器
    private boolean isWaitNetworkAvailable; //网络不可用时，等待网络可用
    /**
     * Capped in initBannerAd to the number of configured networks, so a config value of 3 with 2
     * networks gives 2.
     */
    private int mInitNumber; //同时加载的联盟个数
    /**
     * Local copy of the config's network list; fillBannerList indexes into it cyclically through
     * mNextLoadIndex.
     */
    private ArrayList<AffInfo> mAllAffInfos = new ArrayList<>();
    private int mNextLoadIndex; //下一个要加载的联盟索引
    /**
     * Counts the networks visited during one fill pass, which bounds the recursion to one full
     * cycle of mAllAffInfos. Callers reset it to 0 before each fill.
     */
    private int mRecursionCount; //递归填充控制次数
    /**
     * The adapter whose view is attached to mParentView. It is destroyed when replaced in
     * showAdView or in destroy().
     */
    private BannerAdapter mCurrentBanner;
    /**
     * Written from background load callbacks and the timer thread while loadBannerList iterates
     * it; the copy-on-write list lets iteration run over a snapshot.
     */
    private List<BannerAdapter> mBannerList = new CopyOnWriteArrayList<BannerAdapter>();
    /**
     * Keyed by network name. A success resets the count to 0 and each failure adds 1.
     */
    private Map<String, Integer> mFailedMap = new ConcurrentHashMap<>(); //加载失败计数
    /**
     * Set the first time a network is found at 10 failures, to now plus 30 minutes (1,800,000 ms).
     * It is removed once that time has passed.
     */
    private Map<String, Long> mResumeLoadMap = new ConcurrentHashMap<>(); // 联盟继续加载的时间戳

    /**
     * While true, the rotation timer skips its tick, so the shown banner stays and nothing is
     * removed or reloaded.
     */
    private boolean isBannerHidden;

    /**
     * Selects the config key prefix in initBannerAd and the ad type given to each adapter. It is
     * called from the constructor, so implementations must not depend on subclass fields.
     */
    public abstract AdType getAdType();

    protected AbstractBannerAd(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // 分容错处理 上层传参有可能非activity类型的情况
        if (!(context instanceof Activity)) {
            // A non-Activity context is replaced by the SDK's global context before it is stored.
            context = UPAdsSdk.getContext();
        }

        this.mContext = new WeakReference<>(context);
        this.mPlacement = placement;
        initBannerAd();
    }

    protected AbstractBannerAd(Activity activity, String placement) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        this.mContext = new WeakReference<>(activity);
        this.mPlacement = placement;
        initBannerAd();

    }


    /**
     * Registers a callback that reruns initBannerAd when AdConfigManager signals it. This is how a
     * placement whose config was missing at construction starts loading later.
     */
    private void createBannerConfigListener() {
        AdConfigManager.getInstance().addConfigCallback(new ShowCallback() {
            @Override
            public void onShow() {
                initBannerAd();
            }
        });
    }

    /**
     * Resolves the placement config and resets the rotation state. It fills the first batch of
     * adapters, then posts mRunnable to the main thread after the per-type delay. It runs from the
     * constructors and again from the config callback.
     */
    private void initBannerAd() {

        try {

            // In fixed-placement mode the caller's placement is ignored and overwritten, so later
            // reports use the fixed name.
            if (AdConfigManager.useFixedPlacement) {
                mConfig = AdConfigManager.getInstance()
                        .getPlacement(getAdType() + "_" + ParamKeys.FIXED_PLACEMENT);
                mPlacement = ParamKeys.FIXED_PLACEMENT;
            } else {
                mConfig = AdConfigManager.getInstance()
                        .getPlacement(getAdType() + "_" + mPlacement);
            }

            // With no config the method returns before creating mParentView or scheduling loads.
            // getBannerView then returns a GONE view.
            if (mConfig == null) {
                HashMap<String, String> hashParams = new HashMap<>();
                hashParams.put(ParamKeys.KEY_AD_TYPE,
                        getAdType() == AdType.BANNER ? ParamKeys.AD_TYPE_BANNER
                                : ParamKeys.AD_TYPE_RECTANGLE);
                hashParams.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_CONFIG_NOT_FOUND)
                        .addHashParams(hashParams).send();

                SdkLogger.logErrorPrefixed("横幅广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
                createBannerConfigListener();

                if (OnlineReporter.isDebugReport()) {
                    AdEventReporter.reportBannerLoadFail(mPlacement, null, ParamKeys.MSG_NO_CONFIG,
                            null);
                }
                return;
            }

            mAllAffInfos.clear();
            mAllAffInfos.addAll(mConfig.getAffInfos());

            // Example: initNumber 2 and networks [A, B, C] give a first fill of A and B. The next
            // fill starts at C and then wraps to A.
            mInitNumber = mConfig.getInitNumber();
            if (mInitNumber > mAllAffInfos.size()) {
                mInitNumber = mAllAffInfos.size();
            }

            // Clears the previous round's adapters, index and recursion count so a re-init starts
            // from the first network.
            mBannerList.clear();
            mNextLoadIndex = 0;
            mRecursionCount = 0;
            fillBannerList();

            // Created only once, so a view the host has already attached keeps receiving banners
            // across re-inits.
            if (mParentView == null) {
                mParentView = new RelativeLayout(mContext.get());
            }

            long mills = LoadConfig.getInstance().getAdDelay(getAdType());

            ThreadHelper.runOnMainDelayed(mRunnable, mills);
        } catch (Throwable e) {
            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportBannerLoadFail(mPlacement, null,
                        ParamKeys.MSG_INIT_ERROR + e, null);
            }

            SdkLogger.logErrorPrefixed("横幅广告位" + mPlacement + "初始化发生错误，请稍后重试");
        }
    }


    public void setUpBannerAdListener(UPBannerAdListener advanceAdListener) {
        this.mUpBannerAdListener = advanceAdListener;
    }

    /**
     * Returns the same container on every call. Visibility is decided from the time since SDK init
     * and the trigger's show delay.
     */
    public View getBannerView() {

        if (mParentView == null) {
            mParentView = new RelativeLayout(mContext.get());
        }

        try {
            if (mConfig == null) {
                mParentView.setVisibility(View.GONE);
                return mParentView;
            }

            // Example: delayShow 5000 ms and a call 3000 ms after SDK init give GONE. showAdView
            // rechecks the delay when a banner is attached later.
            if ((System.currentTimeMillis() - UPAdsSdk.getInitTimestamp())
                    >= mConfig.getTrigger().getDelayShow()) {
                mParentView.setVisibility(View.VISIBLE);
            } else {
                mParentView.setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {}

        return mParentView;
    }

    /**
     * Reacts only to connected events. A disconnect is ignored, because loadBanner registers this
     * listener itself when it finds no network.
     */
    @Override
    public void onConnectivityChanged(boolean connected, boolean iswifi) {
        if (connected) {
            // The 300 ms delay posts the reload to the main thread. The listener is removed once a
            // reload is posted, so it fires at most once per registration.
            if (isWaitNetworkAvailable) {
                isWaitNetworkAvailable = false;

                ThreadHelper.runOnMainDelayed(mRunnable, 300);
            } else {
                // 当网络正常，走到这里 说明是网络变化才执行的，而且只执行wifi网络情况下
                if (iswifi) {
                    ThreadHelper.runOnMainDelayed(mRunnable, 300);
                } else {
                    // A Wi-Fi-only placement keeps waiting for Wi-Fi.
                    return;
                }

            }

            // Reached only after a reload was posted. Clearing the flag lets loadBanner register
            // the listener again the next time it must wait.
            isAddNetworkListener = false;
            AdConfigManager.getInstance().removeNetworkListener(this);
        }
    }

    /**
     * Shared entry point for delayed loads from init and connectivity changes. Errors are
     * swallowed so an adapter exception does not leave the posted task.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                loadBannerList();
            } catch (Throwable ignored) {}
        }
    };

    /**
     * Skips adapters that are already loaded or destroyed, then checks network rules before
     * starting an asynchronous load.
     */
    private void loadBanner(final BannerAdapter banner) {
        if (banner.isLoaded() || banner.isDestroyed()) {
            return;
        }

        // With no connection, a flag is set and a network listener is registered once. The reload
        // is then resumed by onConnectivityChanged instead of being dropped.
        if (!Util.isNetworkAvailable(UPAdsSdk.getContext())) {
            isWaitNetworkAvailable = true;
            if (!isAddNetworkListener) {
                isAddNetworkListener = true;
                AdConfigManager.getInstance().addNetworkListener(this);
            }
            return;
        }

        // A Wi‑Fi-only placement on another network registers the listener without setting
        // isWaitNetworkAvailable. The reload then happens only when a change reports Wi‑Fi.
        String netType = DeviceInfo.getNetworkType(UPAdsSdk.getContext());
        if (mConfig.isOnlyWifi() && !netType.equals(ParamKeys.NET_TYPE_WIFI)) {
            if (!isAddNetworkListener) {
                isAddNetworkListener = true;
                AdConfigManager.getInstance().addNetworkListener(this);
            }
            return;
        }

        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {

                // Created per load attempt and bound to this adapter. The same callback is invoked
                // by hand below when load() throws.
                BannerCallback bannerLoadCallback = new BannerCallback() {

                    @Override
                    public void onLoaded() {
                        try {
                            if (OnlineReporter.isDebugReport()) {
                                AffInfo affInfo = banner.getAffInfo();
                                AdEventReporter.reportBannerLoadOk(mPlacement, affInfo.adId,
                                        ParamKeys.MSG_FIRST_LOADED + mFirstLoaded
                                        + ", mInitNumber:" + mInitNumber, null);
                            }


                            SdkLogger.logInfo("BannerAd: " + mPlacement + ": onLoaded " + banner
                                    .getAffInfo().affName);

                            // Only the first success after init acts here. With two or more slots
                            // the timer takes over display; with one slot the banner is shown
                            // directly.
                            if (mFirstLoaded) {
                                mFirstLoaded = false;

                                if (mInitNumber >= 2) {
                                    startTimer();
                                } else {
                                    showAdView(banner);
                                }
                            }

                            // A success resets the network's consecutive-failure count to 0.
                            updateFailedCount(banner.getAffInfo().affName, true);
                        } catch (Throwable ignored) {}

                    }

                    @Override
                    public void onFailed(String message) {
                        try {
                            if (OnlineReporter.isDebugReport()) {
                                AffInfo affInfo = banner.getAffInfo();
                                AdEventReporter.reportBannerLoadFail(mPlacement, affInfo.adId,
                                        ParamKeys.MSG_LOAD_ERROR + message, null);
                            }

                            SdkLogger.logWarning(
                                    "BannerAd: " + mPlacement + ": onError " + banner.getAffInfo()
                                            .affName + ", message is " + message);
                            // The failed adapter leaves the list. A fresh fill pass then adds the
                            // next network from the current index, and every list entry is loaded
                            // again; already loaded ones return early.
                            mBannerList.remove(banner);
                            mRecursionCount = 0;
                            fillBannerList();
                            loadBannerList();
                            // Done after the refill, so the count rises only after this fill pass.
                            // The 10-failure pause applies from the next fill pass.
                            updateFailedCount(banner.getAffInfo().affName, false);
                        } catch (Throwable ignored) {}
                    }
                };

                try {
                    SdkLogger.logInfo(
                            "BannerAd: " + mPlacement + "，联盟" + banner.getAffInfo().affName
                            + "开始加载");
                    banner.load(bannerLoadCallback);
                    if (OnlineReporter.isDebugReport()) {
                        AffInfo affInfo = banner.getAffInfo();
                        AdEventReporter.reportBannerLoad(mPlacement, affInfo.adId,
                                ParamKeys.MSG_INIT_NUMBER + mInitNumber
                                + ParamKeys.MSG_LIST_SIZE + mBannerList.size()
                                + ", affinfo size:"
                                + mAllAffInfos.size(), null);

                    }
                } catch (Throwable e) {
                    // Marked unloaded before the failure path runs, so the adapter is treated the
                    // same as one that reported onFailed.
                    banner.markUnloaded();
                    bannerLoadCallback.onFailed(e.getMessage());

                    if (OnlineReporter.isDebugReport()) {
                        AffInfo affInfo = banner.getAffInfo();
                        AdEventReporter.reportBannerLoadFail(mPlacement, affInfo.adId,
                                ParamKeys.MSG_LOAD_EXCEPTION + e, null);
                    }
                }
            }
        });
    }

    /**
     * Swaps the displayed banner on the main thread. It removes the old view, destroys the
     * previous adapter, adds the new view centered horizontally, and reports display only if the
     * show delay has elapsed.
     */
    private void showAdView(final BannerAdapter banner) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mParentView != null) {
                        mParentView.removeAllViews();

                        // The previous adapter is destroyed only after its view is detached; the
                        // new adapter then becomes current.
                        if (mCurrentBanner != null) {
                            mCurrentBanner.destroy();
                        }

                        mCurrentBanner = banner;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mParentView.addView(banner.getView(), params);

                        // The view is attached either way, but it stays GONE and onDisplayed is
                        // not called until delayShow ms after SDK init.
                        if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() >= mConfig
                                .getTrigger().getDelayShow()) {
                            mParentView.setVisibility(View.VISIBLE);

                            if (mUpBannerAdListener != null) {
                                mUpBannerAdListener.onDisplayed();
                            }

                            if (OnlineReporter.isDebugReport()) {
                                AffInfo affInfo = banner.getAffInfo();
                                AdEventReporter.reportBannerShow(mPlacement, affInfo.adId,
                                        ParamKeys.MSG_DISPLAYED + mInitNumber, null);
                            }
                            try {
                                HashMap<String, String> hashParams = new HashMap<>();
                                // The ad id is URL-encoded with the loader's encoding and only
                                // added when present. The placement is always sent.
                                if (banner != null && banner.getAffInfo() != null
                                    && banner.getAffInfo().adId != null) {
                                    hashParams.put(ParamKeys.KEY_AD_ID, URLEncoder
                                            .encode(banner.getAffInfo().adId,
                                                    ConfigLoader.ENCODING));
                                }
                                hashParams.put(ParamKeys.KEY_PLACEMENT, mPlacement);

                                AnalysisReporter.getInstance().setEventName(ParamKeys
                                        .EVENT_BANNER_SHOW)
                                        .addHashParams(hashParams).send();
                            } catch (Throwable ignored) {}

                        } else {
                            mParentView.setVisibility(View.GONE);
                        }
                    }
                } catch (Throwable ignored) {}

            }
        };

        ThreadHelper.runOnMain(runnable);
    }

    /**
     * Posted to the main thread so it runs in order with pending showAdView tasks.
     */
    public void destroy() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentBanner != null) {
                    mCurrentBanner.destroy();
                    mCurrentBanner = null;
                }

                // After shutdown the executor is nulled, so a later startTimer call creates a new
                // one.
                if (mScheduledThread != null) {
                    mScheduledThread.shutdown();
                    mScheduledThread = null;
                }
            }
        };

        ThreadHelper.runOnMain(runnable);
    }

    public boolean isBannerHidden() {
        return isBannerHidden;
    }

    /**
     * Checked by the rotation timer on each tick, so hiding pauses both rotation and list refills.
     */
    public void setBannerHide(boolean hide) {
        this.isBannerHidden = hide;
    }

    /**
     * Schedules rotation with no initial delay and a period of the config's reload value in
     * seconds. Each tick shows the first entry that has loaded, then removes the entry held in
     * banner, refills and reloads.
     */
    void startTimer() {
        if (mScheduledThread == null) {
            mScheduledThread = new ScheduledThreadPoolExecutor(1);
        }

        try {
            mScheduledThread.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isBannerHidden) {
                            return;
                        }

                        BannerAdapter banner = null;

                        // Scans in list order, so the oldest loaded adapter is shown first.
                        for (int i = 0; i < mBannerList.size(); ++i) {

                            banner = mBannerList.get(i);

                            if (banner != null && banner.wasLoaded()) {
                                showAdView(banner);
                                break;
                            }
                        }

                        // The removed adapter is not destroyed here. A shown one becomes
                        // mCurrentBanner and is destroyed when the next banner replaces it.
                        if (banner != null) {
                            mBannerList.remove(banner);
                            mRecursionCount = 0;
                            fillBannerList();
                            loadBannerList();
                        }
                    } catch (Throwable ignored) {}
                }

            }, 0, mConfig.getReloadTimes(), TimeUnit.SECONDS);
        } catch (Throwable ignored) {}
    }

    /**
     * 按 mInitNumber 填充待加载的联盟广告列表，跳过无法创建的联盟以及处于暂停期的失败联盟。
     */
    void fillBannerList() {
        // Stops once the list holds mInitNumber adapters. With no networks mInitNumber is 0, so it
        // returns at once and the list is never indexed.
        if (mBannerList.size() >= mInitNumber) {
            return;
        }

        // Each recursive step visits one network. Stopping after mAllAffInfos.size() steps keeps
        // one pass from cycling forever when every network is skipped.
        if (mRecursionCount >= mAllAffInfos.size()) {
            return; //大于等于联盟个数的话不递归加载
        }

        AffInfo affInfo = mAllAffInfos.get(mNextLoadIndex);

        // A null result means no adapter is available for that network name. The index moves on
        // and the next network is tried.
        BannerAdapter banner = AdapterFactory.create(mContext.get(), affInfo.affName);

        if (banner == null) {
            upNextLoadIndex();
            mRecursionCount++;

            fillBannerList();
            return;
        }

        //已创建失败次数控制
        if (mFailedMap.containsKey(affInfo.affName) && mFailedMap.get(affInfo.affName) >= 10) {
            // A network at 10 or more failures is skipped until its resume time. The first time it
            // is seen, the resume time is set to now plus 30 minutes.
            if (!mResumeLoadMap.containsKey(affInfo.affName)
                    || System.currentTimeMillis() <= mResumeLoadMap.get(affInfo.affName)) {
                if (!mResumeLoadMap.containsKey(affInfo.affName)) {
                    mResumeLoadMap.put(affInfo.affName, System.currentTimeMillis() + 30 * 60 * 1000);
                }

                upNextLoadIndex();
                mRecursionCount++;

                fillBannerList();

                return;
            }

            // Once the pause has ended, the network is loaded again with its count reset to 0, so
            // it needs 10 fresh failures to pause again.
            mResumeLoadMap.remove(affInfo.affName);
            mFailedMap.put(affInfo.affName, 0);
        }

        banner.setAffInfo(affInfo);
        banner.setBannerType(getAdType());
        // Clicks forward to the host listener and send a click analytics event with the
        // URL-encoded ad id and the placement.
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onClick() {
                try {
                    if (mUpBannerAdListener != null) {
                        mUpBannerAdListener.onClicked();
                    }

                    if (OnlineReporter.isDebugReport()) {
                        AffInfo affInfo = banner.getAffInfo();
                        AdEventReporter.reportBannerShowClick(mPlacement, affInfo.adId,
                                ParamKeys.MSG_CLICKED + (mUpBannerAdListener != null), null);
                    }

                    try {
                        HashMap<String, String> hashParams = new HashMap<>();
                        if (banner != null && banner.getAffInfo() != null
                            && banner.getAffInfo().adId != null) {
                            hashParams.put(ParamKeys.KEY_AD_ID, URLEncoder
                                    .encode(banner.getAffInfo().adId, ConfigLoader.ENCODING));
                        }
                        hashParams.put(ParamKeys.KEY_PLACEMENT, mPlacement);

                        AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_BANNER_CLICK)
                                .addHashParams(hashParams).send();
                    } catch (Throwable ignored) {}
                } catch (Throwable ignored) {}
            }
        });

        // After an adapter is added, the index still advances, so the next fill pass continues
        // with the following network.
        mBannerList.add(banner);

        upNextLoadIndex();
        mRecursionCount++;

        fillBannerList();
    }

    /**
     * With reset true the count becomes 0. Otherwise it is incremented from 0 when absent; for
     * example, the tenth consecutive failure stores 10.
     */
    private void updateFailedCount(String affName, boolean reset) {
        if (reset) {
            mFailedMap.put(affName, 0);
            return;
        }

        int count = 0;
        if (mFailedMap.containsKey(affName)) {
            count = mFailedMap.get(affName);
        }

        mFailedMap.put(affName, ++count);
    }

    private boolean bannerAlreadyInList(String affName) {
        for (BannerAdapter banner : mBannerList) {
            if (banner.getNetworkName().equals(affName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Wraps to 0 past the last network. Example: with 3 networks, index 2 becomes 0.
     */
    private void upNextLoadIndex() {
        mNextLoadIndex++;

        if (mNextLoadIndex > mAllAffInfos.size() - 1) {
            mNextLoadIndex = 0;
        }
    }

    // 加载所有在内存中的广告联盟
    private void loadBannerList() {
        // Calls loadBanner for every entry. Entries that are already loaded or destroyed return at
        // once, so calling this after each refill only starts the new ones.
        for (BannerAdapter banner : mBannerList) {
            if (banner != null) {
                loadBanner(banner);
            }
        }
    }
}
