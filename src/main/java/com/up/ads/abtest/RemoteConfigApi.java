/*
 * Wraps the SDK's calls to remote servers: version and config fetches, A/B config, bidding and
 * auction requests, callback reports, GDPR status and IP checks, rank data and reachability
 * probes. Every public method is static and returns at once. The work runs in a runnable given to
 * ThreadHelper.runOnNetwork, on a daemon thread, or on one new thread per probe, and the outcome
 * reaches the caller only through its ResultCallback. The version, config, path-config and
 * GDPR-status requests build their URL from a server base, a path, and the app and channel ids in
 * AnalysisReporter.globalParams. They send the global and extra params as a query passed through
 * UpDecode.encodeTextForString. The shared state is AnalysisReporter's param maps and the
 * abConfigThread field, which keeps fetchAbConfig from starting a second waiting thread.
 */
package com.up.ads.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.eucheck.callback.ResultCallback;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.DeviceInfo;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.config.ConfigLoader;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.rank.RankInfo;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.http.HttpDnsResolver;
import com.up.ads.tool.http.HttpRequest;
import com.up.ads.tool.http.UrlQuery;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.channel.UpAnalysis;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远端配置的接口
 */
public class RemoteConfigApi {

    /**
     * 获取版本号
     */
    public static void fetchVersion(final ResultCallback<String> callback) {
        // Everything, including the wait below, runs inside this runnable, so the callback is
        // invoked later on whichever thread runs it.
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    // For the foreign base flavor the request waits for the deferred id to appear
                    // in globalParams. It polls every 100 ms for up to 2000 ms, about 20 checks,
                    // then sends anyway, so the query may go out without that id; an interrupt is
                    // swallowed and polling goes on.
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long startTime=System.currentTimeMillis();
                        boolean waiting= TextUtils.isEmpty(AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                        while (waiting && (System.currentTimeMillis()-startTime)<2000){
                            waiting= TextUtils.isEmpty(AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                            try {
                                //线程sleep处理
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }

                    // A missing app or channel id is concatenated as the text null, since Java
                    // string concatenation turns a null reference into "null".
                    String url = ServerAddresses.versionUrl() + ConfigLoader.VERSION_PATH + AnalysisReporter.globalParams.get(ConfigLoader.KEY_APP_ID) +
                            ConfigLoader.CHANNEL_ID_PREFIX + AnalysisReporter.globalParams.get(ConfigLoader.KEY_CHANNEL_ID);
                    // Global params are added before extra params, and the whole query string is
                    // then passed through UpDecode.encodeTextForString before it is sent.
                    String params = new UrlQuery().addParams(AnalysisReporter.globalParams).addParams(AnalysisReporter.extraParams).toString();

                    params= UpDecode.encodeTextForString(params,null);

                    // TextUtils.isEmpty treats null and "" alike, so either one is reported as a
                    // failure with no exception.
                    String responseText= HttpDnsResolver.resolveHostWithIp(url,params,null);
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(null);
                        return;
                    }

                    // The reply is parsed directly, without decodeTextForString, unlike
                    // fetchConfigAndCache. A missing status reads as 0 through optInt and fails,
                    // and a 200 reply with no version field succeeds with an empty string from
                    // optString.
                    JSONObject body = new JSONObject(responseText);
                    int code = body.optInt(ParamKeys.KEY_STATUS);
                    if (code != 200) {
                        callback.onFailed(null);
                    } else {
                        String ver = body.optString(ParamKeys.KEY_VERSION);
                        callback.onSuccess(ver);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                }
            }
        });
    }


    /**
     * 获取配置，并缓存，缓存时为缓存加密的配置。即直接将获取的字符串保存到本地
     */
    public static void fetchConfigAndCache(final ResultCallback<String> callback) {
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same deferred-id wait as fetchVersion: up to 2000 ms in 100 ms steps.
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long startTime=System.currentTimeMillis();
                        boolean waiting= TextUtils.isEmpty(AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                        while (waiting && (System.currentTimeMillis()-startTime)<2000){
                            waiting= TextUtils.isEmpty(AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                            try {
                                //线程sleep处理
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }

                    // ParamKeys.CONFIG_PATH is the same path constant used later by the
                    // path-config, GDPR-status and bidding URLs, each with a different server
                    // base.
                    String url = ServerAddresses.configUrl() + ParamKeys.CONFIG_PATH + AnalysisReporter.globalParams.get(ConfigLoader.KEY_APP_ID) +
                            ConfigLoader.CHANNEL_ID_PREFIX + AnalysisReporter.globalParams.get(ConfigLoader.KEY_CHANNEL_ID);
                    String params = new UrlQuery().addParams(AnalysisReporter.globalParams).addParams(AnalysisReporter.extraParams).toString();

                    params=UpDecode.encodeTextForString(params,null);
                    String responseText= HttpDnsResolver.resolveHostWithIp(url,params,null);
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(null);
                        return;
                    }

                    // Keeps the reply exactly as received, so that the cache file holds the
                    // encoded form; only the decoded copy is parsed.
                    String encodedResponse=responseText;

                    // A decode that yields empty text fails before JSON parsing is tried.
                    responseText = UpDecode.decodeTextForString(responseText, null);

                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(null);
                        return;
                    }

                    JSONObject body = new JSONObject(responseText);
                    int code = body.optInt(ParamKeys.KEY_STATUS);
                    // The cache file is written only for status 200, and before the callback runs.
                    // If the write throws, the outer catch sends the error to onFailed and
                    // onSuccess is skipped.
                    if (code != 200) {
                        callback.onFailed(null);
                    } else {

                        //保存配置到本地
                        FileReadUtil.saveFileAsText(encodedResponse, new File(UPAdsSdk.getContext().getFilesDir(), ParamKeys.CONFIG_CACHE_FILE));

                        // The caller gets only the data field of the decoded body, while the file
                        // keeps the whole encoded reply.
                        String config = body.optString(ParamKeys.KEY_DATA);
                        callback.onSuccess(config);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                }
            }
        });
    }

    /**
     * 请求指定地址，忽略返回结果
     * @param url
     */
    public static void requestUrl(final String url){
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is read and thrown away, and all errors are swallowed, so the
                    // caller learns nothing about the outcome.
                    HttpRequest.create().setUrl(url).execute().getBody();
                } catch (Throwable e) {
                }
            }
        });
    }

    /***
     * 上报回调数据
     * @param context
     * @param json
     * @param adType
     * @param affInfo
     * @param callback
     */
    public static void reportCallback(final Context context,final String json,final String adType,final String affInfo,final ResultCallback<String> callback){
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = UpAnalysis.getUserId(context);
                    String productId = UpAnalysis.getProductId(context);

                    // An empty user id gets one retry after a 500 ms sleep. If it is still empty,
                    // the method returns without calling the callback at all.
                    if (TextUtils.isEmpty(token)){
                        //尝试再次获取下
                        Thread.sleep(500);
                        token = UpAnalysis.getUserId(context);
                    }

                    if (TextUtils.isEmpty(token)){
                        return;
                    }

                    // The URL joins the token, the literal 3007 as app id, the product id, the ad
                    // type and the aff info, each after its ParamKeys prefix. The json string is
                    // handed to resolveHostFull with no content type, whereas postAuctionRequest
                    // passes a form content type.
                    String url ="https://bid.sdkhost.example/cb" + ParamKeys.CALLBACK_TOKEN_PREFIX + token +
                            ParamKeys.URL_APP_ID_PREFIX + 3007 +
                            ParamKeys.URL_PRODUCT_ID_PREFIX + productId +
                            ParamKeys.URL_AD_TYPE_PREFIX + adType+
                            ParamKeys.URL_AFF_INFO_PREFIX + affInfo;

                    String responseText= HttpDnsResolver.resolveHostFull(url,json,null,null);
                    if (!TextUtils.isEmpty(responseText)){
                        // Success needs a JSON object with a ret key, whose string goes to
                        // onSuccess. A reply without it, an empty body or any exception all end in
                        // onFailed(null).
                        JSONObject jsonObject = new JSONObject(responseText);
                        if(jsonObject.has("ret")){
                            callback.onSuccess(jsonObject.getString("ret"));
                        }else {
                            callback.onFailed(null);
                        }
                    }else {
                        callback.onFailed(null);
                    }

                } catch (Throwable e) {
                    callback.onFailed(null);
                }
            }
        });
    }

    /***
     * 竞价请求
     * @param context
     * @param ids
     * @param callback
     */
    public static void postAuctionRequest(final Context context, final ArrayList<String> ids, final ResultCallback<String> callback){
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = UpAnalysis.getUserId(context);
                    String productId = UpAnalysis.getProductId(context);

                    // Same user-id retry as reportCallback: a second empty id returns with no
                    // callback.
                    if (TextUtils.isEmpty(token)){
                        //尝试再次获取下
                        Thread.sleep(500);
                        token = UpAnalysis.getUserId(context);
                    }

                    if (TextUtils.isEmpty(token)){
                        return;
                    }

                    String url ="https://bid.sdkhost.example/auc"+
                            ParamKeys.AUCTION_TOKEN_PREFIX + token +
                            ParamKeys.URL_APP_ID_PREFIX + 3007+
                            ParamKeys.URL_PRODUCT_ID_PREFIX + productId;
                    // Builds the reqs field by putting a comma before each id and then replacing
                    // the first comma. For ids ["a","b"] this gives ",a,b" and then "reqs=a,b"; an
                    // empty list leaves "", which replaceFirst leaves as it is.
                    StringBuffer sb = new StringBuffer();
                    for (String item : ids) {
                        sb.append(",").append(item);
                    }
                    String params = sb.toString().replaceFirst(",","reqs=");
                    String contentType = "application/x-www-form-urlencoded";

                    String responseText= HttpDnsResolver.resolveHostFull(url,params,null,contentType);
                    // Any non-empty body goes to onSuccess unparsed, so the caller reads the
                    // auction reply itself.
                    if (!TextUtils.isEmpty(responseText)){
                        callback.onSuccess(responseText);
                    }else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    callback.onFailed(null);
                }
            }
        });


    }

    /**
     * Holds the daemon thread that fetchAbConfig starts while the SDK is not yet initialized. The
     * runnable sets it back to null when it times out, when gathering the params fails, and after
     * the request.
     */
    private static Thread abConfigThread;

    /**
     * Gathers app, device and user values into a query, adds an optional JSON user profile, and
     * sends it to the A/B config address; the raw reply text is the success value. When the SDK is
     * initialized the work goes to the network runner, otherwise to one daemon thread that first
     * waits for initialization.
     */
    public static void fetchAbConfig(final Context context, final String gameAccountId, final boolean completeTask,
                                     final int isPaid, final String promotionChannelName, final String gender, final int age,
                                     final String[] tags, final ResultCallback<String> callback) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean daemonThread = false;
                // The thread name is the only sign that this runnable is running as the daemon
                // started below. It must match the name set there, including the em dash, or the
                // wait and the abConfigThread reset are skipped.
                if (Thread.currentThread().getName().equals("ABConfig-Get\u2014Daemon")) {
                    daemonThread = true;
                    //在守护线程中运行时，先等待初始化完成
                    long startTime = System.currentTimeMillis();
                    // Polls UPAdsSdk.isInited every 50 ms for up to 3000 ms. If the SDK is still
                    // not initialized, the request is dropped with onFailed(null).
                    boolean waiting = UPAdsSdk.isInited();
                    while (!waiting && (System.currentTimeMillis() - startTime) < 3000) {
                        //这里再次验证
                        waiting = UPAdsSdk.isInited();
                        try {
                            //这里是个新线程，所以线程sleep处理没有关系
                            Thread.sleep(50);
                        } catch (InterruptedException e) {

                        }
                    }
                    if (!waiting) {
                        //没有完成初始化，清空 abConfigThread
                        abConfigThread = null;
                        callback.onFailed(null);
                        return;
                    }
                }

                // HashMap accepts null values, so only a throwing getter reaches the catch below,
                // and that ends the request with onFailed(null).
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put(ParamKeys.KEY_PACKAGE_NAME, context.getPackageName());
                    params.put(ParamKeys.KEY_SDK_VERSION, ConfigLoader.SDK_VERSION);
                    params.put(ParamKeys.KEY_APP_VERSION, DeviceInfo.getAppVersion(context));
                    params.put(ParamKeys.KEY_APP_BUILD_INFO, DeviceInfo.getAppBuildInfo(context));
                    params.put(ParamKeys.KEY_GAME_ACCOUNT_ID, gameAccountId);
                    params.put(ParamKeys.KEY_COMPLETE_TASK, completeTask ? "1" : "0");
                    params.put(ParamKeys.KEY_VERSION_CODE, DeviceInfo.getVersionCode(context) + "");
                    params.put(ParamKeys.KEY_COUNTRY_CODE, DeviceInfo.getCountryCode(context));
                    params.put(ParamKeys.KEY_OS_VERSION, DeviceInfo.getOsVersion());
                    params.put(ParamKeys.KEY_LANGUAGE, DeviceInfo.getLanguage(context));
                    params.put(ParamKeys.KEY_IS_PAID, isPaid + "");
                    params.put(ParamKeys.KEY_PROMOTION_CHANNEL, promotionChannelName);
                    params.put(ParamKeys.KEY_DEVICE_ID, DeviceInfo.getDeviceId(context));
                    params.put(ParamKeys.KEY_OPEN_ID, UpAnalysis.getOpenId(context));
                    params.put(ParamKeys.KEY_USER_ID, UpAnalysis.getUserId(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (daemonThread) {
                        abConfigThread = null;
                    }
                    callback.onFailed(null);
                    return;
                }
                //附加参数以 json 组织，缺省的字段不写入
                try {
                    // Profile fields are added only when set: an empty gender, an age of 0 or
                    // less, and a null or empty tags array are left out. For gender "f", age 0 and
                    // tags {"x"} the profile has only gender and tags. If building it throws, no
                    // profile is added.
                    JSONObject userProfile = new JSONObject();

                    if (!TextUtils.isEmpty(gender)) {
                        userProfile.put(ParamKeys.KEY_GENDER, gender);
                    }
                    if (age > 0) {
                        userProfile.put(ParamKeys.KEY_AGE, age + "");
                    }
                    if (tags != null && tags.length > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (String t : tags) {
                            jsonArray.put(t);
                        }
                        userProfile.put(ParamKeys.KEY_TAGS, jsonArray);
                    }

                    params.put(ParamKeys.KEY_USER_PROFILE, userProfile.toString());
                } catch (JSONException e) {
                }

                // Unlike the config requests, this query is sent without UpDecode encoding.
                String urlStr = new UrlQuery().addParams(params).toString();
                String responseText= HttpDnsResolver.resolveHostWithIp(ServerAddresses.abConfigUrl(),urlStr,null);
                // The try covers only the callback calls. If onSuccess throws, the caller also
                // gets onFailed, and the error is logged with the first 350 characters and the
                // length of the reply; a 1000-character reply logs characters 0 to 349 and "1000".
                try {
                    if (!TextUtils.isEmpty(responseText)) {
                        callback.onSuccess(responseText);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                    //处理参数上报
                    HashMap<String, String> hashMap = new HashMap<>();
                    if (!TextUtils.isEmpty(responseText)) {
                        int length = responseText.length();
                        hashMap.put(ParamKeys.KEY_RESPONSE_PREFIX, responseText.substring(0, Math.min(length, 350)));
                        hashMap.put(ParamKeys.KEY_RESPONSE_LENGTH, length + "");
                    }
                    AnalysisReporter.getInstance().addHashParams(hashMap)
                            .logError("HttpRequest getAbtConfig: " + e.getMessage());
                } finally {
                    // Runs whether the callback succeeded or threw, so the daemon slot is freed
                    // after the request either way.
                    if (daemonThread) {
                        abConfigThread = null;
                    }
                }
            }
        };

        // If the SDK is not initialized and a daemon thread is already pending, this call does
        // nothing. Its callback is then never invoked, and the pending request keeps the first
        // call's arguments.
        if (UPAdsSdk.isInited()) {
            //已初始化时直接在后台线程执行
            ThreadHelper.runOnNetwork(runnable);
        } else {
            //未初始化时启动守护线程等待初始化
            if (abConfigThread == null) {
                // The thread is created and named under the class lock and started after the lock
                // is released. The daemon flag lets the process exit while it is still waiting.
                synchronized (RemoteConfigApi.class) {
                    abConfigThread = new Thread(runnable);
                    //守护线程，避免影响应用退出
                    abConfigThread.setDaemon(true);
                    abConfigThread.setName("ABConfig-Get\u2014Daemon");
                }
                abConfigThread.start();
            }
        }
    }

    /**
     * 拉取排行榜数据
     */
    public static void fetchRanks(final ResultCallback<RankInfo> callback) {
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://stats.rankhost.example/ranks";
                    HttpRequest request = HttpRequest.create().setUrl(url);
                    String responseText = request.execute().getBody();
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(null);
                        return;
                    }
                    JSONObject object = new JSONObject(responseText);
                    // Both the version and summary keys must be present. rankData takes the
                    // version field and rankSummary the summary field; any other reply, an empty
                    // body or bad JSON gives onFailed(null).
                    if (object.has(ParamKeys.KEY_VERSION) && object.has(ParamKeys.KEY_SUMMARY)) {
                        RankInfo rankInfo = new RankInfo();
                        rankInfo.rankData = object.optString(ParamKeys.KEY_VERSION);
                        rankInfo.rankSummary = object.optString(ParamKeys.KEY_SUMMARY);
                        callback.onSuccess(rankInfo);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * 并发检测各地址是否可达，第一个结果生效，全部失败时回调失败
     */
    public static void checkUrlsReachable(final ResultCallback<Boolean> callback) {
        // Wraps the caller's callback so it fires at most once. The first probe that answers
        // decides the result, and failure is reported only after six failures have been counted
        // with no answer before them.
        final ResultCallback<Boolean> tempCallback = new ResultCallback<Boolean>() {
            int failCount = 0;
            boolean gotResult = false;

            // Synchronized on the same object as onFailed, so gotResult is checked and set as one
            // step across the probe threads.
            private synchronized void handleResult(Boolean passed) {
                if (!gotResult) {
                    gotResult = true;
                    callback.onSuccess(passed);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                handleResult(result);
            }

            @Override
            public synchronized void onFailed(Exception e) {
                this.failCount++;
                // The threshold is the literal 6, not the length of the address list. Once the
                // sixth failure reports, a seventh is ignored because gotResult is already true.
                if (failCount >= 6 && !gotResult) {
                    gotResult = true;
                    callback.onFailed(null);
                }
            }
        };

        // Starts one plain thread per address, each with 2-second connect and read timeouts.
        for (final String url : ServerAddresses.countryCodeUrls) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpRequest httpRequest = HttpRequest.create().setUrl(url);

                        String responseText = httpRequest.setConnectTimeout(2 * 1000).setReadTimeout(2 * 1000).execute().getBody();
                        if (TextUtils.isEmpty(responseText)) {
                            tempCallback.onFailed(null);
                        } else {
                            // A body whose lowercase form starts with ParamKeys.UNREACHABLE_PREFIX
                            // is an answer of false, and any other non-empty body is true. Either
                            // one ends the race.
                            if (responseText.toLowerCase().startsWith(ParamKeys.UNREACHABLE_PREFIX)) {
                                tempCallback.onSuccess(false);
                            } else {
                                tempCallback.onSuccess(true);
                            }
                        }

                    } catch (Throwable e) {
                        tempCallback.onFailed(null);
                    }
                }
            }).start();
        }
    }

    /**
     * 通过 path 获取配置
     */
    public static void fetchConfigByPath(final ResultCallback<String> callback) {
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same deferred-id wait as fetchVersion: up to 2000 ms in 100 ms steps.
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long startTime=System.currentTimeMillis();
                        boolean waiting= TextUtils.isEmpty(AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                        while (waiting && (System.currentTimeMillis()-startTime)<2000){
                            waiting= TextUtils.isEmpty(AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                            try {
                                //线程sleep处理
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }

                    // Same query as fetchConfigAndCache but sent to the path-config base. The
                    // reply is parsed without decoding and is not cached, and an empty body fails
                    // with a message instead of null.
                    String url = ServerAddresses.pathConfigUrl() + ParamKeys.CONFIG_PATH + AnalysisReporter.globalParams.get(ConfigLoader.KEY_APP_ID) +
                            ConfigLoader.CHANNEL_ID_PREFIX + AnalysisReporter.globalParams.get(ConfigLoader.KEY_CHANNEL_ID);
                    String params = new UrlQuery().addParams(AnalysisReporter.globalParams).addParams(AnalysisReporter.extraParams).toString();

                    params = UpDecode.encodeTextForString(params, null);

                    String responseText= HttpDnsResolver.resolveHostWithIp(url,params,null);
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(new Exception("response body is empty"));
                        return;
                    }

                    JSONObject body = new JSONObject(responseText);
                    int code = body.optInt(ParamKeys.KEY_STATUS);
                    if (code != 200) {
                        callback.onFailed(null);
                    } else {
                        String config = body.optString(ParamKeys.KEY_DATA);
                        callback.onSuccess(config);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                }
            }
        });
    }

    /**
     * 上报 GDPR 的状态
     *
     * @param status
     */
    public static void reportGdprStatus(final int status) {
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long startTime=System.currentTimeMillis();
                        boolean waiting= TextUtils.isEmpty(AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                        while (waiting && (System.currentTimeMillis()-startTime)<2000){
                            waiting= TextUtils.isEmpty(AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                            try {
                                //线程sleep处理
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }

                    // The status goes into the URL after the GDPR status prefix. The reply is
                    // ignored and all errors are swallowed, so the caller never learns whether the
                    // report arrived.
                    String url = ServerAddresses.gdprStatusUrl() + ParamKeys.CONFIG_PATH + AnalysisReporter.globalParams.get(ConfigLoader.KEY_APP_ID) +
                            ConfigLoader.CHANNEL_ID_PREFIX + AnalysisReporter.globalParams.get(ConfigLoader.KEY_CHANNEL_ID) + ParamKeys.URL_GDPR_STATUS_PREFIX + status;
                    String params = new UrlQuery().addParams(AnalysisReporter.globalParams).addParams(AnalysisReporter.extraParams).toString();

                    params=UpDecode.encodeTextForString(params,null);
                    HttpDnsResolver.resolveHostWithIp(url,params,null);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * 检查当前 IP 的 GDPR 状态
     */
    public static void checkGdprIp(final ResultCallback<String> callback) {
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerAddresses.gdprIpCheckUrl();
                    // No query is built and there is no deferred-id wait. A 200 status passes the
                    // data field as a string, and any error becomes an exception that carries the
                    // original message.
                    String responseText=HttpDnsResolver.resolveHost(url,null);
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(new Exception("HttpRequest checkGdprIp response body is empty"));
                        return;
                    }

                    JSONObject body = new JSONObject(responseText);
                    int code = body.optInt(ParamKeys.KEY_STATUS);
                    if (code != 200) {
                        callback.onFailed(null);
                    } else {
                        String data = body.optString(ParamKeys.KEY_DATA);
                        callback.onSuccess(data);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception("HttpRequest checkGdprIp response has error\uff1a " + e.getMessage()));
                }
            }
        });
    }

    /**
     * Sends the extra and global ids, the loaded config version and group, the ad type and the
     * bidding JSON, encoded like the config requests, and returns the data field of the decoded
     * reply. There is no deferred-id wait, so the deferred id goes out as it stands.
     */
    public static void requestBiddingFromServer(final String adType, final String json, final ResultCallback<String> callback) {
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerAddresses.biddingUrl() + ParamKeys.CONFIG_PATH + AnalysisReporter.globalParams.get(ConfigLoader.KEY_APP_ID) +
                            ConfigLoader.CHANNEL_ID_PREFIX + AnalysisReporter.globalParams.get(ConfigLoader.KEY_CHANNEL_ID);

                    LoadConfig loadConfig = LoadConfig.getInstance();

                    HashMap<String, String> params = new HashMap<>();
                    // A throwing getter stops filling the map at that point, but the request still
                    // goes out with the entries added so far.
                    try {
                        params.put(ConfigLoader.KEY_EXTRA_ID, AnalysisReporter.extraParams.get(ConfigLoader.KEY_EXTRA_ID));
                        params.put(ParamKeys.KEY_BIDDING_EXTRA, AnalysisReporter.extraParams.get(ParamKeys.KEY_BIDDING_EXTRA));
                        params.put(ConfigLoader.KEY_DEFERRED_ID, AnalysisReporter.globalParams.get(ConfigLoader.KEY_DEFERRED_ID));
                        params.put(ConfigLoader.KEY_GLOBAL_ID, AnalysisReporter.globalParams.get(ConfigLoader.KEY_GLOBAL_ID));
                        params.put(ParamKeys.KEY_CONFIG_VERSION, loadConfig.getConfigVer());
                        params.put(ParamKeys.KEY_CONFIG_GROUP, loadConfig.getConfigGroup());
                        params.put(ParamKeys.KEY_AD_TYPE, adType);
                        params.put(ParamKeys.KEY_BIDDING_JSON, json);
                    } catch (Exception ignored) {
                    }

                    String urlStr = new UrlQuery().addParams(params).toString();

                    urlStr=UpDecode.encodeTextForString(urlStr,null);

                    String responseText= HttpDnsResolver.resolveHostWithIp(url,urlStr,null);
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(new Exception("response body is empty"));
                        return;
                    }
                    // The raw and the decoded replies must both be non-empty. Success also needs
                    // status 200 and a non-empty data field, and each failure passes its own
                    // message.
                    responseText=UpDecode.decodeTextForString(responseText,null);
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(new Exception("response body is empty"));
                        return;
                    }
                    JSONObject body = new JSONObject(responseText);
                    int code = body.optInt(ParamKeys.KEY_STATUS);
                    if (code != 200) {
                        callback.onFailed(new Exception("response is not 200"));
                    } else {
                        String data = body.optString(ParamKeys.KEY_DATA);
                        if (!TextUtils.isEmpty(data)) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(new Exception("response data is empty"));
                        }
                    }
                } catch (Throwable e) {
                    // Errors are reduced to a message string, so the original exception and its
                    // stack trace are not passed on.
                    callback.onFailed(new Exception("HttpRequest newBiddingFromServer: " + e.getMessage()));
                }
            }
        });
    }
}
