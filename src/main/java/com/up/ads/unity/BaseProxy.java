/*
 * Static bridge between a game engine and the ad SDK. bindSDKWithPolyProxyCallback must run first:
 * it initializes UPAdsSdk, then hands the game activity and one shared EventCallback to the banner
 * wrapper and to the interstitial, reward-video and icon managers. The show, hide, load and report
 * methods afterwards are thin forwards to those singletons, so they rely on that setup. The
 * activity is held only through a weak reference, so getActivity can return null once it is
 * collected. getCurrentActivity is a reflective fallback that reads the framework's internal
 * activity table.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.report2.OnlineReporter;
import com.up.ads.tool.SdkLogger;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseProxy
{
    public final static String TAG = "PolyProxy ===>";
    /**
     * These five names are the function values PolyProxy passes to EventCallback.onEvent for the
     * privacy-consent and EU-user checks.
     */
    public final static String Function_Access_Privacy_Info_Accepted = "accepte_access_privacy_information";
    public final static String Function_Access_Privacy_Info_Defined = "define_access_privacy_information";
    public final static String Function_Access_Privacy_Info_Failed = "fail_access_privacy_information";
    public final static String Function_User_Is_European_User = "user_is_european_union";
    public final static String Function_User_IsNot_European_User = "user_not_is_european_union";
    /**
     * Tag and message are joined with no separator, so TAG plus "ready" logs as "PolyProxy
     * ===>ready".
     */
    public static void unityLogi(String tag, String msg){
        SdkLogger.logInfo(tag+msg);
    }

    public static void printToken() {
    }

    /**
     * Weak so that holding the game activity here does not keep it alive after the system destroys
     * it.
     */
    public static WeakReference<Activity> sActivity;
    public static Activity getActivity(){
        return (sActivity==null)?null:sActivity.get();
    }

    /**
     * Whatever the prior state, a non-null argument ends up as the referent. With a different live
     * activity held, the old reference is cleared and then replaced; with the same one held,
     * nothing changes. A null argument leaves the current reference untouched.
     */
    public static void setActivity(Activity activity){
        if(activity==null){
            return;
        }
        if(sActivity==null){
            sActivity = new WeakReference<Activity>(activity);
        }else if(sActivity.get()==null){

        }else if(sActivity.get()!=activity){
            sActivity.clear();
        }

        // Reached with an empty referent both after clear() and when the old activity was
        // collected.
        if(sActivity.get()==null){
            sActivity = new WeakReference<Activity>(activity);
        }
    }

    public static void setCustomerId(String customerId){
        UPAdsSdk.setCustomerId(customerId);
    }
    /**
     * Starts at 0 and stays there until a caller sets it; PolyProxy sets 11 once it resolves the
     * Unity send-message method.
     */
    private static int sGameEngineType = 0;
    public static int getGameEngineType(){
        return sGameEngineType;
    }
    public static void setGameEngineType(int type){
        sGameEngineType = type;
    }

    /**
     * Does nothing at all when the activity is null, so no manager gets an activity or callback in
     * that case.
     */
    public static void bindSDKWithPolyProxyCallback(Activity sGameActivity,int zone, EventCallback polyProxyCallback){

        if(sGameActivity !=null) {
            setActivity(sGameActivity);
            UPAdsSdk.UPAdsGlobalZone globalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto;
            // Zone 0 selects foreign, zone 1 domestic, and any other value, such as the 2 that
            // PolyProxy.iniSDK passes, keeps the automatic zone.
            if(zone==0){
                globalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign;
            }else if(zone==1){
                globalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic;
            }
            // The SDK is initialized before any manager receives the activity or callback.
            UPAdsSdk.init(sGameActivity,globalZone);

            //banner
            UPGameEasyBannerWrapper.getInstance().setGameActivity(sGameActivity);
            UPGameEasyBannerWrapper.getInstance()
                    .setPolyProxyCallback(polyProxyCallback);

            //interstitial
            InterstitialManager.getInstance().setActivity(sGameActivity);
            InterstitialManager.getInstance().setCallback(polyProxyCallback);

            //rdvideo
            RewardVideoManager.getInstance().setActivity(sGameActivity);
            RewardVideoManager.getInstance().setCallback(polyProxyCallback);

            //icon
            IconAdManager.getInstance().setActivity(sGameActivity);
            IconAdManager.getInstance().setCallback(polyProxyCallback);

            // Marks the banner wrapper as focused at bind time, before any onApplicationFocus call
            // arrives.
            setApplicationDefaultFoucus(true);

            // Records the activity's Configuration orientation as it was at bind time; later
            // rotations do not update it.
            sActivityOrentation = sGameActivity.getResources().getConfiguration().orientation;
        }

    }


    /**
     * -1 means no activity has been bound yet.
     */
    public static int sActivityOrentation = -1;




    /**
     * tagsJsonStr is expected to look like {"array":["a","b"]}, which gives tags = {"a","b"}. A
     * null or empty string, a missing or empty "array", or any parse error all pass null for the
     * tags rather than an empty array.
     */
    public static void initAbtConfigJson(
            String gameAccountId,
            boolean completeTask,
            int isPaid,
            String promotionChannelName,
            String gender,
            int age,
            String tagsJsonStr
    ){
        String[] tags = null;
        if(tagsJsonStr!=null&&tagsJsonStr.length()>0){
            try{
                JSONObject o = new JSONObject(tagsJsonStr);
                JSONArray array = o.optJSONArray("array");
                if(array!=null){
                    int len = array.length();
                    if(len>0){
                        tags = new String[len];
                        for(int i=0;i<len;++i){
                            tags[i] = array.getString(i);
                        }
                    }
                }
            }catch(Throwable e){
                e.printStackTrace();
                // Reset so that a parse failure part-way through the loop never passes a
                // half-filled array.
                tags = null;
            }
        }
        UPAdsSdk.initAbtConfigJson(gameAccountId,completeTask,isPaid,promotionChannelName,gender,age,tags);
    }

    /**
     * The SDK's JSON config is returned as text. "{}" stands in when the SDK has none, so callers
     * always get parseable JSON.
     */
    public static String getAbtConfig(String placementId){
        JSONObject o = UPAdsSdk.getAbtConfig(placementId);
        if(o!=null){
            return o.toString();
        }
        return "{}";
    }




    public static void showInterstitialDebugActivity(){
        Activity sGameActivity = getActivity();
        if(sGameActivity==null){
            return;
        }
        UPInterstitialAd.showInterstitialDebugActivity(sGameActivity);
    }

    public static void showVideoDebugActivity(){
        Activity sGameActivity = getActivity();
        if(sGameActivity!=null) {
            // Obtains the reward-video instance for this activity before its debug screen is
            // opened.
            UPRewardVideoAd.getInstance(sGameActivity);
            UPRewardVideoAd.showVideoDebugActivity(sGameActivity);
        }else {
            unityLogi(PolyProxy.TAG,"fail to showVideoDebugActivity, sGameActivity is null.");
        }
    }


    /**
     * The banner wrapper hears about every change first. The config manager is told only when
     * focus is gained. The reward-video and interstitial managers then get both gains and losses.
     */
    public static void onApplicationFocus(boolean hasfocus){
        UPGameEasyBannerWrapper.getInstance().onApplicationFocus(hasfocus);
        if(hasfocus){
            AdConfigManager.getInstance().onAppFocus();
        }
        RewardVideoManager.getInstance().onWindowFocusChanged(hasfocus);
        InterstitialManager.getInstance().onWindowFocusChanged(hasfocus);
    }
    /**
     * Only sets the banner wrapper's flag; the other managers are not told.
     */
    public static void setApplicationDefaultFoucus(boolean hasfocus){
        UPGameEasyBannerWrapper.getInstance().isAppFocus = hasfocus;
    }

    public static void loadAnroidAdsByManual(){
        AdConfigManager.getInstance().loadAdsManually();
    }

    public static void showRewardVideo(String cpPlaceId){
        RewardVideoManager.getInstance().showAd(cpPlaceId);
    }
    public static boolean isRewardReady() {
        return RewardVideoManager.getInstance().isReady();
    }

    public static void hideTopBanner() {
        UPGameEasyBannerWrapper.getInstance().hideBanner(BannerController.TOP);
    }
    public static void hideBottomBanner() {
        UPGameEasyBannerWrapper.getInstance().hideBanner(BannerController.BOTTOM);
    }

    public static void showTopBanner(String cpPlaceId) {
        UPGameEasyBannerWrapper.getInstance().showBanner(cpPlaceId,BannerController.TOP);
    }
    public static void showBottomBanner(String cpPlaceId) {
        UPGameEasyBannerWrapper.getInstance().showBanner(cpPlaceId,BannerController.BOTTOM);
    }

    /**
     * Each value is cast to int, which truncates toward zero: 10.9 becomes 10 and -3.7 becomes -3.
     */
    public static void showIconAd(double x, double y, double width, double height, double rotationAngle, String cpPlaceId) {
        showIconAd((int)x,(int)y,(int)width,(int)height,(int)rotationAngle,cpPlaceId);
    }
    public static void showIconAd(int x, int y, int width, int height, int rotationAngle, String cpPlaceId) {
        IconAdManager.getInstance().loadIcon(x,y,width,height,rotationAngle,cpPlaceId);
    }


    public static void removeIconAd(String cpPlaceId) {
        IconAdManager.getInstance().removeIcon(cpPlaceId);
    }

    public static boolean isInterstitialReady(String cpPlaceId) {
        return InterstitialManager.getInstance().isReady(cpPlaceId);
    }

    public static void showInterstitial(String cpPlaceId) {
        InterstitialManager.getInstance().show(cpPlaceId);
    }

    /**
     * Despite the name, this starts an interstitial load for the placement.
     */
    public static void setInterstitialCallbackAt(String cpPlaceId){
        InterstitialManager.getInstance().load(cpPlaceId);
    }

    /**
     * Despite the name, this starts a reward-video load.
     */
    public static void setRewardVideoLoadCallback(){
        RewardVideoManager.getInstance().load();
    }

    public static void setTopBannerTopPadding(int padding) {
        UPGameEasyBannerWrapper.getInstance().setTopBannerTopPadding(padding);
    }

    public static void removeBanner(String cpPlaceId) {
        UPGameEasyBannerWrapper.getInstance().removeBanner(cpPlaceId);
    }

    /**
     * Kills the current process at once; no activity lifecycle callbacks run first.
     */
    public static void exitAndroidApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isReportOnlineEnable(){
        return OnlineReporter.isDebugReport();
    }

    /**
     * Interstitial reports are forwarded whether or not debug reporting is on; the manager decides
     * what to do with them.
     */
    public static void reportILShowDid(String cpPlaceId,String sdkName){
        InterstitialManager.getInstance().reportDidShow(cpPlaceId,sdkName);
    }
    public static void reportILClick(String cpPlaceId,String sdkName){
        InterstitialManager.getInstance().reportDidClick(cpPlaceId,sdkName);
    }
    public static void reportILClose(String cpPlaceId,String sdkName){
        InterstitialManager.getInstance().reportDidClose(cpPlaceId,sdkName);
    }

    /**
     * Reward-video and plugin reports, unlike the interstitial ones, are sent only while debug
     * reporting is enabled.
     */
    public static void reportRDShowDid(String sdkName) {
        if (OnlineReporter.isDebugReport()) {
            RewardVideoManager.getInstance().reportPluginShown(sdkName);
        }
    }

    public static void reportRDRewardGiven(String sdkName) {
        if (OnlineReporter.isDebugReport()) {
            RewardVideoManager.getInstance().reportRewardGiven(sdkName);
        }
    }

    public static void reportRDRewardCancel(String sdkName) {
        if (OnlineReporter.isDebugReport()) {
            RewardVideoManager.getInstance().reportRewardCancel(sdkName);
        }
    }

    public static void reportRDRewardClick(String sdkName) {
        if (OnlineReporter.isDebugReport()) {
            RewardVideoManager.getInstance().reportRewardClick(sdkName);
        }
    }

    public static void reportRDRewardClose(String sdkName) {
        if (OnlineReporter.isDebugReport()) {
            RewardVideoManager.getInstance().reportRewardClose(sdkName);
        }
    }

    public static void reportIvokePluginMethodReceive(String sdkName) {
        if (OnlineReporter.isDebugReport()) {
            AdEventReporter.reportPluginReceive(sdkName);
        }
    }

    public static void reportIvokePluginMethodSend(String sdkName) {
        if (OnlineReporter.isDebugReport()) {
            AdEventReporter.reportPluginSend(sdkName);
        }
    }


    /**
     * Reads the framework's internal ActivityThread table by reflection. Returns the activity of
     * the first record whose paused flag is false. Map iteration order decides which one wins if
     * several are unpaused.
     */
    public static Activity getCurrentActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // Holds the framework's activity records keyed by token; each record carries paused
            // and activity fields.
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
            // Every tracked activity is paused, so none is returned.
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
