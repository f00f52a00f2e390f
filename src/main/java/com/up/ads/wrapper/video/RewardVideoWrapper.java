/*
 * Wraps one rewarded-video placement: it looks up the placement config, asks a load strategy for
 * an adapter, decides whether an ad can be shown, shows it, and turns the adapter's callbacks into
 * the app's listener calls and analytics events. load() polls readiness on the main looper every 5
 * seconds until it succeeds or runs out of retries. show() debounces, re-checks readiness on the
 * main thread, and records the chosen adapter's request id and aff info. It can route through a
 * privacy consent screen before playAd(). playAd() attaches one shared BaseAdListener and a
 * 2-second open watchdog. When the ad closes, that listener grants or withholds the reward from a
 * click (under an ABT switch), a completion callback (for listed networks) or watch time, using
 * state shared through the m-prefixed fields.
 */
package com.up.ads.wrapper.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.click.ClickReporter;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.lifecycle.ActivityTracker;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.RewardVideoPlacement;
import com.up.ads.loading.strategy.LoadStrategy;
import com.up.ads.loading.strategy.StrategyFactory;
import com.up.ads.loading.trigger.ShowRule;
import com.up.ads.loading.trigger.TriggerChecker;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.report2.OnlineReporter;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.SdkLogger;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * All work runs through instance fields, and isReady overwrites them, so the order of calls
 * (isReady, then show, then adapter callbacks) decides which adapter and ids each report uses.
 */
public class RewardVideoWrapper {

    /**
     * Aff info of the adapter chosen at show time; show() sets its cpPlacement to the caller's
     * placement, and every later event report and the reward rule in onAdClosed read it.
     */
    protected AffInfo mTempAffInfo;

    /**
     * Strategy built from mConfig; isReady replaces it on every call, and it supplies adapters,
     * preloading, adapter names and the binding done in playAd.
     */
    private LoadStrategy<BaseAdAdapter> mRequest;

    /**
     * Placement config; initConfig reassigns it on every isReady and show call, so it follows the
     * current value of the alternate-placement switch.
     */
    private RewardVideoPlacement mConfig;

    /**
     * Adapter from the most recent createAdapter call; each isReady call replaces it, including
     * the internal calls from load polling and from show.
     */
    private BaseAdAdapter mRewardVideoAdapter;

    /**
     * Receives exactly one onLoadSuccessed or onLoadFailed per load attempt; a later load()
     * replaces it, so a poll already running reports to the newest callback.
     */
    protected UPRewardVideoLoadCallback mAdsCallback;

    private UPRewardVideoAdListener mAdListener;
    /**
     * Request id captured in show() before playAd runs; it tags the reports sent during and after
     * playback.
     */
    private String mTempRequestId;


    /**
     * Non-null only while a load poll is pending; load() starts a new poll only when it is null,
     * and the handler clears it once it reports success or failure.
     */
    private Handler mHandler;


    /**
     * Throws only for a null activity; any other failure is swallowed and leaves mConfig and
     * mRequest null until isReady or show call initConfig.
     */
    protected RewardVideoWrapper(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        try {
            // Always uses the primary placement key here; the alternate key is chosen only later,
            // in initConfig.
            mConfig = AdConfigManager.getInstance().getPlacement(AdType.REWARDVIDEO + "_" + ParamKeys.PLACEMENT);
            if (mConfig != null) {
                mRequest = StrategyFactory.getStrategy(mConfig);
            }

            // ActivityTracker is initialised only on API 14 and above, and the listener registered
            // here ignores every event.
            if (Build.VERSION.SDK_INT >= 14) {
                ActivityTracker.init(activity.getApplication());
                ActivityTracker.setListener(new ActivityTracker.ActivityListener() {
                    @Override
                    public void onActivityEvent(String activityName) {
                    }
                });
            }

        } catch (Throwable t1) {
        }

    }


    /**
     * Plugin reports use the placement from the last show(), the current adapter's aff JSON and
     * the request id captured at show; before any show the placement and request id are null.
     */
    public void reportPluginShow(String mErrorMsg) {
        AdEventReporter.reportRewardPluginShowWill(mCpPlacement, getAffinfoJson(), mErrorMsg, mTempRequestId);
    }

    /**
     * Same inputs as reportPluginShow, sent as the show-did event.
     */
    public void reportPluginShowDid(String mErrorMsg) {
        AdEventReporter.reportRewardPluginShowDid(mCpPlacement, getAffinfoJson(), mErrorMsg, mTempRequestId);
    }



    /**
     * Reports that the plugin granted the reward, tagged like the other plugin reports.
     */
    public void reportRDRewardGiven(String mErrorMsg) {
        AdEventReporter.reportRewardPluginGivenReward(mCpPlacement, getAffinfoJson(), mErrorMsg, mTempRequestId);
    }



    /**
     * Reports that the plugin withheld the reward, tagged like the other plugin reports.
     */
    public void reportRDRewardCancel(String mErrorMsg) {
        AdEventReporter.reportRewardPluginNoReward(mCpPlacement, getAffinfoJson(), mErrorMsg, mTempRequestId);
    }


    /**
     * 激励视频点击
     * @param mErrorMsg
     */
    public void reportRDRewardClick(String mErrorMsg){
        // Tagged with the placement and request id from the last show().
        AdEventReporter.reportRewardPluginShowClick(mCpPlacement, getAffinfoJson(), mErrorMsg, mTempRequestId);
    }


    /*** 激励视频操作 */

    /**
     * 激励视频关闭
     * @param mErrorMsg
     */
    public void reportRDRewardClose(String mErrorMsg){
        // Tagged with the placement and request id from the last show().
        AdEventReporter.reportRewardPluginShowClose(mCpPlacement, getAffinfoJson(), mErrorMsg, mTempRequestId);
    }



    /**
     * Returns an empty string when there is no adapter or it has no aff info; it reads the current
     * adapter, which an isReady call after show may have replaced.
     */
    private String getAffinfoJson() {
        String affJson = "";
        if (mRewardVideoAdapter != null) {
            if (mRewardVideoAdapter.getAffInfo() != null) {
                affJson = mRewardVideoAdapter.getAffInfo().affJson;
            }
        }
        return affJson;
    }

    /**
     * 预加载广告
     */
    protected void preloadAd() {
        // Loads only when one of the two preload flags is set; without an SDK context or a
        // strategy it returns without loading.
        if (AdConfigManager.getInstance().preloadOnInit || AdConfigManager.getInstance().preloadOnShow) {
            Context context = UPAdsSdk.getContext();
            if (context == null) {
                return;
            }
            if (mRequest != null) {
                mRequest.load(context);
            }
        }
    }




    /**
     * 加载视频广告
     * @param upRewardVideoLoadCallback
     */
    public void load(UPRewardVideoLoadCallback upRewardVideoLoadCallback) {
        // The callback is stored before the null check, so load(null) clears any earlier callback
        // and a running poll then reports to no one.
        this.mAdsCallback = upRewardVideoLoadCallback;
        if (mAdsCallback == null) {
            return;
        }
        // Local call with fillup true, so the trigger check is skipped; if an ad is already
        // usable, the callback succeeds at once and no polling starts.
        if (isReady(true, true)) {
            if (mAdsCallback != null) mAdsCallback.onLoadSuccessed();
            return;
        }
        if (mHandler == null) {
            // The handler is bound to the main looper, so each readiness check and every callback
            // call happens on the main thread.
            mHandler = new Handler(Looper.getMainLooper()) {
                // Counts retries for this handler only; a later load() after the poll ends creates
                // a new handler starting from zero.
                int retryCount = 0;

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Polling checks use fillup false, unlike the first check in load().
                    if (isReady(true, false) && mAdsCallback != null) {
                        mAdsCallback.onLoadSuccessed();
                        mHandler = null;
                    } else {
                        // The first check runs 5 seconds after load() and up to 12 retries follow
                        // at 5-second intervals, so failure is reported after 13 checks, about 65
                        // seconds.
                        if (retryCount < 12) {
                            retryCount++;
                            // mHandler is read again because it is the field that keeps the poll
                            // going; the handler schedules the next check through it rather than
                            // through itself.
                            if(null != mHandler){
                                mHandler.sendEmptyMessageDelayed(0, 5000);
                            }
                        } else {
                            if (mAdsCallback != null) mAdsCallback.onLoadFailed();
                            mHandler = null;
                        }
                    }
                }
            };
            // Starts the poll; nothing is checked again at once after the failed first check.
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }


    /**
     * Internal placement key chosen by initConfig, primary or alternate; it tags every analytics
     * event.
     */
    private String mPlacement;
    /**
     * Placement string the app passed to show(); it is also read by the ABT switch lookup and the
     * plugin reports.
     */
    private String mCpPlacement;

    /**
     * Resolves mConfig from the alternate-placement switch on each call; when no config exists it
     * sends a config-not-exist event (and, in debug reporting, a load-failure report) and returns
     * false.
     */
    private boolean initConfig() {
        if (AdConfigManager.useAltPlacement) {
            mConfig = AdConfigManager.getInstance().getPlacement(AdType.REWARDVIDEO + "_" + ParamKeys.PLACEMENT_ALT);
            mPlacement = ParamKeys.PLACEMENT_ALT;
        } else {
            mConfig = AdConfigManager.getInstance().getPlacement(AdType.REWARDVIDEO + "_" + ParamKeys.PLACEMENT);
            mPlacement = ParamKeys.PLACEMENT;
        }

        if (mConfig == null) {
            // 对象为空,广告一定不会加载成功,报一个广告配置异常
            HashMap<String, String> kvMap = new HashMap<>();
            kvMap.put(ParamKeys.KEY_REASON, ParamKeys.VALUE_CONFIG_NOT_EXIST);
            kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
            AnalysisReporter.getInstance()
                    .setEventName(ParamKeys.EVENT_CONFIG_NOT_EXIST)
                    .addHashParams(kvMap)
                    .send();
            if(OnlineReporter.isDebugReport()){
                AdEventReporter.reportLoadNok(true, mPlacement, null, mPlacement + " is not exist, can't load any ad.", mTempRequestId);
            }

            return false;
        }

        return true;
    }

    /**
     * 激励视频是否有广告可用,默认会考虑trigger
     * @return
     */
    public boolean isReady() {
        // External entry point: isLocalCall false adds TriggerChecker.canShow and allows the
        // throttled result report.
        return isReady(false, true);
    }

    /**
     * Times of the last reported false and true results; logIsReadyResult keeps a separate
     * 3-second window for each.
     */
    private long mReadyFalseMills;
    private long mReadyTrueMills;

    /**
     *
     * 检查激励视频是否可用
     * @param isLocalCall
     * @param fillup
     * @return
     */
    public boolean isReady(boolean isLocalCall, boolean fillup) {

        try {
            Context context = UPAdsSdk.getContext();
            // Without config nothing can load, so readiness is false.
            if (!initConfig()) {
                logIsReadyResult(isLocalCall, false, "config init failed");
                return false;
            }
            // With show_ad off, readiness is reported as true so that show() takes its skip path
            // and grants the reward without an ad.
            if (!mConfig.isShowAd()) {
                logIsReadyResult(isLocalCall, true, "config show_ad is false");
                return true;
            }
            // 策略类
            mRequest = StrategyFactory.getStrategy(mConfig);
            // Preloads only while the time since SDK init is shorter than the rewarded-video ad
            // delay from LoadConfig.
            if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < LoadConfig.getInstance().getAdDelay(AdType.REWARDVIDEO)) {
                mRequest.preload(context);
            }

            // 触发检查
            ShowRule param = mConfig.getTrigger();
            // Before the trigger's delayShow has passed since init, readiness is false; with a
            // delay of 30000 ms and init 10 seconds ago this returns false.
            if(param != null && System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < param.getDelayShow()){
                logIsReadyResult(isLocalCall, false, "trigger not time to show");
                return false;
            }

            String firstPlatform = null;
            if (param != null) {
                firstPlatform = param.getFirstPlatform();
            }
            // The trigger may name a platform to try first; fillup is passed through to the
            // strategy unchanged.
            mRewardVideoAdapter = mRequest.createAdapter(context, firstPlatform, fillup);

            // Ready requires an adapter that is both valid and ready; each step short-circuits, so
            // a null adapter is never dereferenced.
            boolean isReady = mRewardVideoAdapter != null;
            isReady = isReady && mRewardVideoAdapter.isAdValid();
            isReady = isReady && mRewardVideoAdapter.isReady();
            // Only external calls apply the trigger's show rule, so the internal checks in load
            // and show ignore show limits.
            if (!isLocalCall) {
                // 第三方不直接调的话,要检查一次能显示么
                isReady = isReady && TriggerChecker.canShow(mConfig);
            }

            logIsReadyResult(isLocalCall, isReady, "load result");
            return isReady;

        } catch (Throwable t) {
            logIsReadyResult(isLocalCall, false, "exception happened");
            return false;
        }
    }

    /**
     *
     * 上报isReady结果
     * @param isLocalCall
     * @param isReady
     * @param message
     */
    private void logIsReadyResult(boolean isLocalCall, boolean isReady, String message) {
        // Local calls and disabled reporting send nothing; otherwise each result value is sent at
        // most once per 3 seconds.
        if (isLocalCall) return;
        if (!UpBaseSdk.isOpenReporting()) return;
        // 间隔3秒上报一下
        if (isReady || System.currentTimeMillis() - mReadyFalseMills >= 3 * 1000) {
            if (!isReady || System.currentTimeMillis() - mReadyTrueMills >= 3 * 1000) {

                if (!isReady) {
                    mReadyFalseMills = System.currentTimeMillis();
                } else {
                    mReadyTrueMills = System.currentTimeMillis();
                }

                try {
                    HashMap<String, String> kvMap = new HashMap<>();
                    kvMap.put(ParamKeys.KEY_IS_READY, isReady ? "1" : "0");
                    // Aff info and request id are added only to ready results, because a not-ready
                    // result may have no adapter.
                    if (isReady && mRewardVideoAdapter != null) {
                        if ((mRewardVideoAdapter != null && mRewardVideoAdapter.getAffInfo()!= null && mRewardVideoAdapter.getAffInfo().affJson != null)) {
                            kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(mRewardVideoAdapter.getAffInfo().affJson, ConfigLoader.ENCODING));
                        }
                        kvMap.put(ParamKeys.KEY_REQUEST_ID, mRewardVideoAdapter.getRequestId());
                    }
                    kvMap.put(ConfigLoader.KEY_MESSAGE, message);

                    AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_LOAD_RESULT).addHashParams(kvMap).send();
                } catch (Throwable tt) {

                }
            }
        }
    }


    /**
     * 设置激励视频监听
     * @param upRewardVideoAdListener
     */
    public void setUpVideoAdListener(UPRewardVideoAdListener upRewardVideoAdListener) {
        // Receives display, click, reward, no-reward and close events; it may be null, and every
        // call site checks for that.
        this.mAdListener = upRewardVideoAdListener;
    }


    /**
     * 播放
     * @param placement
     */
    public void show(final String placement) {


        // Returns without any listener call when there is no config or the placement is empty, so
        // the app gets no close event in those cases.
        if (!initConfig()) {
            return;
        }

        if(TextUtils.isEmpty(placement)){
            return;
        }

        // 防抖处理
        if(mWaitingShown && System.currentTimeMillis() - mLastShowClickTime < 15000){
            return;
        }
        // 防抖处理
        mWaitingShown = true;
        mLastShowClickTime = System.currentTimeMillis();

        // The rest runs on the main thread, and its exceptions are swallowed, leaving
        // mWaitingShown set until the 15-second window passes.
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                try{
                    // Set before anything else so that the skip path and every later report carry
                    // the caller's placement.
                    mCpPlacement = placement;
                    // Skip path: with ads turned off, the listener gets reward followed by close
                    // at once, and the pending flag is cleared.
                    if (!mConfig.isShowAd()) {
                        HashMap<String, String> kvMap = new HashMap<>();
                        kvMap.put(ParamKeys.KEY_AFF_INFO, "");
                        kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                        kvMap.put(ParamKeys.KEY_CP_PLACEMENT, mCpPlacement);
                        kvMap.put(ParamKeys.KEY_REQUEST_ID, mRewardVideoAdapter != null ? mRewardVideoAdapter.getRequestId() : null);
                        AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_SHOW_SKIP).addHashParams(kvMap).send();
                        if(mAdListener != null){
                            mAdListener.onVideoAdReward();
                            mAdListener.onVideoAdClosed();
                        }

                        if(OnlineReporter.isDebugReport()){
                            AdEventReporter.reportRewardGivenReward(placement, getAffinfoJson(), ParamKeys.MSG_SKIP_AD, mRewardVideoAdapter != null ? mRewardVideoAdapter.getRequestId() : null);
                        }
                        mWaitingShown = false;
                        return;
                    }
                    // Local check with fillup false, so show itself does not apply the trigger
                    // rule; the app's earlier isReady() call is where that rule is applied.
                    boolean isReady = isReady(true, false);
                    if (isReady) {

                        // 再检查一次广告
                        if (mRewardVideoAdapter != null) {
                            // Request id and aff info are captured now, because later isReady
                            // calls may replace mRewardVideoAdapter before the callbacks arrive.
                            mTempRequestId = mRewardVideoAdapter.getRequestId();
                            mTempAffInfo = mRewardVideoAdapter.getAffInfo();


                            if (mTempAffInfo != null) {
                                // Click reporting later reads this cpPlacement through
                                // getCpPlacement.
                                mTempAffInfo.cpPlacement = mCpPlacement;
                            }

                            // 上报affinfo , requestId, cpPlacement
                            try {
                                AffInfo affInfo = mTempAffInfo;
                                if (affInfo != null) {
                                    SdkLogger.logInfo("视频广告展示,联盟：" + affInfo.affName);
                                    HashMap<String, String> kvMap = new HashMap<>();
                                    if (affInfo != null && affInfo.affJson != null) {
                                        kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(affInfo.affJson, ConfigLoader.ENCODING));
                                    }
                                    kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                                    kvMap.put(ParamKeys.KEY_CP_PLACEMENT, mCpPlacement);
                                    kvMap.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);
                                    // Lists every adapter name the strategy holds, joined by
                                    // getReadyAffNames.
                                    kvMap.put(ParamKeys.KEY_READY_AFF_NAMES, getReadyAffNames());
                                    AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_AFF_SELECTED).addHashParams(kvMap).send();
                                }
                            } catch (Throwable tt) {
                            }

                            // 上报affinfo , requestId, resType
                            try {
                                if (mTempAffInfo != null) {
                                    HashMap<String, String> kvMap = new HashMap<>();
                                    if (mTempAffInfo != null && mTempAffInfo.affJson != null) {
                                        kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, ConfigLoader.ENCODING));
                                    }
                                    // Resource type of the chosen adapter, sent with its aff info
                                    // and request id.
                                    kvMap.put(ParamKeys.KEY_RES_TYPE, mRewardVideoAdapter.getResType() + "");
                                    kvMap.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);
                                    AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_RES_TYPE).addHashParams(kvMap).send();
                                }
                            } catch (Throwable tt) {
                            }


                            final Context context = UPAdsSdk.getContext();

                            // When consent must be asked, playback waits for the consent screen;
                            // either status plays the ad and then stores that status.
                            if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                                UPAccessPrivacyInfoNotifyActivity.setStatusCallback(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
                                    @Override
                                    public void onAccessPrivacyInfoAccepted() {
                                        playAd();
                                        UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                                    }

                                    @Override
                                    public void onAccessPrivacyInfoDefined() {
                                        playAd();
                                        UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                                    }
                                });
                                Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须加才能启动Activity
                                context.startActivity(intent);
                            } else {
                                playAd();
                            }
                            // Returning here leaves mWaitingShown set; playAd clears it after
                            // starting playback, or the consent screen's callback does so when it
                            // calls playAd.
                            return;
                        }
                    }
                    // Nothing to show: a later show need not wait.
                    mWaitingShown = false;

                }catch (Throwable t){

                }
            }
        });


    }


    /**
     * Starts playback on the chosen adapter, arms the open watchdog, records the show for the
     * trigger rule and hands the adapter back to the strategy; the trigger record and the flag
     * reset happen even with no adapter.
     */
    private void playAd() {

        if(mRewardVideoAdapter != null){
            // Generated before show(), after show() has already captured mTempRequestId.
            mRewardVideoAdapter.generateRequestId(); // 生成
            // Allows a single opened or open-fail report for this playback; whichever callback
            // comes first consumes it.
            mLogShowOk = true;
            mRewardVideoAdapter.setAdListener(getBaseAdListener());
            mRewardVideoAdapter.show();

            // If neither onAdShown, onAdError nor onAdClosed removes it within 2 seconds, the
            // watchdog reports an open failure through the shared listener.
            ThreadHelper.runOnMainDelayed(mOpenFailRunnable, 2000);
            if(OnlineReporter.isDebugReport()){
                AdEventReporter.reportRewardShowWill(mPlacement, getAffinfoJson(), ParamKeys.MSG_SHOW_WILL, mTempRequestId);
            }
        }
        TriggerChecker.recordShow(mConfig);
        mWaitingShown = false;

        if (mRequest != null) {
            mRequest.bindAdapter(mRewardVideoAdapter, mTempRequestId);
        }

    }

    /**
     * Set by playAd and cleared by the first opened or open-fail report.
     */
    private boolean mLogShowOk;
    /**
     * Time of the last accepted show() call, used for the 15-second debounce.
     */
    private long mLastShowClickTime;// 最后显示的时间
    /**
     * True from an accepted show() until playback starts, the ad opens or fails, or the skip path
     * runs.
     */
    private boolean mWaitingShown;// 是否等待激励广告显示,

    /**
     * Removed from the main queue by every open, error and close callback; it fires only when the
     * ad network gives no sign within 2 seconds.
     */
    private Runnable mOpenFailRunnable = new Runnable() {
        @Override
        public void run() {
            // 光开无反应的,回调个open failed
            BaseAdListener adListener = getBaseAdListener();
            if (adListener != null) {
                adListener.onAdError("No ad activity showed in past 2 seconds");
            }
        }
    };

    /**
     * Example: names {a, b} become "|||a|||b", and dropping the first three characters gives
     * "a|||b"; HashSet order is unspecified, so name order can vary.
     */
    private String getReadyAffNames() {
        HashSet<String> mAdapterNames = mRequest.getAdapterNames();
        StringBuffer mSbResult = new StringBuffer();
        String split = "|||";
        for (String sts : mAdapterNames) {
            mSbResult.append(split);
            mSbResult.append(sts);
        }
        // With no names the buffer is empty, so an empty string is returned instead of calling
        // substring out of range.
        if (mSbResult.length() < 3) return "";
        return mSbResult.substring(3);

    }

    /**
     * 销毁
     */
    public void destroy() {

        if (mRewardVideoAdapter != null) {
            mRewardVideoAdapter.destroy();
        }

    }

    /**
     * Created once and reused for every show, so its private fields carry over between ads and are
     * reset in onAdShown and onAdError.
     */
    private BaseAdListener mBaseAdListener;

    private BaseAdListener getBaseAdListener() {

        if (mBaseAdListener == null) {
            mBaseAdListener = new BaseAdListener() {


                // Time the ad opened; zero means no open was seen, and onAdClosed resets it after
                // computing the watch time.
                private long openTimeMillis = 0;
                // Set by onAdRewarded; it decides the reward only for the networks listed in
                // onAdClosed.
                private boolean completed = false; //是否已经收到激励完成回调

                // 是否是abt开启了点击即下发奖励
                private boolean abtRewardOnShow = false;

                // Set by onAdClicked; under the ABT switch it alone decides the reward.
                private boolean clicked = false;


                // Reads the ABT JSON for the caller's placement; the switch is on only when its
                // value is 1, and missing, empty or unparseable JSON counts as off.
                private boolean readAbtSwitch() {
                    try {
                        String abtJSONStr = UPAdsSdk.getAbtConfigString(mCpPlacement);
                        if (TextUtils.isEmpty(abtJSONStr)) {
                            return false;
                        }
                        JSONObject abtJson = new JSONObject(abtJSONStr);
                        int abtOpen = abtJson.optInt(ParamKeys.KEY_ABT_SWITCH);
                        return abtOpen == 1;
                    } catch (Throwable t) {
                        return false;
                    }
                }

                @Override
                public void onAdShown() {
                    SdkLogger.logDebug("UPRewardVideoWrapper onAdOpened");

                    // The ad opened, so the 2-second open-fail watchdog is cancelled.
                    ThreadHelper.removeMainCallback(mOpenFailRunnable);// 去掉显示失败的回调
                    // Per-ad state is reset here because this listener instance is shared across
                    // shows.
                    openTimeMillis = System.currentTimeMillis();
                    completed = false;
                    // 读一下是不是点击就下发奖励
                    abtRewardOnShow = readAbtSwitch();
                    clicked = false;

                    if (mAdListener != null) {
                        mAdListener.onVideoAdDisplayed();
                    }

                    if (OnlineReporter.isDebugReport()) {
                        AdEventReporter.reportRewardShowDid(mPlacement, getAffinfoJson(), ParamKeys.MSG_OPENED, mTempRequestId);
                    }

                    try {
                        AffInfo affInfo = mTempAffInfo;
                        //确认一下有affInfo , 并且需要上报的时候再上报
                        if (affInfo != null && mLogShowOk) {
                            // Clearing the flag here stops a later onAdError for the same playback
                            // from sending an open-fail report.
                            mLogShowOk = false;// 给的是那家的广告就报那一家的
                            HashMap<String, String> kvMap = new HashMap<>();
                            if (affInfo != null && affInfo.affJson != null) {
                                kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(affInfo.affJson, ConfigLoader.ENCODING));
                            }
                            kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                            kvMap.put(ParamKeys.KEY_CP_PLACEMENT, mCpPlacement);
                            kvMap.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);
                            AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_OPENED).addHashParams(kvMap).send();
                        }
                    } catch (Throwable tt) {

                    } finally {
                        // Runs even if reporting throws, so the debounce is released whenever the
                        // ad opens.
                        mWaitingShown = false;// 展示了, 就取消这个的标志
                    }

                }


                @Override
                public void onAdReady() {
                }

                @Override
                public void onAdRewarded() {
                    // Only records completion; whether it counts is decided in onAdClosed.
                    completed = true;
                }

                @Override
                public void onAdError(String msg) {
                    SdkLogger.logDebug("UPRewardVideoWrapper onAdOpenFail");
                    // 有打开失败的回调
                    ThreadHelper.removeMainCallback(mOpenFailRunnable);

                    // Clears reward state so a failed ad cannot inherit a completion or click from
                    // an earlier one.
                    completed = false;
                    this.clicked = false;

                    if (OnlineReporter.isDebugReport()) {
                        AdEventReporter.reportRewardShowDid(mPlacement, getAffinfoJson(), ParamKeys.MSG_OPEN_FAIL, mTempRequestId);
                    }
                    try {
                        AffInfo affInfo = mTempAffInfo;
                        //确认一下有affInfo , 并且需要上报的时候再上报
                        if (affInfo != null && mLogShowOk) {
                            mLogShowOk = false;// 给的是那家的广告就报那一家的
                            HashMap<String, String> kvMap = new HashMap<>();
                            if (affInfo != null && affInfo.affJson != null) {
                                kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(affInfo.affJson, ConfigLoader.ENCODING));
                            }
                            kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                            kvMap.put(ParamKeys.KEY_CP_PLACEMENT, mCpPlacement);
                            kvMap.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);
                            AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_OPEN_FAIL).addHashParams(kvMap).send();
                        }
                    } catch (Throwable tt) {

                    } finally {
                        mWaitingShown = false;// 展示了, 就取消这个的标志
                    }



                }

                @Override
                public void onAdClosed() {

                    SdkLogger.logDebug("UPRewardVideoWrapper onAdClosed");

                    // The watchdog is cancelled in case the ad closes before any open callback.
                    ThreadHelper.removeMainCallback(mOpenFailRunnable);

                    // The adapter is destroyed on close; the reward logic below reads only the aff
                    // info and ids captured at show.
                    if (mRewardVideoAdapter != null) {
                        try {
                            mRewardVideoAdapter.destroy();
                        } catch (Throwable tt) {
                        }
                    }

                    // Refills the strategy 60 seconds after the close, using the strategy held at
                    // that later time.
                    if (mRequest != null) {
                        final Context context = UPAdsSdk.getContext();
                        if (context != null) {
                            ThreadHelper.runOnMainDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRequest.preload(context);
                                }
                            }, 60 * 1000);
                        }
                    }

                    // The decision and the listener calls are posted to the main thread, after the
                    // close callback returns.
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 计算要播放的时间
                                long playTime = 0;

                                boolean toSendReward = false;
                                // Under the ABT switch the reward depends only on a click since
                                // open; watch time and completion are ignored.
                                if (abtRewardOnShow) {
                                    // 如果是激励回调后.
                                    toSendReward = clicked;
                                } else {
                                    if (openTimeMillis > 0) {
                                        long currentTimeMillis = System.currentTimeMillis();
                                        // Whole seconds, truncated: opened at 1000 ms and closed
                                        // at 16500 ms gives 15500 ms, so playTime is 15.
                                        playTime = (long) ((currentTimeMillis - openTimeMillis) * .001);
                                        openTimeMillis = 0;
                                    }
                                    // An adapter with no aff info is rewarded by watch time.
                                    if (mTempAffInfo != null && (mTempAffInfo.affName.equals(AdNetwork.ADMOB.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.ADMOB_NEW.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.MAIO.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.NEND.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.PLAYABLEADS.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.PLAYABLEADS_INNER.getName()))) {
                                        // 不按时间发放激励,按完成回调处理
                                        toSendReward = completed;
                                    } else {
                                        // Other networks are rewarded by watch time: with a
                                        // minimum of 15 seconds, playTime 15 earns the reward and
                                        // 14 does not; the listed networks use the completion
                                        // callback instead.
                                        SdkLogger.logDebug("UPRewardVideoWrapper 观看时间：" + playTime + ", 发奖励的最小观看时间：" + mConfig.getMinRewardSeconds());
                                        toSendReward = playTime >= mConfig.getMinRewardSeconds();
                                    }
                                }


                                // The reward decision is final here; the listener gets either
                                // onVideoAdReward or onVideoAdDontReward, never both.
                                if (toSendReward) {
                                    if (mAdListener != null) {
                                        mAdListener.onVideoAdReward();
                                    }
                                    if (OnlineReporter.isDebugReport()) {
                                        AdEventReporter.reportRewardGivenReward(mPlacement, getAffinfoJson(), ParamKeys.MSG_REWARD + ((mAdListener != null)?"YES":"NO"), mTempRequestId);
                                    }

                                    try {
                                        AffInfo affInfo = mTempAffInfo;
                                        if (affInfo != null) {
                                            HashMap<String, String> kvMap = new HashMap<>();
                                            if (affInfo != null && affInfo.affJson != null) {
                                                kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(affInfo.affJson, ConfigLoader.ENCODING));
                                            }
                                            kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                                            kvMap.put(ParamKeys.KEY_CP_PLACEMENT, mCpPlacement);
                                            kvMap.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);
                                            AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_REWARD).addHashParams(kvMap).send();
                                        }
                                    } catch (Throwable tt) {

                                    }
                                } else {
                                    SdkLogger.logDebug("UPRewardVideoWrapper 不发奖励, 联盟：" + (mTempAffInfo != null ? mTempAffInfo.affName : null));
                                    if (mAdListener != null) {
                                        mAdListener.onVideoAdDontReward("Video watched time too short, videoTime : " + playTime);
                                    }

                                    if (OnlineReporter.isDebugReport()) {
                                        AdEventReporter.reportRewardNoReward(mPlacement, getAffinfoJson(), ParamKeys.MSG_NO_REWARD + playTime + ", limited time: " + mConfig.getMinRewardSeconds(), mTempRequestId);
                                    }


                                    try {
                                        AffInfo affInfo = mTempAffInfo;
                                        if (affInfo != null) {
                                            HashMap<String, String> kvMap = new HashMap<>();
                                            if (affInfo != null && affInfo.affJson != null) {
                                                kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(affInfo.affJson, ConfigLoader.ENCODING));
                                            }
                                            kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                                            kvMap.put(ParamKeys.KEY_CP_PLACEMENT, mCpPlacement);
                                            kvMap.put(ParamKeys.KEY_REQUEST_ID, mRewardVideoAdapter.getRequestId());
                                            AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_NO_REWARD).addHashParams(kvMap).send();
                                        }
                                    } catch (Throwable tt) {

                                    }
                                }

                                // Close always follows the reward or no-reward call, so the app
                                // sees the outcome before the close.
                                if (mAdListener != null) {
                                    mAdListener.onVideoAdClosed();
                                }
                                if (OnlineReporter.isDebugReport()) {
                                    AdEventReporter.reportRewardShowClose(mPlacement, getAffinfoJson(), ParamKeys.MSG_CLOSED + ((mAdListener != null) ?"YES":"NO"), mTempRequestId);
                                }



                                try {
                                    AffInfo affInfo = mTempAffInfo;
                                    if (affInfo != null) {
                                        HashMap<String, String> kvMap = new HashMap<>();
                                        if (affInfo != null && affInfo.affJson != null) {
                                            kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(affInfo.affJson, ConfigLoader.ENCODING));
                                        }
                                        kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                                        kvMap.put(ParamKeys.KEY_CP_PLACEMENT, mCpPlacement);
                                        kvMap.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);
                                        AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_CLOSED).addHashParams(kvMap).send();
                                    }
                                } catch (Throwable tt) {

                                }

                            } catch (Throwable tt) {
                            }
                        }
                    });


                }

                @Override
                public void onAdClicked() {
                    SdkLogger.logDebug("UPRewardVideoWrapper onAdClicked");

                    // Marks the click for the ABT reward rule in onAdClosed.
                    this.clicked = true;

                    if (mAdListener != null) {
                        mAdListener.onVideoAdClicked();
                    }

                    // 上报点击
                    if (AdConfigManager.getInstance().clickTrackEnabled) {
                        if (null != mTempAffInfo) {
                            ClickReporter.getInstance().reportClick(mTempAffInfo.getCpPlacement(), mTempRequestId, mTempAffInfo.affJson);
                        }
                    }

                    if(OnlineReporter.isDebugReport()){
                        AdEventReporter.reportRewardShowClick(mPlacement, getAffinfoJson(), ParamKeys.MSG_CLICK + ((mAdListener != null) ?"YES":"NO"), mTempRequestId);
                    }


                    try {
                        AffInfo affInfo = mTempAffInfo;
                        if (affInfo != null) {
                            HashMap<String, String> kvMap = new HashMap<>();
                            if (affInfo != null && affInfo.affJson != null) {
                                kvMap.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(affInfo.affJson, ConfigLoader.ENCODING));
                            }
                            kvMap.put(ParamKeys.KEY_PLACEMENT, mPlacement);
                            kvMap.put(ParamKeys.KEY_CP_PLACEMENT, mCpPlacement);
                            kvMap.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);
                            AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_CLICK).addHashParams(kvMap).send();
                        }
                    } catch (Throwable tt) {

                    }




                }
            };
        }

        // Returns the same listener every time; playAd attaches it to each adapter.
        return mBaseAdListener;
    }

}
