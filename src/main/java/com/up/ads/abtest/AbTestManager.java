package com.up.ads.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.eucheck.callback.ResultCallback;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.report2.OnlineReporter;
import com.up.channel.Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * abTest management class
 */
public class AbTestManager {
    private static String cachedGameAccountId;
    private static boolean cachedCompleteTask;
    private static int cachedIsPaid;
    private static String cachedPromotionChannelName;
    private static String cachedGender;
    private static int cachedAge;
    private static String[] cachedTags;
    private static AbTestManager emptyAccountInstance;
    private static AbTestManager accountInstance;
    private final int MAX_RETRY = 8;
    private int retryCount;
    private int retryBackoffSeconds = 1;
    private Runnable retryTask;
    private String retryTaskAccountId;
    private boolean requesting;


    /**
     * Gets abtest manager instance, one for anonymous users and one for account users.
     *
     * @param gameAccountId user account ID, may be empty
     * @return the manager instance
     */
    public static AbTestManager getInstance(String gameAccountId) {
        // Empty and null account IDs share one instance; every non-empty ID shares the other, so
        // switching accounts reuses the same retry state.
        if (TextUtils.isEmpty(gameAccountId)) {
            if (emptyAccountInstance == null) {
                emptyAccountInstance = new AbTestManager();
            }
            return emptyAccountInstance;
        } else {
            if (accountInstance == null) {
                accountInstance = new AbTestManager();
            }
            return accountInstance;
        }
    }

    /**
     * Initialize the AB-TEST configuration
     *
     * @param context               context
     * @param gameAccountId         user account ID
     * @param completeTask          task completion flag
     * @param isPaid                User payment information
     * @param promotionChannelName  Promotion channel information
     * @param gender                User gender information
     * @param age                   User age information
     * @param tags                  User label information
     */
    public void init(final Context context, final String gameAccountId, final boolean completeTask, final int isPaid,
                     final String promotionChannelName, final String gender, final int age, final String[] tags) {


        if (!TextUtils.isEmpty(gameAccountId)) {
            cachedGameAccountId = gameAccountId;
            cachedCompleteTask = completeTask;
            cachedIsPaid = isPaid;
            cachedPromotionChannelName = promotionChannelName;
            cachedGender = gender;
            cachedAge = age;
            cachedTags = tags;
        }

        // fetch data now
        scheduleFetch(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
    }

    private void scheduleFetch(final Context context, final String gameAccountId, final boolean completeTask, final int isPaid,
                               final String promotionChannelName, final String gender, final int age, final String[] tags) {

        // The task captures its call's arguments; it is built again when the account changes, so
        // that a new account is fetched with its own values.
        if (retryTask == null || !TextUtils.equals(gameAccountId, retryTaskAccountId)) {
            retryTaskAccountId = gameAccountId;
            // A fetch still out for the previous account no longer holds this one back.
            requesting = false;
            retryTask = new Runnable() {
                @Override
                public void run() {
                    // A task built for an account that has since changed does nothing.
                    if (!TextUtils.equals(gameAccountId, retryTaskAccountId)) {
                        return;
                    }

                    // Once an account config is stored, the anonymous instance stops fetching,
                    // including its own scheduled refreshes.
                    if (TextUtils.isEmpty(gameAccountId) && PrefsHelper.hasKey(context, ParamKeys.ABT_ACCOUNT_CONFIG)) {// skip the anonymous fetch when an account config is stored
                        return;
                    }

                    // While offline the task polls every 3 seconds without counting attempts, so
                    // network loss never uses up the retry budget.
                    if (!Util.isNetworkAvailable(context)) {
                        ThreadHelper.runOnMainDelayed(retryTask, 3000L);
                        return;
                    }
                    retryCount++;

                    // After MAX_RETRY counted attempts without a 200 the task stops for good; only
                    // a 200 response resets the count.
                    if (retryCount > MAX_RETRY) {
                        return;
                    }

                    // A fetch is already in flight; the callback clears this flag on every path,
                    // so a repeat trigger is dropped, not queued. Checked and set in one step, as
                    // the task runs on the background and the main thread.
                    synchronized (AbTestManager.this) {
                        if (requesting) {
                            return;
                        }
                        requesting = true;
                    }
                    RemoteConfigApi.fetchAbConfig(context, gameAccountId, completeTask, isPaid,
                            promotionChannelName, gender, age, tags, new ResultCallback() {
                                public void handleResponse(String response) {
                                    // An answer for an account that has since changed is dropped.
                                    if (!TextUtils.equals(gameAccountId, retryTaskAccountId)) {
                                        return;
                                    }
                                    requesting = false;
                                    // The raw response is stored undecoded below; readers decode
                                    // it again before parsing.
                                    String body = UpDecode.decodeTextForString(response, null);
                                    try {
                                        if (OnlineReporter.isDebugReport()) {
                                            AdEventReporter.reportAbTestInitOk("ABTest Result:" + body);
                                        }
                                        JSONObject rs = new JSONObject(body);
                                        int status = rs.optInt(ParamKeys.JSON_STATUS);
                                        if (status == 200) {
                                            retryCount = 0;
                                            retryBackoffSeconds = 1;
                                            // Anonymous and account responses go to separate keys,
                                            // so an account fetch never overwrites the anonymous
                                            // fallback.
                                            if (TextUtils.isEmpty(gameAccountId)) {//for anonymous user
                                                PrefsHelper.putString(UPAdsSdk.getContext(), ParamKeys.ABT_ANONYMOUS_CONFIG, response);
                                            } else {
                                                PrefsHelper.putString(UPAdsSdk.getContext(), ParamKeys.ABT_ACCOUNT_CONFIG, response);
                                            }
                                            JSONObject data = rs.optJSONObject(ParamKeys.JSON_DATA);
                                            if (data != null) {
                                                long ttl = data.optLong(ParamKeys.JSON_TTL);
                                                // A positive TTL in seconds schedules a refresh,
                                                // e.g. ttl 600 reruns the task after 600000 ms; with
                                                // no TTL nothing is rescheduled.
                                                if (ttl > 0L) {// ttl is valid
                                                    if (!TextUtils.isEmpty(gameAccountId)) {
                                                        ThreadHelper.removeBackgroundCallback(retryTask);
                                                        ThreadHelper.runOnMainDelayed(retryTask, ttl * 1000L);
                                                    } else if (!PrefsHelper.hasKey(context, ParamKeys.ABT_ACCOUNT_CONFIG)) {// anonymous user without an account config
                                                        ThreadHelper.removeBackgroundCallback(retryTask);
                                                        ThreadHelper.runOnMainDelayed(retryTask, ttl * 1000L);
                                                    }
                                                }
                                            }

                                        } else {
                                            // A non-200 status and a parse failure both go through
                                            // the same backoff path as a transport failure.
                                            onFailed(null);
                                        }
                                    } catch (Throwable throwable) {
                                        onFailed(null);
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    if (!TextUtils.equals(gameAccountId, retryTaskAccountId)) {
                                        return;
                                    }
                                    if (OnlineReporter.isDebugReport()) {
                                        AdEventReporter.reportAbTestInitFail("ABTest request fail, exception:" + e);
                                    }
                                    requesting = false;
                                    // The backoff doubles before it is used, so successive waits
                                    // are 2, 4, 8 seconds and so on, up to 256 seconds by the last
                                    // allowed attempt.
                                    retryBackoffSeconds = retryBackoffSeconds * 2;
                                    ThreadHelper.runOnMainDelayed(retryTask, retryBackoffSeconds * 1000);
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    handleResponse((String) o);
                                }
                            }
                    );
                }
            };
        }

        // Each call posts the shared task again; the requesting flag keeps overlapping posts from
        // sending a second request.
        ThreadHelper.runOnBackground(retryTask);
    }


    /**
     * Get the abtest configuration under the placement ID
     *
     * @param context     context
     * @param placementId Currently requested ID
     * @return JSONObject
     */
    public JSONObject getPlacementConfig(Context context, String placementId) {
        // Returns null until init has been called with a non-empty account ID, even if an
        // anonymous config is stored.
        if (TextUtils.isEmpty(cachedGameAccountId)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("__placement_id", placementId);
            String spTimeKey;
            String json = PrefsHelper.getString(context, ParamKeys.ABT_ACCOUNT_CONFIG);
            // With no account config, this starts a background fetch and answers now from the
            // anonymous config; the fetched result only helps later calls.
            if (TextUtils.isEmpty(json)) {//try to refetch
                if (!TextUtils.isEmpty(cachedGameAccountId) && Util.isNetworkAvailable(context)) {
                    scheduleFetch(context, cachedGameAccountId, cachedCompleteTask, cachedIsPaid, cachedPromotionChannelName, cachedGender,
                            cachedAge, cachedTags);
                }

                json = PrefsHelper.getString(context, ParamKeys.ABT_ANONYMOUS_CONFIG);// fall back to the anonymous config
                // The "__abt_config" value records which source was tried: "a" anonymous, "b"
                // account, empty when neither is stored.
                map.put("__abt_config", "a");
                spTimeKey = ParamKeys.ABT_ANONYMOUS_REPORT_TIME;
            } else {
                map.put("__abt_config", "b");
                spTimeKey = ParamKeys.ABT_ACCOUNT_REPORT_TIME;
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    json = UpDecode.decodeTextForString(json, null);
                    jsonObject = new JSONObject(json);
                    // Placement entries are read from the "data" object when present, otherwise
                    // from the top level.
                    if (jsonObject.has(ParamKeys.JSON_DATA)) {
                        jsonObject = jsonObject.optJSONObject(ParamKeys.JSON_DATA);
                    }
                    if (jsonObject.has(placementId)) {
                        jsonObject = jsonObject.optJSONObject(placementId);
                    } else {
                        jsonObject = null;
                    }
                } catch (Throwable throwable) {
                    jsonObject = null;
                }


            } else {
                map.put("__abt_config", "");
                spTimeKey = ParamKeys.ABT_EMPTY_REPORT_TIME;
            }

            // A miss is reported only when PrefsHelper allows it for this source's time key, and
            // that key is stamped first, limiting how often each source reports.
            if (jsonObject == null && PrefsHelper.isOlderThanOneDay(context, spTimeKey)) {
                PrefsHelper.putLong(context, spTimeKey, System.currentTimeMillis());
                AnalysisReporter.getInstance().setEventName("_NEW_ABT_E").addHashParams(map).report(false);
            }
        } catch (Throwable ignored) {
        }
        return jsonObject;
    }
}
