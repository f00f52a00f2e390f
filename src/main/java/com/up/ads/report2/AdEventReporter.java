/*
 * Maps each ad lifecycle step to a fixed event id and forwards it to OnlineReporter. Config and
 * A/B-test methods call addEvent directly with no request id. Load, show and plugin methods go
 * through sendEvent, which also stamps the request id onto the queued body. The place argument
 * ends up as the event's adId. Every call is a no-op while debug reporting is off, because
 * addEvent then returns null and queues nothing.
 */
package com.up.ads.report2;

public class AdEventReporter {

    // -----------------------------

    public static void reportConfigLoad(String msg) {
        // Config events carry no placement or affiliate info; only the message is set.
        OnlineReporter.addEvent("cfg_load", null, null, msg);
    }

    public static void reportConfigLoadOk(String msg) {
        OnlineReporter.addEvent("cfg_load_ok", null, null, msg);
    }

    public static void reportConfigLoadNok(String msg) {
        OnlineReporter.addEvent("cfg_load_nok", null, null, msg);
    }


    // -----------------------------

    public static void reportLoad(boolean isReward, String place, String affinfo, String msg, String requestId) {
        // Load, load_ok and load_nok share one shape, and isReward only selects the rd_ or il_
        // prefix. For example, isReward=false in reportLoadOk gives il_load_ok.
        String event = isReward ? "rd_load" : "il_load";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportLoadOk(boolean isReward, String place, String affinfo, String msg, String requestId) {
        String event = isReward ? "rd_load_ok" : "il_load_ok";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportLoadNok(boolean isReward, String place, String affinfo, String msg, String requestId) {
        String event = isReward ? "rd_load_nok" : "il_load_nok";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    // -----------------------------

    public static void reportRewardShowWill(String place, String affinfo, String msg, String requestId) {
        // Reward show steps exist only for reward ads, so the rd_ prefix is fixed rather than
        // chosen.
        String event = "rd_show_will";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardShowDid(String place, String affinfo, String msg, String requestId) {
        String event = "rd_show_did";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardShowClick(String place, String affinfo, String msg, String requestId) {
        String event = "rd_show_click";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardShowClose(String place, String affinfo, String msg, String requestId) {
        String event = "rd_show_close";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    /**
     * The given-reward and no-reward outcomes are separate event ids rather than one event with a
     * flag.
     */
    public static void reportRewardGivenReward(String place, String affinfo, String msg, String requestId) {
        String event = "rd_show_given_reward";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardNoReward(String place, String affinfo, String msg, String requestId) {
        String event = "rd_show_no_reward";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    // -----------------------------

    public static void reportInterstitialShowWill(String place, String affinfo, String msg, String requestId) {
        // Interstitial show events mirror the reward ones with the il_ prefix but have no
        // reward-outcome events.
        String event = "il_show_will";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportInterstitialShowDid(String place, String affinfo, String msg, String requestId) {
        String event = "il_show_did";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportInterstitialShowClick(String place, String affinfo, String msg, String requestId) {
        String event = "il_show_click";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportInterstitialShowClose(String place, String affinfo, String msg, String requestId) {
        String event = "il_show_close";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    // -----------------------------

    public static void reportBannerLoad(String place, String affinfo, String msg, String requestId) {
        // Banner events use the ban_ prefix, and their failure suffix is fail rather than nok as
        // in the shared load events.
        String event = "ban_load";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportBannerLoadOk(String place, String affinfo, String msg, String requestId) {
        String event = "ban_load_ok";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportBannerLoadFail(String place, String affinfo, String msg, String requestId) {
        String event = "ban_load_fail";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportBannerShow(String place, String affinfo, String msg, String requestId) {
        String event = "ban_show";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportBannerShowClick(String place, String affinfo, String msg, String requestId) {
        String event = "ban_show_click";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    // -----------------------------

    public static void reportRewardPluginShowWill(String place, String affinfo, String msg, String requestId){
        // Plugin variants insert plugin_ after the ad-type prefix, which separates them from the
        // non-plugin show events while keeping the same arguments.
        String event = "rd_plugin_show_will";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardPluginShowDid(String place, String affinfo, String msg, String requestId){
        String event = "rd_plugin_show_did";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardPluginGivenReward(String place, String affinfo, String msg, String requestId){
        String event = "rd_plugin_show_given_reward";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardPluginNoReward(String place, String affinfo, String msg, String requestId){
        String event = "rd_plugin_show_no_reward";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardPluginShowClick(String place, String affinfo, String msg, String requestId){
        String event = "rd_plugin_show_click";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportRewardPluginShowClose(String place, String affinfo, String msg, String requestId){
        String event = "rd_plugin_show_close";
        sendEvent(event, affinfo, place, msg, requestId);
    }


    /**
     * Interstitial plugin events cover only did, click and close.
     */
    public static void reportInterstitialPluginShowDid(String place, String affinfo, String msg, String requestId){
        String event = "il_plugin_show_did";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportInterstitialPluginShowClick(String place, String affinfo, String msg, String requestId){
        String event = "il_plugin_show_click";
        sendEvent(event, affinfo, place, msg, requestId);
    }

    public static void reportInterstitialPluginShowClose(String place, String affinfo, String msg, String requestId){
        String event = "il_plugin_show_close";
        sendEvent(event, affinfo, place, msg, requestId);

    }

    /**
     * Banner plugin events take no request id, so reqId stays the empty string that addEvent sets.
     */
    public static void reportBannerPluginRemoved(String place, String affinfo, String msg){
        String event = "ban_plugin_show_to_removed";
        sendEvent(event, affinfo, place, msg, null);
    }

    public static void reportBannerPluginHide(String place, String affinfo, String msg){
        String event = "ban_plugin_show_to_hide";
        sendEvent(event, affinfo, place, msg, null);
    }

    public static void reportBannerPluginShowDid(String place, String affinfo, String msg){
        String event = "ban_plugin_show_did";
        sendEvent(event, affinfo, place, msg, null);
    }

    // -----------------------------

    private static void sendEvent(String event, String affinfo, String place, String msg, String requestId) {
        // The returned body is the object already handed to the queue, so reqId is written onto
        // the queued event itself.
        ReportBody body = OnlineReporter.addEvent(event, affinfo, place, msg);
        // A null body means reporting is off. A null requestId keeps the empty default.
        if (null != body && requestId != null)
            body.reqId = requestId;
    }

    // -----------------------------

    public static void reportPluginSend(String content) {
        // Plugin send and receive events carry the raw content as their only field.
        OnlineReporter.addEvent("invoke_plugin_method_send", null, null, content);
    }

    public static void reportPluginReceive(String content) {
        OnlineReporter.addEvent("invoke_plugin_method_receive", null, null, content);
    }


    // -----------------------------

    public static void reportAbTestInitFail(String msg) {
        // A/B test init results carry only a message.
        OnlineReporter.addEvent("abtest_init_fail", null, null, msg);
    }

    public static void reportAbTestInitOk(String msg) {
        OnlineReporter.addEvent("abtest_init_ok", null, null, msg);
    }


    /**
     * The key goes into the place slot, so it lands in the event's adId field.
     */
    public static void reportAbTestGetFail(String msg, String key) {
        OnlineReporter.addEvent("abtest_get_fail", null, key, msg);
    }

    /**
     * The ad id likewise goes into the place slot and becomes adId.
     */
    public static void reportAbTestGetOk(String msg, String adId) {
        OnlineReporter.addEvent("abtest_get_ok", null, adId, msg);
    }

}
