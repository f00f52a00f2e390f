/*
 * Starts two HTTP requests. The response of the AppParams request is handed to
 * AnalysisController.parseConfig. The JSON response of the DeviceParams request yields a user
 * token. The fetcher also registers itself as a connectivity listener, so a request that has not
 * yet succeeded is restarted when the network reconnects. Each field keeps its request until that
 * request's success callback sets it to null; failures leave it set, and that is what lets the
 * reconnect restart it. Starting a request while its previous one is still running does nothing.
 */
package com.up.ads.config.base2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.up.ads.analytics.core.AnalysisController;
import com.up.ads.config.base2.AppParams;
import com.up.ads.config.device.DeviceParams;
import com.up.ads.connectivity.ConnectivityListener;
import com.up.ads.connectivity.ConnectivityMonitor;
import com.up.ads.config.constants.ConfigKeys;
import com.up.ads.eventlog.EventLogger;
import com.up.ads.eventlog.LogConfig;
import com.up.ads.advertisingid.DebugLog;
import com.up.ads.prefs.PrefsStore;

import org.json.JSONObject;

public class UserIdFetcher implements ConnectivityListener {
    DeviceParams userIdRequest;
    AppParams appRequest;

    /**
     * app及分析参数请求
     */
    public void startSdkRequest() {
        // 没有请求或请求未在运行时才发起
        if (appRequest == null || !appRequest.isRunning()) {
            if (appRequest == null) {
                appRequest = new AppParams();
            }
            // The callback is replaced on every start, so a reused request reports only to the
            // newest one.
            appRequest.setCallback(new ResponseCallback() {
                public void onSuccess(String response, int code) {
                    // Clearing the field stops onConnectivityChanged from restarting a request
                    // that already succeeded.
                    appRequest = null;
                    AnalysisController.getInstance().parseConfig(response);
                }

                public void onFailure(String error, int code) {
                }
            });
            // Registered on every start so that a failed attempt can still be retried on the next
            // reconnect.
            ConnectivityMonitor.getInstance().addListener(this);
            appRequest.startRequest();

        }
    }

    public void requestUserId() {
        // Any Throwable from creating, configuring or starting the request is swallowed here.
        try {
            if (userIdRequest == null || !userIdRequest.isRunning()) {
                if (userIdRequest == null) {
                    userIdRequest = new DeviceParams();
                }
                userIdRequest.setCallback(new ResponseCallback() {
                    public void onSuccess(String response, int code) {
                        userIdRequest = null; // 暂时没有重试处理
                        if (LogConfig.verboseEnabled) {
                            DebugLog.log("UserId onHttpRequestCompleted: " + response);
                        }
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jo;
                            try {
                                // Malformed JSON or a missing key throws into the catch below, and
                                // then no event is logged at all.
                                jo = new JSONObject(response);
                                if (jo.getBoolean(ConfigKeys.KEY_SUCCESS)) {
                                    String token = jo.getString(ConfigKeys.KEY_TOKEN);
                                    Context context = AnalysisController.getInstance().getContext();
                                    // The broadcast is limited to this app's own package and
                                    // carries the token as an extra.
                                    context.sendBroadcast(new Intent(ConfigKeys.ACTION_USER_ID)
                                            .setPackage(context.getPackageName())
                                            .putExtra(ConfigKeys.EXTRA_USER_ID, token));
                                    // PrefsStore is initialized on demand before setString is used
                                    // below.
                                    if (!PrefsStore.isReady()) {
                                        PrefsStore.init(context);
                                    }
                                    AnalysisController.getInstance().setUserToken(token);
                                    // The stored status is "1" only when the JSON code field is
                                    // 200 and "0" otherwise, yet the success event is logged in
                                    // both cases; only a false success flag logs the failure
                                    // event.
                                    int statusCode = jo.getInt(ConfigKeys.KEY_CODE);
                                    String statusString  = "1";
                                    if (statusCode != 200) {
                                        statusString  = "0"; // failed
                                    }
                                    PrefsStore.setString(ConfigKeys.PREF_USER_ID_STATUS, statusString);
                                    EventLogger.logEventValue(ConfigKeys.EVENT_USER_ID, ConfigKeys.VALUE_SUCCESS);
                                } else {
                                    EventLogger.logEventValue(ConfigKeys.EVENT_USER_ID, ConfigKeys.VALUE_FAIL);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    public void onFailure(String error, int code) {
                    }
                });
                ConnectivityMonitor.getInstance().addListener(this);
                userIdRequest.startRequest();

            }
        } catch (Throwable e) {
        }
    }

    // 实现了ConnectivityListener接口
    @Override
    public void onConnectivityChanged(boolean connected, boolean changed) {
        // Only the connected state matters; the changed flag is ignored. A request is restarted
        // only if it still exists, meaning it has not succeeded, and is not already running.
        if (connected) {
            if (userIdRequest != null && !userIdRequest.isRunning()) {
                userIdRequest.startRequest();
            }

            if (appRequest != null && !appRequest.isRunning()) {
                appRequest.startRequest();
            }
        }
    }

}
