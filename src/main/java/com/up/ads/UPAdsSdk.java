/*
 * Static entry point that starts the ad SDK, serves A/B test configuration and keeps
 * privacy-consent state. init picks a zone: foreign or domestic is written to preferences, while
 * auto reuses a stored zone or, once the network is up, asks RemoteConfigApi and caches the
 * answer. initSdk sets global report parameters and stamps sInitTimestamp, which later calls check
 * so they return early. It then starts the config and ad tasks and loads dex code, either per
 * affiliate name through a listener or all at once on a worker, and then initializes A/B testing.
 * Consent is stored as an enum ordinal and synced when it changes.
 */
package com.up.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.abtest.AbTestManager;
import com.up.ads.abtest.EuConsentChecker;
import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.eucheck.callback.ResultCallback;
import com.up.ads.autoload.DexAutoLoader;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.dexload.AdGate;
import com.up.ads.dexload.DexLoadHelper;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.report2.OnlineReporter;
import com.up.ads.storage2.ConfigBootstrap;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.tool.SdkLogger;
import com.up.ads.unity.BaseProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class UPAdsSdk {

    /**
     * With VERSION_CODE 3007 and SUB_VERSION_CODE 4 the tag is AdsSdk_3007.4; both init overloads
     * hand it to SdkLogger.
     */
    public static String TAG = "AdsSdk_" + BuildConfig.VERSION_CODE + "." + BuildConfig.SUB_VERSION_CODE;
    private static boolean sIsDebuggable = false;
    /**
     * Starts as true and is overwritten by every initSdk call, including calls that return early
     * because the SDK has already started.
     */
    public static boolean sIsIpForeign = true;

    /**
     * Set to true only when the two-argument init receives an Activity; the one-argument init
     * never touches it.
     */
    public static boolean sInitWithActivity = false;
    private static String sManifestPackageName;
    /**
     * Stays zero until initSdk sets it; isInited, onApplicationResume, onApplicationPause and
     * initSdk's own guard all compare it with zero.
     */
    protected static long sInitTimestamp;
    /**
     * Lowercased preference key for the cached zone, where true means foreign; init(Context)
     * checks whether the key is present, not what it holds, to decide whether a zone was already
     * chosen.
     */
    private static final String KEY_ADS_GLOBAL_ZONE_FOREIGN = "KEY_ADS_GLOBAL_ZONE_FOREIGN".toLowerCase();
    public static final String KEY_ADS_ABTEST_DISENALBE = "KEY_ADS_ABTEST_DISENALBE".toLowerCase();
    /**
     * Application context, set by both init overloads and used by the dex-loading and A/B test
     * paths.
     */
    private static Context sContext;
    /**
     * Held weakly so the Activity can still be garbage-collected; getContext falls back to
     * sContext once the reference is cleared.
     */
    private static WeakReference<Activity> mActivity;

    public static boolean isDebuggable() {
        return sIsDebuggable;
    }

    /**
     * Returns the registered Activity while it is alive, otherwise sContext, which is null until
     * an init runs.
     */
    public static Context getContext() {
        if (mActivity != null && mActivity.get() != null) {
            return mActivity.get();
        } else {
            return sContext;
        }
    }

    /**
     * A null argument is ignored, so an earlier Activity stays registered; otherwise the old
     * reference is cleared before it is replaced.
     */
    protected static void setActivity(Activity activity) {
        if (activity != null) {
            if (mActivity != null) {
                mActivity.clear();
            }
            mActivity = new WeakReference<Activity>(activity);
        }
    }

    public enum UPAdsGlobalZone {
        UPAdsGlobalZoneForeign,  //国外
        UPAdsGlobalZoneDomestic, //国内
        UPAdsGlobalZoneAuto      //自动判断
    }

    public interface UPEuropeanUnionUserCheckCallBack {
        void isEuropeanUnionUser(boolean isEurope);
    }

    public interface UPAccessPrivacyInfoStatusCallBack {
        void onAccessPrivacyInfoAccepted(); //用户同意
        void onAccessPrivacyInfoDefined();  //用户拒绝
    }


    /**
     * Auto defers to init(Context), which may wait for the network. Foreign and Domestic overwrite
     * the cached zone and start right away. A non-Activity context only logs a warning, and
     * initialization still goes ahead.
     */
    public static void init(Context context, final UPAdsGlobalZone zone) {
        SdkLogger.setTag(TAG);
        if (context instanceof Activity) {
            mActivity = new WeakReference<Activity>((Activity) context);
            sInitWithActivity = true;
        } else {
            Log.w(TAG, "Please init with activity ", null);
        }
        sContext = context.getApplicationContext();

        if (zone == UPAdsGlobalZone.UPAdsGlobalZoneAuto) {
            init(context);
        }

        if (zone == UPAdsGlobalZone.UPAdsGlobalZoneForeign) {
            PrefsHelper.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, true);
            initSdk(context, true);
        }

        if (zone == UPAdsGlobalZone.UPAdsGlobalZoneDomestic) {
            PrefsHelper.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, false);
            initSdk(context, false);

        }

    }

    /**
     * Uses the cached zone if there is one. Otherwise it queries the zone now when online, or
     * registers a connectivity receiver that retries until checkIpLocation unregisters it.
     */
    public static void init(Context context) {
        SdkLogger.setTag(TAG);
        sContext = context.getApplicationContext();
        // The zone check below runs before UpBaseSdk.init, so the debug setting is read here too.
        SdkLogger.enableDebugFromLogFile(context);
        // Example: on a first launch while offline nothing is stored, so the receiver path runs;
        // on the next launch after a successful check, the key is found and initSdk runs at once.
        if (PrefsHelper.hasKey(context, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {     //已有配置了
            final boolean isForeign = PrefsHelper.getBooleanOrFalse(context, KEY_ADS_GLOBAL_ZONE_FOREIGN);
            initSdk(context, isForeign);
        } else {              //没有Ip缓存
            if (Util.isNetworkAvailable(context)) {
                checkIpLocation(context);
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                            // A connectivity broadcast can arrive while the device is still
                            // offline, so each broadcast is filtered by a fresh availability
                            // check.
                            if (Util.isNetworkAvailable(getContext())) {
                                checkIpLocation(context);
                            }
                        }
                    }
                };
                // Registered on the application context, the same context unregisterReceiver
                // removes it from.
                getContext().getApplicationContext().registerReceiver(mReceiver, filter);
            }
        }
    }

    /**
     * Re-reads the cached zone first, because repeated broadcasts can call this after an earlier
     * check has already stored one. Both callbacks store the result, drop the receiver and start
     * the SDK; a failed request falls back to foreign.
     */
    private static void checkIpLocation(final Context context) {
        //再次判断一次
        if (PrefsHelper.hasKey(context, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {     //已有配置了
            final boolean isForeign = PrefsHelper.getBooleanOrFalse(context, KEY_ADS_GLOBAL_ZONE_FOREIGN);
            unregisterReceiver();
            initSdk(context, isForeign);
        } else {
            RemoteConfigApi.checkUrlsReachable(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isForeign) {
                    PrefsHelper.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, isForeign);
                    unregisterReceiver();
                    initSdk(context, isForeign);
                }

                @Override
                public void onFailed(Exception e) {
                    //接口请求失败, 默认国外
                    PrefsHelper.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, true);
                    unregisterReceiver();
                    initSdk(context, true);
                }
            });
        }
    }

    /**
     * Non-null only while init(Context) is waiting for connectivity.
     */
    private static BroadcastReceiver mReceiver = null;

    /**
     * Errors from unregistering, such as a receiver not registered on that context, are swallowed.
     * The field is nulled either way, so later calls do nothing.
     */
    private static void unregisterReceiver() {
        if (mReceiver != null) {
            try {
                getContext().getApplicationContext().unregisterReceiver(mReceiver);
            } catch (Throwable e) {
            }
            mReceiver = null;
        }
    }

    /**
     * Order matters here. UpBaseSdk.init runs before the report parameters are set. sInitTimestamp
     * is set before the dex and ad tasks start, so isInited already returns true while loading is
     * still under way.
     */
    private static void initSdk(final Context context, final boolean isForeign) {
        sIsIpForeign = isForeign;
        // Guards against a repeat start, but sIsIpForeign above has still been updated by the
        // repeated call.
        if (sInitTimestamp > 0) {
            return;
        }
        SdkLogger.logDebugRaw("UPAdsSdk init is called");
        UpBaseSdk.init(context, isForeign);

        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread and only logs, so a failed table check does not
                // stop init.
                if (!ParamKeys.isTableValid()) {
                    SdkLogger.logDebugRaw("AdsStrTable exist empty string.....");
                }
            }
        });
        //组装信息
        AnalysisReporter.putGlobalParam(ConfigLoader.versionKey, String.valueOf(BuildConfig.VERSION_CODE));
        // Example: VERSION_CODE 3007 with SUB_VERSION_CODE 4 gives __sub_ver 3007.4, while the
        // version key gets just 3007.
        AnalysisReporter.putGlobalParam("__sub_ver", BuildConfig.VERSION_CODE + "." + BuildConfig.SUB_VERSION_CODE);
        AnalysisReporter.putParam("__env", "1");


        //初始化必要组件
        sInitTimestamp = System.currentTimeMillis();
        // Chooses between two loading paths: per affiliate name through AffNameListener, or
        // everything at once on a worker thread further down.
        boolean isDexAds = AdConfigManager.getInstance().shouldLoadDexByAffName();
        if (isDexAds) {
            AdConfigManager.AffNameListener affNameListener = new AdConfigManager.AffNameListener() {
                @Override
                public void onAffNameReady(List<String> affNames, int countFlag) {
                    // loadApkClassLoader runs on every callback, before the dexes for this name
                    // list are loaded.
                    DexLoadHelper.loadApkClassLoader(sContext);

                    // The list is edited in place, so support entries go in at index 0, ahead of
                    // the names that need them, and are also kept by setAffNames. Each support
                    // entry is added only when a matching name is present, the entry is not
                    // already listed, and AdGate does not block it.
                    if (affNames != null && !AdGate.isGsonBlocked()) {
                        boolean needsGson = false;
                        for (String aff : affNames) {
                            if (aff.contains("vungle")) {
                                needsGson = true; break;
                            }
                        }
                        if (needsGson && !affNames.contains("support_gson27")) {
                            affNames.add(0, "support_gson27");
                        }
                    }
                    if (affNames != null && !AdGate.isExoPlayerBlocked()) {
                        for (String aff : affNames) {
                            if (aff.contains("facebook") && !affNames.contains("facebook_exo_player")) {
                                affNames.add(0, "facebook_exo_player"); break;
                            }
                        }
                    }

                    DexLoadHelper.loadDexes(sContext, affNames);
                    AdConfigManager.getInstance().setAffNames(affNames);

                    // Only a callback with countFlag 1 starts A/B testing and the auto loader;
                    // other counts only load dexes.
                    if (countFlag == 1) {
                        // Passes an empty account id, which this private overload accepts without
                        // the empty-id check the public overload applies.
                        initAbtConfigJson(sContext, "", false, 0, "", "", -1, null);
                        if (AdConfigManager.getInstance().needAutoDex) {
                            DexAutoLoader.start();
                        }
                    }
                }
            };

            AdConfigManager.getInstance().addAffNameListener(affNameListener);
        }
        // These start on both paths, after the listener above has been registered.
        AdConfigManager.getInstance().startConfigTask();
        AdConfigManager.getInstance().startAdTask();
        ConfigBootstrap.begin();
        if (!isDexAds) {
            ThreadHelper.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    DexLoadHelper.loadApkClassLoader(sContext);
                    DexLoadHelper.loadAllDexes(sContext);
                    // Pending ads load only after all dexes are in place, and only when either
                    // flag is set.
                    if (AdConfigManager.getInstance().needDexLoad || AdConfigManager.getInstance().needAdLoad) {
                        AdConfigManager.getInstance().loadPendingAds();
                    }
                    initAbtConfigJson(sContext, "", false, 0, "", "", -1, null);
                    if (AdConfigManager.getInstance().needAutoDex) {
                        DexAutoLoader.start();
                    }
                }
            });
        }
    }

    /**
     * Public A/B test entry. It rejects calls made before init and empty account ids, reports the
     * reason only when debug reporting is on, and otherwise delegates.
     */
    public static void initAbtConfigJson(String gameAccountId, boolean completeTask, int isPaid, String promotionChannelName, String gender, int age, String[] tags) {

        if (sContext == null) {
            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportAbTestInitFail("AD SDK is not inited.");
            }
            return;
        }

        if (TextUtils.isEmpty(gameAccountId)) {
            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportAbTestInitFail("gameAccountId is null or empty.");
            }
            return;
        }
        initAbtConfigJson(sContext, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
    }

    private static void initAbtConfigJson(Context context, String gameAccountId, boolean completeTask, int isPaid, String promotionChannelName, String gender, int age, String[] tags) {
        // A stored true under the disable key stops both the internal and the public init paths.
        if (PrefsHelper.getBooleanOrFalse(context, KEY_ADS_ABTEST_DISENALBE)) {
            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportAbTestInitFail("ABTest is disable now.");
            }
            return;
        }
        AbTestManager.getInstance(gameAccountId).init(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
    }

    /**
     * Returns null before init, for an empty placementId, or when A/B testing is disabled.
     * Otherwise it returns what the manager keyed by forcp holds for the placement, which may
     * itself be null.
     */
    public static JSONObject getAbtConfig(String placementId) {
        if (sContext == null) {
            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportAbTestGetFail("AD SDK is not inited.", placementId);
            }
            return null;
        }

        if (TextUtils.isEmpty(placementId)) {
            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportAbTestGetFail("placementId is null or empty.", placementId);
            }
            return null;
        }
        if (PrefsHelper.getBooleanOrFalse(getContext().getApplicationContext(), KEY_ADS_ABTEST_DISENALBE)) {
            if (OnlineReporter.isDebugReport()) {
                AdEventReporter.reportAbTestGetFail("ABTest is disable now.", placementId);
            }
            return null;
        }
        AbTestManager manager = AbTestManager.getInstance("forcp");
        JSONObject jsonObject = manager.getPlacementConfig(sContext, placementId);
        if (OnlineReporter.isDebugReport()) {
            // A null config is reported as an empty string.
            AdEventReporter.reportAbTestGetOk("placementId:" + placementId + ", config:" + ((jsonObject == null) ? "" : jsonObject.toString()), placementId);
        }
        return jsonObject;
    }

    /**
     * A null from getAbtConfig comes back as null rather than as a string.
     */
    public static String getAbtConfigString(String placementId) {
        JSONObject jsonObject = UPAdsSdk.getAbtConfig(placementId);
        if (jsonObject == null) return null;
        return jsonObject.toString();
    }


    public static boolean isInited() {
        return sInitTimestamp > 0;
    }

    /**
     * Also forwarded to UpBaseSdk, so both layers use the same setting.
     */
    public static void setDebuggable(boolean isDebuggable) {
        UPAdsSdk.sIsDebuggable = isDebuggable;
        UpBaseSdk.setDebuggable(isDebuggable);
    }

    public static String getManifestPackageName() {
        return UPAdsSdk.sManifestPackageName;
    }

    public static void setManifestPackageName(String packageName) {
        UPAdsSdk.sManifestPackageName = packageName;
    }

    public static long getInitTimestamp() {
        return sInitTimestamp;
    }

    /**
     * 设置自定义的用户ID
     *
     * @param customerId
     */
    public static void setCustomerId(String customerId) {
        // Null or empty ids are not forwarded.
        if (TextUtils.isEmpty(customerId)) {
            return;
        }
        UpAnalysis.setCustomerId(customerId);
    }

    public static String getOpenId(Context context) {
        return UpAnalysis.getOpenId(context);

    }


    /**
     * Call this method when the app is resumed.
     */
    public static void onApplicationResume() {
        // Before init these calls are dropped, not queued.
        if (isInited()) {
            BaseProxy.onApplicationFocus(true);
        }
    }


    /**
     * Call this method when the app is paused.
     */
    public static void onApplicationPause() {
        if (isInited()) {
            BaseProxy.onApplicationFocus(false);
        }
    }


    /**
     * 手动重新请求 Ad
     */
    public static void loadUpAdsByManual() {
        AdConfigManager.getInstance().loadAdsManually();
    }

    // --------------------------- GDPR相关 start --------------------------- //

    /**
     * 检查是否属于欧盟用户
     *
     * @param callBack
     */
    public static void isEuropeanUnionUser(final Context context, final UPEuropeanUnionUserCheckCallBack callBack) {
        EuConsentChecker.checkIsEuropeanUnionUser(context, callBack);
    }

    /**
     * 初始化同意访问隐私信息权限的状态
     *
     * @param context
     */
    public static void initAccessPrivacyInfoStatus(final Context context) {
        EuConsentChecker.loadConsentStatus(context);
    }


    /**
     * 弹窗提示用户是否同意访问隐私信息权限
     *
     * @param context
     * @param callBack
     */

    public static void notifyAccessPrivacyInfoStatus(final Context context, final UPAccessPrivacyInfoStatusCallBack callBack) {

        // The stored value is an enum ordinal, read as zero when absent. A value that matches none
        // of the three states compared below does nothing and calls no callback.
        int accessStatus = PrefsHelper.getIntOrZero(context, ConfigLoader.accessPrivacyKey);

        //已经同意访问隐私信息, 那就直接回调
        if (accessStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted.ordinal()) {
            if (callBack != null) {
                callBack.onAccessPrivacyInfoAccepted();
            }
            //拒绝同意访问隐私信息
        } else if (accessStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined.ordinal()) {
            if (callBack != null) {
                callBack.onAccessPrivacyInfoDefined();
            }
        }
        //只有在访问隐私信息的状态为UPAccessPrivacyInfoStatusUnkown时，才会拉起弹窗
        else if (accessStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown.ordinal()) {
            // The dialog Activity reports the user's choice through this static callback, which
            // stores the status before passing it on to the caller.
            UPAccessPrivacyInfoNotifyActivity.setStatusCallback(new UPAccessPrivacyInfoStatusCallBack() {
                @Override
                public void onAccessPrivacyInfoAccepted() {
                    updateAccessPrivacyInfoStatus(context, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                    if (callBack != null) {
                        callBack.onAccessPrivacyInfoAccepted();
                    }
                }

                @Override
                public void onAccessPrivacyInfoDefined() {
                    updateAccessPrivacyInfoStatus(context, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                    if (callBack != null) {
                        callBack.onAccessPrivacyInfoDefined();
                    }
                }
            });
            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
            // Needed because context need not be an Activity; on Android, starting an Activity
            // from a non-Activity context without this flag fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }


    /**
     * 更新访问隐私信息的状态
     *
     * @param context
     * @param gdprStatus
     */
    public static void updateAccessPrivacyInfoStatus(final Context context, final UPAccessPrivacyInfoStatusEnum gdprStatus) {

        // Read before the write, so the change test below compares against the previously stored
        // value.
        int oldGdprStatus = PrefsHelper.getIntOrZero(context, ConfigLoader.accessPrivacyKey);
        PrefsHelper.putInt(context, ConfigLoader.accessPrivacyKey, gdprStatus.ordinal());

        //用户拒绝同意访问隐私信息, 那就禁止上报数据
        if (gdprStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            // A refusal clears session parameters and disables collection, even when refusal was
            // already stored.
            AnalysisReporter.clearSessionParams();
            UpAnalysis.disableAccessPrivacyInformation();
        }

        // Syncs whenever the status changed, before or after the SDK's init.
        if (oldGdprStatus != gdprStatus.ordinal()) {
            // The manager is re-initialized on the caller's thread, while the status sync runs on
            // a worker thread.
            AccessPrivacyInfoManager.init(context);
            ThreadHelper.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    EuConsentChecker.syncConsentStatus(context, gdprStatus.ordinal());
                }
            });
        }

    }

    /**
     * 查询当前访问隐私信息的状态
     *
     * @param context
     * @return
     */
    public static UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(final Context context) {
        // Maps the stored ordinal back through the enum's own valueOf(int).
        int accessStatus = PrefsHelper.getIntOrZero(context, ConfigLoader.accessPrivacyKey);
        return UPAccessPrivacyInfoStatusEnum.valueOf(accessStatus);
    }
    // --------------------------- GDPR相关 end --------------------------- //

}
