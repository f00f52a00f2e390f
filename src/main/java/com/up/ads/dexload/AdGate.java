package com.up.ads.dexload;

import com.up.ads.identity.ThreadHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One switch per ad network: a network is on when its SDK is in the app, built in or loaded from
 * a dex plug-in. The plug-ins are named dex_NAME.jar after the keys below.
 */
public class AdGate {
    /**
     * Keys are plug-in names without "dex_" and ".jar"; each value is one class of that SDK whose
     * presence marks it as in the app.
     */
    private static final Map<String, String> SDK_CLASSES = new HashMap<>();

    static {
        SDK_CLASSES.put("admob", "com.google.android.gms.ads.MobileAds");
        SDK_CLASSES.put("admob2", "com.google.android.gms.ads.rewarded.RewardedAd");
        SDK_CLASSES.put("amazon", "com.amazon.device.ads.AdRegistration");
        SDK_CLASSES.put("applovin", "com.applovin.sdk.AppLovinSdk");
        SDK_CLASSES.put("chartboost", "com.chartboost.sdk.Chartboost");
        SDK_CLASSES.put("facebook", "com.facebook.ads.InterstitialAd");
        SDK_CLASSES.put("ironsource", "com.ironsource.mediationsdk.IronSource");
        SDK_CLASSES.put("maio", "jp.maio.sdk.android.MaioAds");
        SDK_CLASSES.put("nend", "net.nend.android.NendAdFullBoardLoader");
        SDK_CLASSES.put("playable", "com.sw.playablead.app.PlayableInterstitialAd");
        SDK_CLASSES.put("playable_inner_promotion", "com.sw.playablead.app.PlayableRecommendedAd");
        SDK_CLASSES.put("unityads", "com.unity3d.ads.UnityAds");
        SDK_CLASSES.put("vungle", "com.vungle.warren.Vungle");
        SDK_CLASSES.put("adcolony", "com.adcolony.sdk.AdColony");
        SDK_CLASSES.put("vk", "com.my.target.ads.MyTargetView");
        // These two keys name libraries, not networks; their checks block the matching plug-in.
        SDK_CLASSES.put("support_gson27", "com.google.gson.Gson");
        SDK_CLASSES.put("facebook_exo_player", "com.google.android.exoplayer2.ExoPlayer");
    }

    /**
     * The name must be a key of SDK_CLASSES; isLoaded checks that first.
     */
    private static boolean has(String name) {
        return ThreadHelper.isClassAvailable(SDK_CLASSES.get(name));
    }

    /**
     * True when the code that the plug-in dex_NAME.jar carries is already in the app.
     */
    public static boolean isLoaded(String dexFileName) {
        // Strips one leading "dex_" and one trailing ".jar": "dex_admob.jar" gives "admob".
        String name = dexFileName.replaceFirst("^dex_", "").replaceFirst("\\.jar$", "");
        // A name not in the map gives false without a class lookup.
        return SDK_CLASSES.containsKey(name) && has(name);
    }

    /**
     * The app has its own Gson, so the Gson plug-in must not be loaded.
     */
    public static boolean isGsonBlocked() {
        return has("support_gson27");
    }

    /**
     * The app has its own ExoPlayer, so the ExoPlayer plug-in must not be loaded.
     */
    public static boolean isExoPlayerBlocked() {
        return has("facebook_exo_player");
    }

    public static boolean isAdmobEnabled() {
        return has("admob");
    }

    /**
     * Checks a different class than "admob", so the two can differ in one app.
     */
    public static boolean isAdmobNewEnabled() {
        return has("admob2");
    }

    public static boolean isAmazonEnabled() {
        return has("amazon");
    }

    public static boolean isApplovinEnabled() {
        return has("applovin");
    }

    public static boolean isChartboostEnabled() {
        return has("chartboost");
    }

    public static boolean isFacebookEnabled() {
        return has("facebook");
    }

    public static boolean isIronSourceEnabled() {
        return has("ironsource");
    }

    public static boolean isMaioEnabled() {
        return has("maio");
    }

    public static boolean isNendEnabled() {
        return has("nend");
    }

    public static boolean isPlayableEnabled() {
        return has("playable");
    }

    public static boolean isPlayableInnerEnabled() {
        return has("playable_inner_promotion");
    }

    public static boolean isUnityEnabled() {
        return has("unityads");
    }

    public static boolean isVungleEnabled() {
        return has("vungle");
    }

    public static boolean isAdColonyEnabled() {
        return has("adcolony");
    }

    public static boolean isVkEnabled() {
        return has("vk");
    }
}
