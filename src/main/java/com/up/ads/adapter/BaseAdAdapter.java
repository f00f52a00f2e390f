/*
 * Base for full-screen ad adapters. It holds the state each load shares: the network's AffInfo,
 * the load time that isAdValid checks against the cache window, a random request id and a list of
 * auction listeners. reportAdObject passes a loaded ad object to AdConfigManager on the report
 * thread, inside a small keyed map that describes it. The token string that comes back through
 * SpiderListener becomes onAdLoaded or onAdFailed calls on the registered AdAuctionListeners. A
 * static map shared by all instances remembers ids already reported, so a repeat report skips the
 * round trip and notifies listeners straight away.
 */
package com.up.ads.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.AdAdapter;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.listener.SpiderListener;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.manager.settings.AuctionReportSwitch;
import com.up.ads.tool.utils.StringUtils;
import com.up.channel.UpAnalysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class BaseAdAdapter implements AdAdapter {
    protected BaseAdListener adListener;
    /**
     * Milliseconds of the last successful load. Zero means there is no usable ad: it starts at
     * zero, markShown resets it, and isAdValid rejects it.
     */
    protected long loadedTimestamp;
    protected AffInfo affInfo;

    /**
     * The loaded ad is used once shown: the adapter is no longer valid and loads again.
     */
    protected void markShown() {
        loadedTimestamp = 0;
    }

    public void setLoadedTimestamp(long loadedTimestamp) {
        this.loadedTimestamp = loadedTimestamp;
    }

    public void setAffInfo(AffInfo affInfo) {
        this.affInfo=affInfo;
    }
    @Override
    public AffInfo getAffInfo() {
        return this.affInfo;
    }

    /**
     * УНИКАЛЬНЫЙ ID ЗАПРОСА (MD5 ОТ СЛУЧАЙНОГО UUID)
     */
    private String requestId;

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public void generateRequestId() {
        // Each call makes a new id, replacing the old one. reportAdObject calls this only when the
        // id is still empty, so one id serves one load until something generates again.
        requestId = StringUtils.getMd5Value(UUID.randomUUID().toString());
    }

    protected int resType;

    @Override
    public int getResType() {
        return resType;
    }

    @Override
    public void setResType(int resType) {
        this.resType = resType;
    }

    @Override
    public void setAdListener(BaseAdListener baseAdListener) {
        this.adListener = baseAdListener;
    }

    @Override
    public boolean isAdValid() {
        // The ad is valid only inside the cache window and while the network says it is ready. For
        // example, with loadedTimestamp at 1000, cacheTime 10000 and the clock at 6000, the age
        // 5000 is under 10000, so the result is isReady(). At 12000 the age is 11000 and the
        // result is false. cacheTime is compared against a millisecond difference.
        boolean isInTime = loadedTimestamp != 0 && System.currentTimeMillis() - loadedTimestamp < affInfo.cacheTime;
        if (isInTime && isReady()) {
            return true;
        }
        return false;
    }


    @Override
    public void onBiddingResult(boolean success) {

    }

    /**
     * Filled by addAuctionListener and read on the report thread and in SpiderListener callbacks.
     * Null entries are skipped when notifying.
     */
    protected ArrayList<AdAuctionListener> auctionListeners = new ArrayList<>();

    public void addAuctionListener(AdAuctionListener listener) {
        // contains uses equals, so adding the same listener twice leaves one entry and it is
        // notified once per result.
        if (!auctionListeners.contains(listener)) {
            auctionListeners.add(listener);
        }
    }

    @Override
    public Object getBidInfo() {
        return null;
    }

    @Override
    public boolean hasBidInfo() {
        return false;
    }

    /**
     * True where the network keeps its ad cached between shows, so that loading ahead is cheap.
     */
    public boolean canPreload() {
        return false;
    }

    @Override
    public void onReset() {
    }

    /**
     * Static, so one request id reported by any adapter instance counts for all of them. Only the
     * keys are used; the values are always empty strings. It is a synchronized wrapper because the
     * report thread reads it while SpiderListener callbacks write to it.
     */
    private static Map<String, String> reportedRequests = Collections.synchronizedMap(new HashMap<String, String>());

    public void reportAdObject(Object adObject) {

        // The work runs on the report thread, so the 500 ms sleep and the config lookups never
        // block the caller. Any Throwable inside the task, including an interrupted sleep, ends
        // the report silently.
        ThreadHelper.runOnReport(new Runnable() {
            @Override
            public void run() {
                try {
                    AdConfigManager configManager = AdConfigManager.getInstance();
                    Context context = UPAdsSdk.getContext();
                    //ПРОВЕРЯЕТ ВКЛЮЧЕНО ЛИ ДЛЯ ЭТОГО ТИПА РЕКЛАМЫ
                    final boolean adViewEnabled = (getAdType().equals(AdType.INTERSTITIAL) && configManager.interstitialEnabled)
                            || (getAdType().equals(AdType.REWARDVIDEO) && configManager.rewardVideoEnabled);
                    //ПРОВ УПРАВЛЯЮЩУЮ КОНФИГУРАЦИЮ
                    if (context == null || configManager == null || !adViewEnabled || !AuctionReportSwitch.isEnabled()) {
                        return;
                    }
                    if (TextUtils.isEmpty(getRequestId())) {
                        generateRequestId();
                    }
                    // Keys come from the middle segment of earlier token results. When that
                    // segment equals the current request id, the else branch below reports
                    // onAdLoaded without asking the network again.
                    if (!reportedRequests.containsKey(getRequestId())) {
                        //ЕСЛИ НЕТ userId - ЖДЁМ 500 МС
                        if (TextUtils.isEmpty(UpAnalysis.getUserId(context))) {
                            // Waits once, then goes on even if the user id is still empty. In that
                            // case the fn value starts with whatever getUserId returns.
                            Thread.sleep(500);
                        }
                        //ОПЕРАЦИЯ СО СТРОКОВЫМ НАЗВАНИЕМ ПЛАТФОРМЫ
                        final String platformName = configManager.getPlatformName(getType());
                        // With no platform name for this network, nothing is sent and no listener
                        // is called.
                        if (!TextUtils.isEmpty(platformName)) {
                            //ИНИЦИАЛИЗИРУЕТСЯ КОНТЕЙНЕР ДАННЫХ В РАЗМЕРЕ ДОСТАТОЧНОМ
                            //ДЛЯ ХРАНЕНИЯ ИНФОРМАЦИИ ИЗ СПИСКА НИЖЕ
                            final Map<String, Object> aoObject = new HashMap<>(4);
                            // at encodes the ad type: 1 for BANNER and RECTANGLE, 2 for
                            // INTERSTITIAL, 4 for REWARDVIDEO. Other types leave at out of the
                            // map.
                            switch (getAdType()) {
                                case BANNER:
                                case RECTANGLE:
                                    aoObject.put("at", 1);
                                    break;
                                case INTERSTITIAL:
                                    aoObject.put("at", 2);
                                    break;
                                case REWARDVIDEO:
                                    aoObject.put("at", 4);
                                    break;
                            }
                            //ОБЪЕКТ РЕКЛАМЫ
                            aoObject.put("aoo", adObject);
                            //userId + requestId + productId
                            aoObject.put("fn", UpAnalysis.getUserId(context) + "_" + getRequestId() + "_" + UpAnalysis.getProductId(context));
                            //ДОБАВЛЕНИЕ НАЗВАНИЯ АГРЕГАТОРА
                            aoObject.put("nm", platformName);
                            //ДЛЯ VUNGLE ДОБАВЛЯЕТСЯ ПЛЕЙСМЕНТ
                            if (getType().equals(AdNetwork.VUNGLE.getName())) aoObject.put("vp", affInfo.videoPlacement);
                            // The listener's callbacks run when AdConfigManager calls them. They
                            // read auctionListeners at that moment, not as it was when the request
                            // was sent.
                            configManager.requestSpiderToken(aoObject, new SpiderListener() {

                                @Override
                                public void onSuccess(String result) {
                                    //ПОЛЕ РЕЗУЛЬТАТ НЕ ПУСТОЕ?
                                    if (!TextUtils.isEmpty(result)) {
                                        //ОПОВЕЩЕНИЕ ДЛЯ ЛЮБОГО СЛУШАТЕЛЯ
                                        for (AdAuctionListener listener : auctionListeners) {
                                            if (listener != null) {
                                                // Takes the text between the first and last
                                                // underscore. For a result "u1_abc_p9" this gives
                                                // "abc", which matches the
                                                // userId_requestId_productId layout of fn.
                                                final String webRequestId = result.substring(result.indexOf("_") + 1, result.lastIndexOf("_"));
                                                //ЗАПОМИНАЕТ ОТПРАВЛЕННЫЙ ЗАПРОС
                                                reportedRequests.put(webRequestId, "");
                                                listener.onAdLoaded(webRequestId, BaseAdAdapter.this);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String result) {
                                    //ПОЛЕ РЕЗУЛЬТАТ НЕ ПУСТОЕ?
                                    if (!TextUtils.isEmpty(result)) {
                                        //ОПОВЕЩЕНИЕ ДЛЯ ЛЮБОГО СЛУШАТЕЛЯ
                                        for (AdAuctionListener listener : auctionListeners) {
                                            if (listener != null) {
                                                final String webRequestId = result.substring(result.indexOf("_") + 1, result.lastIndexOf("_"));
                                                // Failures parse the id the same way but are not
                                                // added to reportedRequests, so a later report for
                                                // that id tries the network again.
                                                listener.onAdFailed(webRequestId, BaseAdAdapter.this);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // The id was already reported, so listeners get the current request id
                        // directly without a new token request.
                        for (AdAuctionListener listener : auctionListeners) {
                            if (listener != null) {
                                listener.onAdLoaded(getRequestId(), BaseAdAdapter.this);
                            }
                        }

                    }
                } catch (Throwable ignore) {
                }
            }
        });
    }
}
