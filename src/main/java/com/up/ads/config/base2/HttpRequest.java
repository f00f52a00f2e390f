/*
 * Base class for HTTP requests that run on one shared cached thread pool. Subclasses supply the
 * URL, parameters, user agent and policy flags. startRequest hands a RequestTask to the pool
 * unless this request is already marked running. The task form-encodes the parameters into the
 * query string for GET or into the body for POST, sends the request, reads the body only on HTTP
 * 200 and reports through the ResponseCallback. A non-empty body counts as success, and an empty
 * one only when acceptsEmptyBody allows it with code 200. Otherwise the request restarts itself if
 * shouldRetry says so, or reports failure.
 */
package com.up.ads.config.base2;

import android.text.TextUtils;

import com.up.ads.eventlog.LogConfig;
import com.up.ads.tool.SdkLogger;
import com.up.ads.advertisingid.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HttpRequest {
    private ResponseCallback callback;
    /**
     * Incremented before each retry but never read in this class, so any limit on retries has to
     * come from shouldRetry.
     */
    private int failCount;
    /**
     * Set by startRequest and cleared by markFinished on each return path of RequestTask.run, so a
     * startRequest while a task is in flight is ignored.
     */
    private boolean running;

    /**
     * Created lazily in startRequest with double-checked locking and shared by every instance of
     * every subclass.
     */
    private static ExecutorService executor;

    public abstract boolean allowsNullParams();

    public abstract boolean shouldRetry();

    public abstract String getUserAgent();

    public abstract String getUrl();

    public abstract Map getParams();


    public boolean acceptsEmptyBody() {
        return false;
    }

    public boolean isPost() {
        return false;
    }

    public void setCallback(ResponseCallback listener) {
        this.callback = listener;
    }

    public void incrementFailCount() {
        failCount++;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * Marks the request running before queuing, so repeated calls before the task finishes do not
     * queue a second task.
     */
    public void startRequest() {
        if (!isRunning()) {
            running = true;
        } else {
            return;
        }

        if (executor == null) {
            synchronized (HttpRequest.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        executor.execute(new RequestTask());
        if (LogConfig.verboseEnabled) {
            DebugLog.log("startRequest...");
        }
    }

    private void markFinished() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Skips the pair when the map is null, the key is null or empty, or the value is null.
     */
    public void putParam(Map<String, String> params, String key, String value) {
        if (params == null || TextUtils.isEmpty(key) || value == null) return;
        params.put(key, value);
    }

    private class RequestTask implements Runnable {


        @Override
        public void run() {
            String baseUrl = getUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                markFinished();
                if (callback != null) {
                    // Only this early exit calls onFailure, with the code -400; the null-params
                    // and malformed-URL exits below just clear the running flag and never notify
                    // the callback.
                    callback.onFailure("url is null", -400);
                }
                return;
            }
            Map map = null;
            try{
                // A getParams that throws is treated the same as one that returns null.
                map = getParams();
            }catch(Throwable e){
                e.printStackTrace();
            }
            if (map == null && !allowsNullParams()) {
                markFinished();
                if (LogConfig.debugEnabled) {
                    DebugLog.log("GetterTask fail: map is null");
                }
                return;
            }
            // POST keeps the bare URL and later writes the encoded parameters as the body; GET
            // appends them to the URL.
            String fullUrl = isPost() ? baseUrl : buildUrl(map, baseUrl);
            URL url = null;
            try {
                url = new URL(SdkLogger.toDebugServer(fullUrl));
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            if (url == null) {
                markFinished();
                if (LogConfig.debugEnabled) {
                    DebugLog.log("GetterTask fail: url is null");

                }
                return;
            }
            HttpURLConnection connection = null;
            // responseCode stays 0 if the request fails before a status is read, and response
            // stays empty unless the status is exactly 200.
            int responseCode = 0;
            String response = "";
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(25 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.setUseCaches(false);
                connection.setRequestMethod(isPost() ? "POST" : "GET");
                // Redirects are not followed, so a 3xx arrives as a non-200 code with an empty
                // response.
                connection.setInstanceFollowRedirects(false);
                if (isPost()) {
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;text/plain;application/json;charset=UTF-8");
                } else {
                    connection.setDoOutput(false);
                    connection.setRequestProperty("Content-type", "text/plain;application/json;charset=UTF-8");
                }
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Content-Encoding", "gzip");

                if (!TextUtils.isEmpty(getUserAgent())) {
                    connection.setRequestProperty("User-Agent", getUserAgent());
                }
                if (isPost()) {
                    OutputStream out = connection.getOutputStream();
                    String body = buildUrl(map, "");
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                responseCode = connection.getResponseCode();
                if (LogConfig.debugEnabled) {
                    DebugLog.log("GetterTask http code: " + responseCode);
                }

                if (responseCode == 200) {
                    InputStream stream = connection.getInputStream();
                    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4 * 1024];
                    int len;
                    while ((len = stream.read(buffer)) != -1) {
                        byteArray.write(buffer, 0, len);
                    }
                    // The no-argument toString decodes the bytes with the platform default
                    // charset.
                    response = byteArray.toString();
                    stream.close();
                    byteArray.close();
                }

            } catch (Exception e) {
                DebugLog.log("GetterTask exception: " + e);
                e.printStackTrace();
            } finally {
                try {
                    // connection is still null if openConnection threw; the resulting exception is
                    // caught here.
                    connection.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Because the body is read only on 200, a non-empty response always comes with code
            // 200. Example: a 500 leaves the response empty and goes to the retry-or-fail branch,
            // while a 200 with an empty body succeeds only when acceptsEmptyBody returns true.
            if (!TextUtils.isEmpty(response)) {
                if (callback != null) {
                    callback.onSuccess(response, responseCode);
                }
                markFinished();
            } else if (responseCode == 200 && acceptsEmptyBody()) {
                if (callback != null) {
                    callback.onSuccess(response, responseCode);
                }
                markFinished();
            } else {
                // Retries at once with no delay. markFinished must come before startRequest, or
                // the running check would reject the restart; the new task then runs on the pool
                // while this one returns.
                if (shouldRetry()) {
                    incrementFailCount();
                    markFinished();
                    startRequest();
                } else {
                    markFinished();
                    if (callback != null) {
                        callback.onFailure("", responseCode);
                    }
                }
            }
        }
    }

    private String buildUrl(Map params, String baseUrl) {
        if (params == null) return baseUrl;
        if (params != null) {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = (String) params.get(key);
                if (builder.length() > 0) {
                    builder.append('&');
                }
                if (value == null) {
                    value = "";
                }
                try {
                    builder.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
            if (baseUrl.isEmpty()) {
                return builder.toString();
            } else if (baseUrl.contains("?")) {
                return baseUrl + "&" + builder.toString();
            } else {
                return baseUrl + "?" + builder.toString();
            }
        }

        return baseUrl;
    }


}
