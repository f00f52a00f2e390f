/*
 * Sends an event payload to the report server with a POST and reports whether the server accepted
 * it. buildParams gathers the app key, secret, counter, personal value, device token, user agent,
 * a stored system string, a fixed version, the network type and a flag. postReport URL-encodes
 * these into the query of the ReportUrls address and writes the payload as the body. It returns
 * true only for an HTTP 200 reply whose JSON content is ok. The controller's config must be set
 * before either method runs.
 */
package com.up.ads.report;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.advertisingid.DeviceInfo;
import com.up.ads.analytics.core.AnalysisController;
import com.up.ads.prefs.PrefsStore;
import com.up.ads.strings.AdIdStore;
import com.up.ads.tool.SdkLogger;
import com.up.channel.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ReportUploader {

    private static Map buildParams() {
        ConcurrentHashMap params = new ConcurrentHashMap();
        putParam(params, AdIdStore.PARAM_APP_KEY, AnalysisController.getInstance().getConfig().appKey);
        String secret = AnalysisController.getInstance().getConfig().secret;
        int counter = AnalysisController.getInstance().getConfig().counter;
        String personal = AnalysisController.getInstance().getConfig().personal;
        Context context = AnalysisController.getInstance().getContext();

        String token = DeviceInfo.getDeviceToken(context);
        putParam(params, AdIdStore.PARAM_TOKEN, token);
        String agent = DeviceInfo.getUserAgent();
        putParam(params, AdIdStore.PARAM_AGENT, agent);
        String sys = PrefsStore.getString(AdIdStore.PREF_SYS);
        putParam(params, AdIdStore.PARAM_SYS, sys);
        putParam(params, AdIdStore.PARAM_SECRET, secret);
        putParam(params, AdIdStore.PARAM_COUNTER, String.valueOf(counter));
        putParam(params, AdIdStore.PARAM_PERSONAL, personal);
        putParam(params, AdIdStore.PARAM_VERSION, String.valueOf(3205));
        int conn = Util.getNetworkType(AnalysisController.getInstance().getContext());
        putParam(params, AdIdStore.PARAM_NETWORK, String.valueOf(conn));
        putParam(params, AdIdStore.PARAM_FLAG, String.valueOf(1));
        return params;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so null values and empty keys are skipped
     * here instead of throwing.
     */
    private static void putParam(Map<String, String> params, String k, String v) {
        if (params == null || TextUtils.isEmpty(k) || v == null) return;
        params.put(k, v);
    }

    /**
     * Returns false without touching the network when the app key is empty.
     */
    public static boolean postReport(String payload) {
        if (TextUtils.isEmpty(AnalysisController.getInstance().getConfig().appKey))
            return false;

        String url = ReportUrls.getUrl();
        Map params = buildParams();

        if (params != null) {
            StringBuilder sb = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, which ConcurrentHashMap does
            // not fix.
            for (Object key : params.keySet()) {
                String val = (String) params.get(key);
                if (sb.length() > 0) sb.append('&');
                if (val == null) val = "";
                try {
                    sb.append(URLEncoder.encode((String) key, "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(val, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
            // Adds the parameters with '&' when the URL already has a query, or starts a query
            // with '?' when it does not.
            url = url.contains("?") ? url + "&" + sb.toString() : url + "?" + sb.toString();
        }

        URL u = null;
        try {
            // The address first passes through SdkLogger.toDebugServer, and a malformed result
            // gives false.
            u = new URL(SdkLogger.toDebugServer(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (u == null) return false;

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) u.openConnection();
            // Waits up to 25 s to connect and 12 s per read; redirects are not followed, so a 3xx
            // reply counts as a failure.
            conn.setConnectTimeout(25000);
            conn.setReadTimeout(12000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(false);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-type", "text/plain;application/json;charset=UTF-8");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Encoding", "gzip");

            OutputStream os = conn.getOutputStream();
            os.write(payload.getBytes("UTF-8"));
            os.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = null;
                ByteArrayOutputStream baos = null;
                String resp = null;
                try {
                    is = conn.getInputStream();
                    baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    // Decodes the reply with the platform's default charset.
                    resp = baos.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) is.close();
                    if (baos != null) baos.close();
                }

                if (!TextUtils.isEmpty(resp)) {
                    // A reply that is not JSON or has no content field throws JSONException, which
                    // the outer catch handles, so the result is false.
                    JSONObject json = new JSONObject(resp);
                    String content = json.getString("content");
                    if ("ok".equals(content)) return true;
                }
                return false;
            }
            // Any status other than 200 gives false without the body being read.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors while disconnecting are printed and do not change the result.
            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
