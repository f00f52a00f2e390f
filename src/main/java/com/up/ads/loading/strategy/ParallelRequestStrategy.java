/*
 * Loads ads for one placement by requesting several ad network entries at once, then serving
 * whichever ready adapter ranks best. configure sorts the placement's entries into buckets:
 * entries sharing a positive exclude group share one bucket, bidding entries' buckets become
 * active up to initNumber with the rest held in reserve, and all non-bidding entries go into one
 * fill bucket. preload, load and createAdapter schedule a FillupTask whose fillUp requests the
 * head of every active bucket plus every fill entry through LoadManager, passing one shared
 * callback. That callback drives the follow-ups: delayed retries, moving to the next entry of a
 * failed bucket, promoting reserve buckets, and server-side bidding and auction rankings that
 * createAdapter reads when it picks an adapter.
 */
package com.up.ads.loading.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.eucheck.callback.ResultCallback;
import com.up.ads.adapter.AdAuctionListener;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.identity.DeviceInfo;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.AdPlacement;
import com.up.ads.loading.item.InterstitialPlacement;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.loading.manager.LoadManager;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;
import com.up.channel.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 并行请求策略
 */

public class ParallelRequestStrategy implements LoadStrategy {

    /**
     * Placement whose entries are being loaded; configure replaces it and resets all the
     * per-placement state below.
     */
    private AdPlacement config;
    /**
     * Attempts per entry key. retryAff stores 1 and up here, and onError stores 1 for a bucket's
     * next entry so it is requested only once. onLoaded removes the key.
     */
    private Map<String, Integer> retryCounts = new ConcurrentHashMap<>();
    /**
     * Every entry of the current placement. Callbacks use it to ignore keys from an earlier
     * configuration, and createAdapter uses its order as the final fallback ranking.
     */
    private List<AffInfo> allAffs = Collections.synchronizedList(new ArrayList<AffInfo>());
    /**
     * Active buckets whose head entries fillUp requests. It is also the lock for bucket
     * bookkeeping, which holds because this list object is never reassigned.
     */
    private List<AffBucket> wrappers = Collections.synchronizedList(new ArrayList<AffBucket>());
    /**
     * Bidding buckets beyond initNumber, held back; onError moves the first of them into wrappers
     * when too few adapters are ready.
     */
    private List<AffBucket> overflowBuckets = Collections.synchronizedList(new ArrayList<AffBucket>());
    /**
     * Single bucket holding every non-bidding entry; a fill pass requests all of its entries, not
     * just the head. Null when the placement has no such entry.
     */
    private AffBucket fillBucket;
    /**
     * Entry keys in the order the bidding server returned them; createAdapter tries these before
     * any other ranking.
     */
    private List<String> biddingKeys = Collections.synchronizedList(new ArrayList<String>());
    private AdAuctionListener auctionListener;
    /**
     * Auction request ids already collected, so each is sent to the auction server only once.
     */
    private List<String> auctionReqIds = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Request ids ranked by the auction server; createAdapter follows this order only when it
     * holds more than one id.
     */
    private List<String> auctionOrder = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set while a fill pass runs on the network thread, so a second pass that starts meanwhile
     * returns at once.
     */
    private AtomicBoolean filling = new AtomicBoolean(false);
    /**
     * Maps each entry to the bucket wrapFor gave it, used to mark pending requests and to find the
     * next entry after a failure. A non-bidding entry keeps its mapping even though its bucket is
     * active only when it shares an exclude group with a bidding entry.
     */
    private Map<AffInfo, AffBucket> bucketByAff = new HashMap<>();
    private FillupTask fillupTask;
    /**
     * Count of outstanding requests that feeds the backoff in fillUp.
     */
    private static final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * How many bidding buckets start active: a negative value activates all of them, a positive
     * one caps the count, and 0 activates none.
     */
    private int initNumber;
    /**
     * Time the last fill pass began requesting; rewarded placements skip a fill within 60 seconds
     * of it. Volatile because it is written on the network thread and read by fillUp on another.
     */
    private volatile long lastRequestTime;

    /**
     * 加载实例
     */
    private static LoadManager loadManager = LoadManager.getInstance();

    /**
     * 加载回调监听
     */
    private LoadCallback loadCallback;

    /**
     * Ordered group of entries that stand in for one another: only the head is requested at first,
     * and after a failure the entry after the failed one is tried. ready keeps configuration
     * order; pending holds entries whose load request is outstanding.
     */
    private class AffBucket {

        ArrayList<AffInfo> ready = new ArrayList<>(1);
        ArrayList<AffInfo> pending = new ArrayList<>(1);

        /**
         * Returns the head when info is null, otherwise the entry after the one matching info.
         * Example: with ready [A, B, C], next(B) is C, while next(C) and next of an entry not in
         * the list are null.
         */
        AffInfo next(AffInfo info) {
            if(ready.size() > 0) {
                if(null == info) {
                    return ready.get(0);
                } else {
                    AffInfo o = findIn(ready,info);
                    int i = ready.indexOf(o);
                    if(i >= 0 && i + 1 < ready.size()) {
                        return ready.get(i + 1);
                    }
                }
            }
            return null;
        }
		
        void addReady(AffInfo info) {
            ready.add(info);
        }

        /**
         * Adds info unless an equal entry or one with the same key is already pending, so
         * requesting an entry again does not list it twice.
         */
        void addPending(AffInfo info) {
            if(info == null) {
                return;
            }
            AffInfo i = findIn(pending,info);
            if(i == null) {
                pending.add(info);
            }
        }
		
        /**
         * Removes the pending entry that matches info by equality or by key; a null or absent
         * entry is ignored.
         */
        void removePending(AffInfo info) {
            if(info == null) {
                return;
            }
            AffInfo i = findIn(pending,info);
            if(i != null) {
                pending.remove(i);
            }
        }
		
        /**
         * Matches by equals first and falls back to comparing getKey, so a different AffInfo
         * object for the same key still matches. Callers pass a non-null info because the fallback
         * calls info.getKey().
         */
        private AffInfo findIn(ArrayList<AffInfo> list,AffInfo info) {
            int i = list.indexOf(info);
            if(i < 0) {
                for(AffInfo a : list) {
                    if(a.getKey().equals(info.getKey())) {
                        return a;
                    }
                }
                return null;
            } else {
                return list.get(i);
            }
        }
    }

    /**
     * loadCallback is always null at this point, so each strategy builds its own callback bound to
     * the application context, plus its own fill task.
     */
    public ParallelRequestStrategy() {
        if (loadCallback == null) {
            initLoadCallback(UPAdsSdk.getContext().getApplicationContext());
        }
        if (fillupTask == null) {
            initFillupTask();
        }
    }

    /**
     * The task calls fillUp with the SDK context. It is created lazily because configure with no
     * placement discards it.
     */
    private void initFillupTask() {
        if (fillupTask == null) {
            fillupTask = new FillupTask(new Runnable() {
                @Override
                public void run() {
                    fillUp(UPAdsSdk.getContext());
                }
            });
        }
    }

    /**
     * Wraps the fill runnable with a state: 1 while running, 0 once it finishes or throws, and 2
     * after markDone. Only state 1 counts as running, so the schedulers hold off posting only
     * while a pass is actually executing.
     */
    private class FillupTask implements Runnable {
        int state;
        private Runnable task;
        FillupTask(Runnable r) {
            task = r;
        }
		
        @Override
        public void run() {
            try {
                state = 1;
                task.run();
            } catch(Throwable t) {
                t.printStackTrace();
            } finally {
                state = 0;
            }
        }
		
        /**
         * Used by load before a delayed post; isRunning treats state 2 as not running.
         */
        void markDone() {
            state  = 2;
        }
		
        boolean isRunning() {
            return 1 == state;
        }
    }

    /**
     * 配置相关
     *
     * @param configItem 单个广告位配置
     */
    @Override
    public void configure(AdPlacement configItem) {
        // Only a different placement object resets state; passing the same one again keeps the
        // buckets, retry counts and any scheduled task.
        if (config != configItem) {
            config = configItem;
            filling.set(false);
            // Clears under the wrappers lock, which collectHeadAffs and collectPendingAffs also
            // hold, so they do not read the lists while they are being emptied.
            synchronized(wrappers) {
                if(allAffs != null) {
                    allAffs.clear();
                }
                wrappers.clear();
                overflowBuckets.clear();
                if(bucketByAff != null) {
                    bucketByAff.clear();
                }
                retryCounts.clear();
            }
            fillBucket = null;
            // With no placement, the fill task is unscheduled and dropped; initFillupTask
            // recreates it the next time one is needed.
            if (config == null) {
                initNumber = 0;
                if(fillupTask != null) {
                    ThreadHelper.removeBackgroundCallback(fillupTask);
                    fillupTask = null;
                }
                return;
            }

            // Uses the placement's own list; a missing list becomes empty so the loop below and
            // later snapshots need no null checks.
            allAffs = config.getAffInfos();
            if (allAffs == null) {
                allAffs = new ArrayList<>();
            }

            initNumber = config.getInitNumber();
            // Buckets keyed by exclude group, local to this pass. Example: A and B bidding in
            // group 1, C bidding with group 0, D not bidding: wrapFor yields buckets {A, B}, {C}
            // and {D}, D also goes into the fill bucket, and the bidding list becomes [{A, B},
            // {C}].
            Map<Integer,AffBucket> excludeTables = new HashMap<>();
            ArrayList<AffBucket> highPriceAffInfos = new ArrayList<>();
            for (AffInfo aff : allAffs) {
                AffBucket w = wrapFor(aff,excludeTables);
                // A bucket shared by an exclude group is added once, at the position of its first
                // bidding member.
                if (aff.bidding > 0) {
                    if(!highPriceAffInfos.contains(w)) {
                        highPriceAffInfos.add(w);
                    }
                } else {
                    // Non-bidding entries are collected in one fill bucket; the bucket wrapFor
                    // made for such an entry joins the active list only when a bidding entry
                    // shares it.
                    if(fillBucket == null) {
                        fillBucket = new AffBucket();
                    }
                    fillBucket.addReady(aff);
                    w.removePending(aff);
                    if(w.ready.size() == 0) {
                        bucketByAff.remove(aff);
                    }
                }
            }
			
            synchronized(wrappers) {
                if (highPriceAffInfos != null && highPriceAffInfos.size() > 0 ) {
                    // Continuing the example with initNumber 1: wrappers gets [{A, B}] and
                    // overflowBuckets gets [{C}]; with -1 both buckets go to wrappers.
                    if(initNumber < 0) {
                        wrappers.addAll(highPriceAffInfos);
                    } else if(initNumber > 0 && highPriceAffInfos.size() > 0) {
                        int l = Math.min(initNumber, highPriceAffInfos.size());
                        wrappers.addAll(highPriceAffInfos.subList(0,l));
                        if(l < highPriceAffInfos.size()) {
                            // l is smaller than the size only when it equals initNumber, so the
                            // reserve starts right after the last active bucket.
                            overflowBuckets = new ArrayList<>(highPriceAffInfos.subList(initNumber,highPriceAffInfos.size()));
                        }
                    }
                }
            }
        }
    }
	
    /**
     * Entries with a positive exclude group reuse that group's bucket and are appended to its
     * ready list in configuration order; every other entry gets a bucket of its own. Either way
     * the entry is mapped to its bucket.
     */
    private AffBucket wrapFor(AffInfo info, Map<Integer,AffBucket> excludeTables) {
        AffBucket wrapper = null;
        if(info.excludeGroup > 0) {
            wrapper = excludeTables.get(info.excludeGroup);
            if(wrapper == null) {
                wrapper = new AffBucket();
                excludeTables.put(info.excludeGroup,wrapper);
            }
        } else {
            wrapper = new AffBucket();
        }
        wrapper.addReady(info);
        bucketByAff.put(info,wrapper);
        return wrapper;
    }
	
    /**
     * Boot interstitials skip both the random extra delay in load and the per-request backoff in
     * fillUp.
     */
    private boolean isBootPlacement() {
        return (config != null && config instanceof InterstitialPlacement && ((InterstitialPlacement) config).getType().equals("boot"));
    }

    /**
     * 获取广告位下面已加载就绪的广告平台名字
     */
    @Override
    public HashSet getAdapterNames() {
        // Reads the placement's current list and names each entry whose loaded adapter reports
        // ready; the set merges entries that share a network name.
        ArrayList<AffInfo> allAffs = config.getAffInfos();
        HashSet<String> affNames = new HashSet<String>();
        for (AffInfo affInfo : allAffs) {
            BaseAdAdapter adapter = loadManager.getLoadedAdapter(affInfo.getKey());
            if(adapter != null && adapter.isReady()) {
                affNames.add(affInfo.affName);
            }
        }
        return affNames;
    }

    /**
     * 预加载
     */
    @Override
    public void preload(Context context) {
        // Starts a fill pass on the background thread at once, dropping any copy still queued
        // there, unless a pass is already executing.
        SdkLogger.logDebug("ParallelRequestStrategy load is called: " + config.getPlacement());

        if (fillupTask == null) {
            initFillupTask();
        }

        if(!fillupTask.isRunning()) {
            ThreadHelper.removeBackgroundCallback(fillupTask);
            ThreadHelper.runOnBackground(fillupTask);
        }
    }

    /**
     * 加载
     */
    @Override
    public void load(final Context context) {
        SdkLogger.logDebug("ParallelRequestStrategy preload is called: " + config.getPlacement());

        // Delay before the fill: the per-type ad delay counted from SDK init, minus the time
        // already elapsed, floored at 0, plus the placement's own delay. Example: ad delay 5000
        // ms, 2000 ms since init and placement delay 1000 ms give 4000 ms.
        long initedMills = System.currentTimeMillis() - UPAdsSdk.getInitTimestamp();
        long delayMills = LoadConfig.getInstance().getAdDelay(config.getAdType());
        delayMills = Math.max(delayMills - initedMills, 0);
        //try to add other ad delay
        delayMills += config.getDelayInit();

        if (fillupTask == null) {
            initFillupTask();
        }
		
        if (AdConfigManager.getInstance().delayFillEnabled && !isBootPlacement()) {
            if(!fillupTask.isRunning()) {
                ThreadHelper.removeBackgroundCallback(fillupTask);
                // Adds a random 0 to 299 ms on top, or 0 to 599 ms when the computed delay is 0.
                Random random = new Random();
                long rndtime =   Math.abs(random.nextInt(delayMills < 1?600:300));
                fillupTask.markDone();
                ThreadHelper.runOnMainDelayed(fillupTask, delayMills + rndtime);
            }				
        } else {
            // Boot placements, and all placements when delayed fill is off, post the task after
            // exactly the computed delay.
            if(!fillupTask.isRunning()) {
                ThreadHelper.removeBackgroundCallback(fillupTask);
                fillupTask.markDone();
                ThreadHelper.runOnMainDelayed(fillupTask, delayMills);
            }				
        }
    }

    /**
     * 从已加载的广告中取出可用的适配器
     */
    @Override
    public BaseAdAdapter createAdapter(Context context, String platform, boolean fillup) {
        // loadManager is static and set when the class loads; this fetches it again if it is null.
        if (loadManager == null) {
            loadManager = LoadManager.getInstance();
        }
		
        // Picks a ready adapter from LoadManager's loaded map in four tiers, stopping at the first
        // hit: bidding server order (res type 4), auction order (1), entries whose network name
        // equals platform (2), then configuration order (3). Each tier has its own catch that
        // resets the choice to null, so a failure in one tier falls through to the next.
        Map<String, BaseAdAdapter> mLoadedAds = loadManager.getLoadedAdapters();
        BaseAdAdapter adAdapter = null;
        try {
            if (mLoadedAds != null && !mLoadedAds.isEmpty()) {
                try {
                    if (null == adAdapter) {
                        boolean biddingOpen = AdConfigManager.getInstance().biddingOpen;
                        if (biddingOpen) {
                            // Iterates a copy because handleData in onPrice clears and refills
                            // biddingKeys on another thread.
                            ArrayList<String> list = new ArrayList<>(biddingKeys);
                            if (list == null || list.isEmpty()) {
                            } else {
                                for (String key : list) {
                                    BaseAdAdapter temp = mLoadedAds.get(key);
                                    if (temp == null) {
                                    } else {
                                        if(!temp.isReady()) {
                                            // In every tier, an adapter that is loaded but no
                                            // longer ready is removed from the loaded map during
                                            // the scan, so later calls skip it.
                                            mLoadedAds.remove(key);
                                        } else {
                                            adAdapter = temp;
                                            adAdapter.restoreForPreload();
                                            break;
                                        }
                                    }
                                }
                            }
                            if(adAdapter != null) {			
                                adAdapter.setResType(4);
                            }
                        }
                    }
                } catch (Throwable e) {
                    adAdapter = null;
                }

                try {
                    if (null == adAdapter) {
                        // Auction ranking applies only to rewarded and interstitial placements
                        // whose auction and fill switches are both on, and only once the server
                        // order holds at least two request ids.
                        boolean auctionOpen = (config.getAdType().equals(AdType.REWARDVIDEO) && AdConfigManager.getInstance().rewardAuctionOpen && AdConfigManager.getInstance().rewardFillOpen) || (config.getAdType().equals(AdType.INTERSTITIAL) && AdConfigManager.getInstance().interstitialAuctionOpen && AdConfigManager.getInstance().interstitialFillOpen);
                        if(auctionOpen && !auctionOrder.isEmpty() && auctionOrder.size() > 1) {
                            ArrayList<String> reqIds = new ArrayList<>(auctionOrder);
                            for (String reqId : reqIds) {
                                if (null == adAdapter) {
                                    // For each ranked request id, scans the loaded adapters for
                                    // the one carrying that id; a match that is not ready is
                                    // removed and the scan moves on to the next id.
                                    Iterator iterator = mLoadedAds.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        BaseAdAdapter temp = mLoadedAds.get(key);
                                        if (temp == null) {
                                        } else {
                                            if (!temp.getRequestId().equals(reqId)) {
                                            } else {
                                                if(!temp.isReady()) {
                                                    mLoadedAds.remove(key);
                                                } else {
                                                    adAdapter = temp;
                                                    adAdapter.restoreForPreload();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                // An id with no usable adapter is dropped from both auction lists,
                                // so later calls do not search for it again.
                                if(adAdapter == null) {
                                    if(!auctionReqIds.isEmpty()) {
                                        auctionReqIds.remove(reqId);
                                    }
                                    if(!auctionOrder.isEmpty()) {
                                        auctionOrder.remove(reqId);
                                    }
                                }
                            }
                            if(adAdapter != null) {
                                adAdapter.setResType(1);
                            }
                        }
                    }
                } catch (Throwable e) {
                    adAdapter = null;
                }

                try {
                    if (null == adAdapter && platform != null) {
                        // Entries whose network name equals platform, kept in configuration order.
                        ArrayList<AffInfo> orderAffInfoList = new ArrayList<>();
                        if (null != allAffs) {
                            ArrayList<AffInfo> list = new ArrayList<>(allAffs);
                            if (list == null || list.isEmpty()) {

                            } else {
                                for (AffInfo affInfo : list) {
                                    if (affInfo.affName.equals(platform)) {
                                        orderAffInfoList.add(affInfo);
                                    }
                                }
                            }
                        }

                        if (!orderAffInfoList.isEmpty()) {
                            for (AffInfo affInfo : orderAffInfoList) {
                                String key = affInfo.getKey();
                                BaseAdAdapter temp = mLoadedAds.get(key);
                                if (temp == null) {

                                } else {
                                    if (!temp.isReady()) {
                                        mLoadedAds.remove(key);
                                    } else {
                                        adAdapter = temp;
                                        adAdapter.restoreForPreload();
                                        break;
                                    }
                                }

                            }
                        }
                        if(adAdapter != null) {
                            adAdapter.setResType(2);
                        }
                    }
                } catch (Throwable e) {
                    adAdapter = null;
                }

                try {
                    // Last resort: the first ready adapter in configuration order, whatever its
                    // network.
                    if (null == adAdapter && null != allAffs) {
                        ArrayList<AffInfo> list = new ArrayList<>(allAffs);
                        if (list == null || list.isEmpty()) {

                        } else {
                            for (AffInfo affInfo : list) {
                                String key = affInfo.getKey();
                                BaseAdAdapter temp = mLoadedAds.get(key);
                                if (temp == null) {

                                } else {
                                    if(!temp.isReady()) {
                                        mLoadedAds.remove(key);
                                    } else {
                                        adAdapter = temp;
                                        adAdapter.restoreForPreload();
                                        break;
                                    }
                                }
                            }
                        }
                        if(adAdapter != null) {
                            adAdapter.setResType(3);
                        }
                    }
                } catch (Throwable e) {
                    adAdapter = null;
                }
            }
        } catch (Throwable e) {
            return null;
        } finally {
            // Runs even when an exception made this method return null, so a call with fillup set
            // triggers a background fill pass unless one is already executing.
            if (fillup) {
                if (fillupTask == null) {
                    initFillupTask();
                }

                if (!fillupTask.isRunning()) {
                    ThreadHelper.removeBackgroundCallback(fillupTask);
                    ThreadHelper.runOnBackground(fillupTask);
                }
            }
        }
        return adAdapter;
    }
	
    /**
     * Callbacks use this to ignore results for keys outside the current placement, for example
     * after configure switched placements while requests were in flight.
     */
    private boolean hasAffKey(String key) {
        ArrayList<AffInfo> affList = new ArrayList<>(allAffs);
        if(affList == null || affList.isEmpty()) {
        } else {
            for(AffInfo i : affList) {
                if(i.getKey().equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Heads of all active buckets without duplicates, followed by every fill-bucket entry; this is
     * the set one fill pass requests. Example: buckets [{A, B}, {C}] and fill bucket [D] give [A,
     * C, D].
     */
    private ArrayList<AffInfo> collectHeadAffs() {
        ArrayList<AffInfo> list = null;
        synchronized(wrappers) {
            list = new ArrayList<>();
            for(AffBucket w : wrappers) {
                AffInfo info = w.next(null);
                if(null != info) {
                    if(!list.contains(info)) {
                        list.add(info);
                    }
                }
            }
			
            if(fillBucket != null) {
                list.addAll(fillBucket.ready);
            }
        }
        return list;
    }
	
    /**
     * Entries with outstanding requests in active buckets only; onPrice reports these to the
     * bidding server.
     */
    private ArrayList<AffInfo> collectPendingAffs() {
        ArrayList<AffInfo> list = null;
        synchronized(wrappers) {
            list = new ArrayList<>();
            for(AffBucket w : wrappers) {
                if(w.pending.size() > 0) {
                    list.addAll(w.pending);
                }
            }
        }
        return list;
    }

    /**
     * 补充广告
     */
    public void fillUp(final Context context) {
        // Gates before any request: a context, a network connection, Wi-Fi when the placement
        // requires it, and for rewarded placements more than 60 seconds since the last pass began.
        if (context == null) {
            return;
        }

        try {
            if (!Util.isNetworkAvailable(context)) {
                return;
            }
			
            String netType = DeviceInfo.getNetworkType(UPAdsSdk.getContext());
            if(config.isOnlyWifi() && !netType.equals(ParamKeys.WIFI)) {
                return;
            }
			
            if(config.getAdType().equals(AdType.REWARDVIDEO)) {
                if(System.currentTimeMillis() - lastRequestTime <= 60000L) {
                    return;
                }
            }
			
            // The requests themselves run on the network thread; the checks above only decide
            // whether to queue the pass.
            ThreadHelper.runOnNetwork(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The guard stops concurrent fills from one strategy, checked and set in
                        // one step; filling is cleared in finally even when an exception is thrown.
                        if(!filling.compareAndSet(false, true)) {
                            SdkLogger.logDebug(config.getPlacement() + ": fillup method is filling, return");
                            return;
                        }
                        ArrayList<AffInfo> list = collectHeadAffs();
                        if (list == null || list.isEmpty()) {
                        } else {
                            SdkLogger.logDebug(config.getPlacement() + ": 开始请求联盟广告，位于加载队列中的联盟数: " + list.size());
                            // Stamped before requesting, so the rewarded 60-second gate counts
                            // from the start of this pass.
                            lastRequestTime = System.currentTimeMillis();
                            int c = 0;
                            for (AffInfo affInfo : list) {
                                requestAff(context, affInfo);
                                // Without delayed fill, or for boot placements, all requests go
                                // out back to back.
                                if (AdConfigManager.getInstance().delayFillEnabled && !isBootPlacement()) {
                                    try {
                                        // pendingCount is static and shared by all placements, so
                                        // the backoff grows with load across the whole SDK. It is
                                        // raised here and in retryAff, and lowered in onLoaded and
                                        // onError, atomically since those run on other threads.
                                        pendingCount.incrementAndGet();
                                        // 待加载请求越多，下一次请求前等待越久
                                        long waitMillis = 600 + c * 100;
                                        // Example: the third request (c = 2) with 13 pending waits
                                        // 600 + 200 ms plus (0.2 + 3 / 5.0) s, which is 800 ms,
                                        // giving 1600 ms; at 10 or fewer pending only the 600 + c
                                        // * 100 base applies.
                                        int pending = pendingCount.get();
                                        int maxPending = 10;
                                        if(pending > maxPending) {
                                            float t = 0.2f + (pending - maxPending) / 5.0f;
                                            waitMillis += (int)(t*1000);
                                        }
                                        c++;
                                        // The sleep holds this pass, so filling stays set until
                                        // the batch is done; an interruption is swallowed and the
                                        // loop goes on.
                                        Thread.sleep(waitMillis);
                                    } catch(Throwable t) {
									
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        filling.set(false);
                    }
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * 请求联盟广告
     */
    private void requestAff(Context context, AffInfo affInfo) {
        if (affInfo == null) {
            return;
        }

        try {
            if (!Util.isNetworkAvailable(context)) {
                return;
            }
            if (loadManager == null) {
                loadManager = LoadManager.getInstance();
            }
			
            // Marks the entry pending in its bucket before queuing, so onPrice can report it and
            // bindAdapter can clear it.
            AffBucket wrapper = bucketByAff.get(affInfo);
            if(null != wrapper) {
                wrapper.addPending(affInfo);
            }
            SdkLogger.logDebugRaw(config.getPlacement() + ": AffInfo is: " + affInfo);

            // LoadManager performs the load and reports back through loadCallback; any exception
            // here is swallowed, leaving the entry marked pending.
            loadManager.putAdToLoad(context, config, affInfo, loadCallback);
        } catch (Throwable e) {

        }
    }

    private void initLoadCallback(final Context context) {
        // One callback serves every request of this strategy; its methods capture the given
        // context for follow-up requests.
        loadCallback = new LoadCallback<AffInfo>() {
            @Override
            public void onLoaded(AffInfo affInfo) {
                try {
                    String key = affInfo.getKey();
                    // Results for keys outside the current placement are ignored.
                    if(!hasAffKey(key)) {
                        return;
                    }
                    BaseAdAdapter adAdapter = LoadManager.getInstance().getLoadedAdapter(key);
                    if (adAdapter == null) {
                        // A success with no stored adapter is handled as a failure, which leads to
                        // bucket fallback and retry.
                        onError(affInfo, key + " from loaded map is null");
                    } else {
                        pendingCount.decrementAndGet();
                        SdkLogger.logDebugRaw(config.getPlacement() + ": LoadCallback: " + key + " onLoaded，加载成功");
                        // Clearing the count means a later failure of this key counts as a first
                        // failure again and restarts its retries from zero.
                        retryCounts.remove(key);
                        boolean auctionOpen = (config.getAdType().equals(AdType.REWARDVIDEO) && AdConfigManager.getInstance().rewardAuctionOpen && AdConfigManager.getInstance().rewardFillOpen) || (config.getAdType().equals(AdType.INTERSTITIAL) && AdConfigManager.getInstance().interstitialAuctionOpen && AdConfigManager.getInstance().interstitialFillOpen);
                        // Auction follow-up needs the same switches as createAdapter's auction
                        // tier and an adapter that carries bid info.
                        if(auctionOpen && adAdapter.hasBidInfo()) {
                            startAuction(context, adAdapter);
                        }
					
                        adAdapter.reportAdObject(adAdapter.getBidInfo());
                    }
                } catch (Throwable e) {

                }
            }

            @Override
            public void onError(final AffInfo affInfo, final String message) {
                ThreadHelper.runOnBackground(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String key = affInfo.getKey();
                            // Runs on the background thread; stale keys from an earlier placement
                            // are dropped first.
                            if(!hasAffKey(key)) {
                                return;
                            }

                            // Lowered only while positive, so it cannot go below zero from
                            // failures.
                            if (pendingCount.get() > 0) {
                                pendingCount.decrementAndGet();
                            }

                            // A first failure is one with no stored count or a count of 0; only
                            // then may a reserve bucket be promoted, so retries of the same entry
                            // do not promote more.
                            boolean firstFail = !retryCounts.containsKey(key) || (retryCounts.get(key) == 0);
                            if(initNumber > 0 && firstFail && overflowBuckets != null && !overflowBuckets.isEmpty()) {
							
                                // Counts ready adapters across all entries; when fewer than
                                // initNumber are ready, the first reserve bucket becomes active
                                // and its head is requested. Example: initNumber 2, active [{A},
                                // {B}], reserve [{C}]: A fails first with nothing ready, so {C}
                                // joins the active list and C is requested.
                                int count = 0;
                                if (null != allAffs) {
                                    ArrayList<AffInfo> list = new ArrayList<>(allAffs);

                                    if (list == null || list.isEmpty()) {
                                    } else {
                                        Map<String, BaseAdAdapter> mLoadedAds = loadManager.getLoadedAdapters();
                                        for (AffInfo a : list) {
                                            String token = a.getKey();
                                            BaseAdAdapter temp = mLoadedAds.get(token);
                                            if (temp == null) {
											
                                            } else {
                                                if (temp.isReady()) {
                                                    ++count;
                                                }
                                            }
                                        }
                                    }
                                }
					
                                AffBucket wrapper = overflowBuckets.get(0);
                                if(count < initNumber && wrapper != null) {
                                    AffInfo backAff = wrapper.next(null);
                                    wrappers.add(wrapper);
                                    overflowBuckets.remove(0);
                                    if(backAff != null) {
                                        ThreadHelper.runOnNetwork(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestAff(context, backAff);
                                            }
                                        });
                                    }
                                }
                            }

                            // Then fall back within the failed entry's bucket: if none of its
                            // entries has a ready adapter, the entry after the failed one is
                            // requested once.
                            AffBucket wrapper = bucketByAff.get(affInfo);
                            if(null != wrapper) {
                                if(wrapper.ready.size() > 0) {
                                    Map<String, BaseAdAdapter> mLoadedAds = loadManager.getLoadedAdapters();
                                    boolean existAdapter = false;
                                    for(AffInfo a: wrapper.ready) {
                                        String token = a.getKey();
                                        BaseAdAdapter temp = mLoadedAds.get(token);
                                        if (temp == null) {
											
                                        } else {
                                            if (temp.isReady()) {
                                                existAdapter = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Example: bucket [A, B] with nothing ready and A failing
                                    // requests B and stores 1 for B, so B's own failure starts
                                    // retrying from 1 and cannot promote a reserve bucket.
                                    AffInfo nextAff = wrapper.next(affInfo);
                                    if (!existAdapter && null != nextAff) {
									
                                        String bkey = nextAff.getKey();
                                        // A key already in retryCounts is already being requested
                                        // or retried, so it is not requested again here.
                                        if(!retryCounts.containsKey(bkey)) {
                                            retryCounts.put(bkey, 1);
                                            ThreadHelper.runOnNetwork(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestAff(context, nextAff);
                                                }
                                            });											
                                        }
                                    }
                                }
                            }
					
                            // Every other failure goes on to a delayed retry of the same entry.
                            if (!message.equals("adapter_factory_return_null")) {
                                retryAff(context, affInfo);
                            }
                        } catch (Throwable e) {

                        }
                    }
                });
            }

            @Override
            public void onPrice(final AffInfo affInfo, final double price) {
                // Price reports act only with bidding on; the server call is made after the
                // configured bidding delay on the main thread.
                boolean biddingOpen = AdConfigManager.getInstance().biddingOpen;
                if(biddingOpen) {
                    long delay = LoadConfig.getInstance().getBiddingDelay();
                    ThreadHelper.runOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (loadManager == null) {
                                    loadManager = LoadManager.getInstance();
                                }

                                // Placement type sent to the server: rewarded, the interstitial
                                // key, or empty for any other type.
                                String adType = "";
                                if(config.getAdType().equals(AdType.REWARDVIDEO)) {
                                    adType = "rewarded";
                                }
							
                                if(config.getAdType().equals(AdType.INTERSTITIAL)) {
                                    adType = ParamKeys.INTERSTITIAL_TYPE;
                                }

                                Map<String, BaseAdAdapter> mLoadedAds = loadManager.getLoadedAdapters();
                                JSONArray jsonArray = new JSONArray();
                                // One record per pending entry in the active buckets: its
                                // priority, whether its adapter is ready, a price that is this
                                // report's price for the reporting entry and -1 for every other,
                                // and its key.
                                ArrayList<AffInfo> initAffInfos = collectPendingAffs();

                                for (AffInfo info : initAffInfos) {
                                    boolean isReady = false;
                                    BaseAdAdapter adAdapter = mLoadedAds.get(info.getKey());
                                    if (adAdapter != null) {  //检查是否加载成功
                                        if (adAdapter.isReady()) {
                                            isReady = true;
                                        }
                                    }

                                    double adPrice = -1;
                                    if (info.getKey().equals(affInfo.getKey())) {
                                        adPrice = price;
                                    }

                                    JSONObject itemAff = new JSONObject();
                                    itemAff.put(ParamKeys.KEY_PRIORITY, info.priority);
                                    itemAff.put(ParamKeys.KEY_READY, isReady);
                                    itemAff.put(ParamKeys.KEY_PRICE, adPrice);
                                    itemAff.put(ParamKeys.KEY_PLATFORM, info.getKey());
                                    jsonArray.put(itemAff);
                                }

                                //  上传数据，服务端返回排序后的广告 key 列表
                                String request = jsonArray.toString();
                                RemoteConfigApi.requestBiddingFromServer(adType, request, new ResultCallback() {

                                    @Override
                                    public void onFailed(Exception e) {
                                        // On failure LoadManager is told the reporting entry did
                                        // not win.
                                        loadManager.onBiddingResult(affInfo.getKey(), false);
                                    }

                                    public void handleData(String t) {
                                        try {
                                            // The old order is cleared before parsing, so an
                                            // unreadable response leaves no bidding order and also
                                            // reports a loss through onFailed.
                                            biddingKeys.clear();
                                            JSONArray sortAffList = new JSONArray(t);
                                            for (int i = 0; i < sortAffList.length(); i++) {
                                                String platform = sortAffList.getString(i);
                                                biddingKeys.add(platform);
                                            }

                                            // Only the top key gets a result: LoadManager learns
                                            // that key and whether it is the entry that reported
                                            // this price. An empty list reports nothing.
                                            if (biddingKeys != null &&!biddingKeys.isEmpty()) {
                                                String firstKey = biddingKeys.get(0);
							
                                                if (firstKey.equals(affInfo.getKey())) {
                                                    loadManager.onBiddingResult(firstKey, true);
                                                } else {
                                                    loadManager.onBiddingResult(firstKey, false);
                                                }
                                            }
									
                                        } catch (Throwable e) {
                                            onFailed(new Exception( e.getMessage()));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        handleData((String) o);
                                    }
                                });
                            } catch (Throwable e) {
						
                            }
                        }
                    }, delay);
                }
            }
        };
    }

    /**
     * 加载失败重试
     */
    private void retryAff(final Context context, final AffInfo affInfo) {
        // Retries an entry after a delay until its count reaches the configured limit. Example:
        // with a limit of 3 and no stored count, the first retry waits getRetryLimit(0) and stores
        // 1; once 3 is stored, the next failure stops here.
        final String key = affInfo.getKey();
        int retryTime = LoadConfig.getInstance().getRetryTimes();
        int retryCount = 0;
        if (retryCounts.get(key) != null) {
            retryCount = retryCounts.get(key);
        }
        if (retryCount >= retryTime) {
            return;
        }

        long retryDelay = LoadConfig.getInstance().getRetryLimit(retryCount);
        SdkLogger.logDebugRaw(key + ": " + retryDelay + "ms后重试");
        final int count = retryCount + 1;
        // The count is stored only when the network is up at retry time; otherwise this retry is
        // dropped and the stored count stays as it was.
        ThreadHelper.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (Util.isNetworkAvailable(context)) {
                    retryCounts.put(key, count);
                    SdkLogger.logDebugRaw(key + ": 重试开始");
                    ThreadHelper.runOnNetwork(new Runnable() {
                        @Override
                        public void run() {
                            requestAff(context, affInfo);
                            // Raised after queuing, to be matched by the decrement when the
                            // retried request reports back.
                            pendingCount.incrementAndGet();
                        }
                    });
                }
            }
        }, retryDelay);
    }

    private void startAuction(final Context context, BaseAdAdapter baseAdAdapter) {
        // One listener is created per strategy and added to each adapter that enters the auction;
        // failures are only logged.
        if(auctionListener == null) {
            auctionListener = new AdAuctionListener() {
                @Override
                public void onAdLoaded(String requestId, BaseAdAdapter adAdapter) {
                    collectAuctionResult(context, adAdapter,requestId);
                }
			
                @Override
                public void onAdFailed(String requestId, BaseAdAdapter adAdapter) {
                    SdkLogger.logWarning(config.getPlacement() + " callAuction fail: platform: " + adAdapter.getType() + " requestId: " + requestId);
                }
            };
        }
        baseAdAdapter.addAuctionListener(auctionListener);
    }
	
    private void collectAuctionResult(final Context context, final BaseAdAdapter adAdapter, final String requestId) {
        // Waits the configured auction delay, then handles each request id once, using
        // auctionReqIds as the record of ids already seen.
        ThreadHelper.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!auctionReqIds.contains(requestId)) {
                        auctionReqIds.add(requestId);
                        ArrayList<String> reqIds = new ArrayList<>();
                        // Collects, in configuration order, the request ids of loaded adapters
                        // that have already been recorded, so the server ranks every competing bid
                        // together.
                        ArrayList<AffInfo> affInfos = config.getAffInfos();
                        for(AffInfo affInfo: affInfos) {
                            BaseAdAdapter ad = loadManager.getLoadedAdapter(affInfo.getKey());
                            if(ad != null) {
                                if(auctionReqIds.contains(ad.getRequestId())) {
                                    reqIds.add(ad.getRequestId());
                                }
                            }
                        }
		
                        // With two or more ids the server returns the ranking; with one, it is
                        // appended directly, which createAdapter's auction tier, needing more than
                        // one, does not act on alone.
                        if (reqIds.size() > 1) {
                            RemoteConfigApi.postAuctionRequest(context, reqIds, new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleData((String) o);
                                }

                                @Override
                                public void onFailed(Exception e) {
							
                                }

                                public void handleData(String t) {
                                    try {
                                        if(!TextUtils.isEmpty(t)) {
                                            JSONObject jsonObject = new JSONObject(t);
                                            JSONArray sortAffList = jsonObject.getJSONArray("d");
                                            // An empty array clears the order; a failed call or a
                                            // response without d leaves the previous order in
                                            // place.
                                            if (sortAffList == null || sortAffList.length() == 0) {
                                                auctionOrder.clear();
                                            } else {
                                                auctionOrder.clear();
                                                if (sortAffList != null) {
                                                    for (int i = 0; i < sortAffList.length(); i++) {
                                                        String s = (String) sortAffList.get(i);
                                                        if (!TextUtils.isEmpty(s)) {
                                                            auctionOrder.add(s);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Throwable e) {
									
                                    }
                                }
                            });
                        } else {
                            //仅有一个竞价广告
                            auctionOrder.add(requestId);
                        }
                    }
                } catch (Throwable e) {

                }
            }
        }, LoadConfig.getInstance().getCallAuctionDelay());
    }
    
    @Override
    public void bindAdapter(final BaseAdAdapter adapter, final String requestId) {
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().getKey() != null) {
                    LoadManager.getInstance().removeLoadedAdapter(adapter.getAffInfo().getKey());
                    AffBucket wrapper = bucketByAff.get(adapter.getAffInfo());
                    if(wrapper != null) {
                        wrapper.removePending(adapter.getAffInfo());
                    }
                }
                // Its request id leaves both auction lists, so createAdapter's auction tier and
                // the next auction post no longer include it.
                if (adapter != null && !TextUtils.isEmpty(requestId)) {
                    if (!auctionReqIds.isEmpty()) {
                        auctionReqIds.remove(requestId);
                    }
                    if (!auctionOrder.isEmpty()) {
                        auctionOrder.remove(requestId);
                    }
                }
            }
        });
    }
}
