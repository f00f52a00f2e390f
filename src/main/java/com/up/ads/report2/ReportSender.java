/*
 * Turns one header plus a batch of events into a JSON string and passes it, with the report
 * endpoint, to HttpDnsResolver.resolveHostFull on ThreadHelper's report thread. send resets the
 * per-batch state and starts postReport. If that call throws while the device is offline, the
 * sender waits for a connectivity broadcast and retries the same payload, up to three times.
 * Success, other failures and exhausted retries all clear sending and notify the listener, which
 * drives OnlineReporter's next batch.
 */
package com.up.ads.report2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.up.ads.UPAdsSdk;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.http.HttpDnsResolver;
import com.up.channel.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportSender {

    /**
     * True from send until the attempt ends. OnlineReporter reads it to hold back new batches.
     */
    boolean sending;

    private String payload;
    /**
     * Counts failed attempts made while offline for the current payload. Each send resets it.
     */
    private int retryCount; // network error;
    BroadcastReceiver networkReceiver;
    /**
     * Lets the connectivity receiver repost only when an attempt is actually waiting.
     */
    boolean retryPending;

    ReportCallback listener;

    void send(ReportHeader header, ArrayList<ReportBody> body) {
        sending = true;
        // The batch is serialized here, once, and every retry reuses this same string.
        payload = buildPayload(header, body);
        retryCount = 0;
        retryPending = false;
        postReport();
    }


    // --------------------------------------------------
    // private

    private String buildPayload(ReportHeader header, ArrayList<ReportBody> body) {
        try {
            JSONObject root = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null header object or null
            // fields are simply left out.
            root.put("basic_id", headerToJson(header));

            JSONArray events = new JSONArray();
            for (ReportBody b : body) {
                events.put(bodyToJson(b));
            }
            root.put(ParamKeys.eventsKey, events);
            return root.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    private JSONObject headerToJson(ReportHeader header) {
        try {
            JSONObject json = new JSONObject();
            json.put(ParamKeys.deviceIdKey, header.deviceId);
            json.put(ParamKeys.userIdKey, header.userId);
            json.put(ParamKeys.openIdKey, header.openId);
            json.put(ParamKeys.deviceSerialKey, header.deviceSerial);
            json.put(ParamKeys.androidIdKey, header.androidId);
            json.put(ParamKeys.channelCodeKey, header.channelCode);
            json.put(ParamKeys.buildDisplayKey, header.buildDisplay);
            json.put(ParamKeys.brandKey, header.brand);
            json.put(ParamKeys.modelKey, header.model);
            json.put(ParamKeys.manufacturerKey, header.manufacturer);
            json.put(ParamKeys.screenSizeKey, header.screenSize);
            json.put(ParamKeys.sdkVersionKey, header.sdkVersion);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private JSONObject bodyToJson(ReportBody body) {
        try {
            JSONObject json = new JSONObject();
            json.put(ParamKeys.eventIdKey, body.eventId);
            json.put(ParamKeys.affInfoKey, body.affInfo);
            json.put(ParamKeys.adIdKey, body.adId);
            json.put(ParamKeys.reqIdKey, body.reqId);
            json.put(ParamKeys.timestampKey, body.timestamp);
            json.put(ParamKeys.messageKey, body.message);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void postReport() {
        if (payload == null)
            listener.onFinished(false);

        ThreadHelper.runOnReport(new Runnable() {
            public void run() {
                try {
                    HttpDnsResolver.resolveHostFull("https://reports.example/adinforeport", payload, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // network not work
                    if (!Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                        retryCount++;
                        // Trace: offline failures 1 to 3 each wait for a reconnect. The 4th falls
                        // through, so the batch counts as finished and is not retried.
                        if (retryCount <= 3) {
                            retryPending = true;
                            if (networkReceiver == null) {
                                registerNetworkReceiver();
                            }
                            return;
                        }
                    }
                }

                // Reached on success, on errors while online, and after retries run out. In each
                // case the listener is told true.
                sending = false;
                listener.onFinished(true);
            }
        });
    }

    private void registerNetworkReceiver() {
        // The receiver is created once and stays registered across sends; retryPending decides
        // whether it acts.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))// 网络状态改变的广播
                    {
                        // Both checks are needed because the broadcast also fires on disconnects
                        // and when no retry is waiting.
                        if (Util.isNetworkAvailable(UPAdsSdk.getContext()) && retryPending) {
                            retryPending = false;
                            postReport();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registering on the application context ties the receiver to the app rather than to
            // an activity.
            UPAdsSdk.getContext().getApplicationContext().registerReceiver(networkReceiver, filter);
        }
    }
}
