/*
 * Sends HTTP GET or POST requests through HttpRequest and returns the response body as a string,
 * or "" when the request fails. When a request fails with UnknownHostException, the failure is
 * reported and an IP is looked up for a known host through a lookup service. The URL is then
 * rewritten to that IP and retried, with the original host in the Host header. Resolved IPs live
 * in a static map shared by all threads for the life of the process. Error and event reports are
 * throttled by timestamps stored with PrefsHelper, so each goes out at most once per 24 hours per
 * key.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.ads.internal.common.Constants;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.PrefsHelper;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsResolver {

    /**
     * Whole-string match of four dot-separated groups of digits; each group may hold zero or more
     * digits and no range is checked, so it only filters out answers that are not dotted numbers.
     */
    private static final Pattern IP_PATTERN = Pattern.compile("(\\d*)\\.(\\d*)\\.(\\d*)\\.(\\d*)");
    /**
     * Maps each known host name to its resolved IP, where an empty string means not yet resolved;
     * keys are fixed by the static block below and only values change, written by whichever thread
     * runs a lookup.
     */
    private static final Map<String, String> HOST_IP_CACHE = new ConcurrentHashMap<>();

    static {
        // Only URLs containing one of these keys can use the IP fallback; lookupRemoteIp never
        // adds keys, it only fills in their values.
        HOST_IP_CACHE.put(Constants.DNS_HOST_1, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_2, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_3, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_4, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_5, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_6, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_7, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_8, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_9, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_10, "");
        HOST_IP_CACHE.put(Constants.DNS_HOST_11, "");
    }

    /**
     * GET with no body; like the other two entry points it returns the response body, or "" on any
     * failure.
     */
    public static String resolveHost(String urlString, String contentType) {
        return requestResolve(Constants.TYPE_GET, urlString, null, contentType, null);
    }

    public static String resolveHostWithIp(String urlString, String body, String contentType) {
        return requestResolve(Constants.TYPE_POST, urlString, body, contentType, null);
    }

    /**
     * POST that also takes the header argument, which requestResolve applies only on the first
     * attempt, not on the IP retry.
     */
    public static String resolveHostFull(String urlString, String body, String contentType, String header) {
        return requestResolve(Constants.TYPE_POST, urlString, body, contentType, header);
    }

    /**
     * Only an UnknownHostException leads to the IP retry; any other failure lands in the outer
     * catch, is logged at most daily and leaves response as "". Failures inside the retry are
     * caught by their own catch, so they never reach the outer one.
     */
    private static String requestResolve(String method, String urlString, String body, String contentType, String header) {
        String response = "";
        try {
            HttpRequest request = HttpRequest.create()
                    .setUrl(urlString);
            // Only POST sets a method explicitly; for TYPE_GET the request keeps whatever
            // HttpRequest uses by default.
            if (method.equals(Constants.TYPE_POST)) {
                request.setMethod(Constants.METHOD_POST);
            }
            // Empty values are simply left off the request.
            if (!TextUtils.isEmpty(body)) {
                request.setBody(body);
            }
            if (!TextUtils.isEmpty(contentType)) {
                request.setContentType(contentType);
            }
            if (!TextUtils.isEmpty(header)) {
                request.setContentType(header);
            }
            response = request.execute().getBody();
        } catch (UnknownHostException uhe) {
            // The host is cut from the URL so the report can be keyed per host and the retry can
            // send it as the Host header; if no suffix matches, remoteHost is "" and all such URLs
            // share one throttle key.
            String remoteHost = extractHost(urlString);
            // 86400000 ms is 24 × 60 × 60 × 1000, one day; the timestamp is written before
            // reporting, so a host that keeps failing is reported at most once a day.
            if (System.currentTimeMillis() - PrefsHelper.getLongOrZero(UpBaseSdk.getContext(), Constants.KEY_UNKNOWN_HOST_TIME + remoteHost) > 86400000L) {
                PrefsHelper.putLong(UpBaseSdk.getContext(), Constants.KEY_UNKNOWN_HOST_TIME + remoteHost, System.currentTimeMillis());
                AnalysisReporter.getInstance().logError(Constants.MSG_UNKNOWN_HOST + urlString + " " + uhe.getMessage());
                HashMap<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(Constants.PARAM_HOST, remoteHost);
                AnalysisReporter.getInstance().setEventName(Constants.EVENT_UNKNOWN_HOST).addHashParams(stringStringMap).send();
            }
            //using remote ip.
            String remoteIp = lookupRemoteIp(urlString);
            // lookupRemoteIp is given the whole URL, not the host, and returns it with the host
            // replaced by the cached IP; an empty result means no known host matched or no IP is
            // cached yet, so no retry is made and response stays "".
            if (!TextUtils.isEmpty(remoteIp)) {
                try {
                    // After the host swap, IP_URL_SEARCH is replaced by IP_URL_REPLACEMENT
                    // throughout the URL before it is requested.
                    remoteIp = remoteIp.replace(Constants.IP_URL_SEARCH, Constants.IP_URL_REPLACEMENT);
                    HttpRequest request = HttpRequest.create().setUrl(remoteIp);
                    if (method.equals(Constants.TYPE_POST)) {
                        request.setMethod(Constants.METHOD_POST);
                    }
                    if (!TextUtils.isEmpty(body)) {
                        request.setBody(body);
                    }
                    if (!TextUtils.isEmpty(contentType)) {
                        request.setContentType(contentType);
                    }
                    // The request is addressed to the IP, so the original host name travels in the
                    // Host header.
                    request.addHeader(Constants.HEADER_HOST, remoteHost);
                    response = request.execute().getBody();
                } catch (Throwable e) {
                    // Retry failures share one global throttle key, unlike the per-host key used
                    // for the unknown-host report.
                    if (System.currentTimeMillis() - PrefsHelper.getLongOrZero(UpBaseSdk.getContext(), Constants.KEY_IP_REQUEST_ERROR_TIME) > 86400000L) {
                        PrefsHelper.putLong(UpBaseSdk.getContext(), Constants.KEY_IP_REQUEST_ERROR_TIME, System.currentTimeMillis());
                        AnalysisReporter.getInstance().logError(Constants.MSG_IP_REQUEST_ERROR + remoteIp + " " + e.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            if (System.currentTimeMillis() - PrefsHelper.getLongOrZero(UpBaseSdk.getContext(), Constants.KEY_REQUEST_ERROR_TIME) > 86400000L) {
                PrefsHelper.putLong(UpBaseSdk.getContext(), Constants.KEY_REQUEST_ERROR_TIME, System.currentTimeMillis());
                AnalysisReporter.getInstance().logError(Constants.MSG_REQUEST_ERROR + urlString + " " + e.getMessage());
            }
        }
        return response;
    }

    private static String lookupRemoteIp(String host) {
        String ip = "";
        for (String key : HOST_IP_CACHE.keySet()) {
            //short cut match host
            if (host.contains(key)) {
                if (!TextUtils.isEmpty(HOST_IP_CACHE.get(key))) {
                    // String.replace swaps every occurrence of the key, including any in the path
                    // or query.
                    ip = host.replace(key, HOST_IP_CACHE.get(key));
                    break;
                }
                final String targetUrl = buildLookupUrl(key);
                try {
                    HttpRequest request = HttpRequest.create().setUrl(targetUrl);
                    String response = request.execute().getBody();
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        // Expects a JSON object with an array under JSON_KEY_ANSWERS; entries are
                        // scanned in order and the first whose type equals RECORD_TYPE_IP and
                        // whose data passes IP_PATTERN is cached. A non-object entry makes
                        // optJSONObject return null, and the resulting exception is caught below.
                        if (json.has(Constants.JSON_KEY_ANSWERS)) {
                            JSONArray jsonArray = json.getJSONArray(Constants.JSON_KEY_ANSWERS);
                            if (null != jsonArray && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject subJson = jsonArray.optJSONObject(i);
                                    String value = subJson.optString(Constants.JSON_KEY_TYPE);
                                    if (Constants.RECORD_TYPE_IP.equals(value)) {
                                        String resolvedIp = subJson.optString(Constants.JSON_KEY_DATA);
                                        if (IP_PATTERN.matcher(resolvedIp).matches()) {
                                            if (System.currentTimeMillis() - PrefsHelper.getLongOrZero(UpBaseSdk.getContext(), Constants.KEY_RESOLVED_TIME + key) > 86400000L) {
                                                PrefsHelper.putLong(UpBaseSdk.getContext(), Constants.KEY_RESOLVED_TIME + key, System.currentTimeMillis());
                                                HashMap<String, String> stringStringMap = new HashMap<>();
                                                stringStringMap.put(Constants.PARAM_DOMAIN, key);
                                                stringStringMap.put(Constants.PARAM_IP, resolvedIp);
                                                AnalysisReporter.getInstance().setEventName(Constants.EVENT_RESOLVE_SUCCESS).addHashParams(stringStringMap).send();
                                            }
                                            // Caching here lets later calls take the shortcut
                                            // above without another lookup.
                                            HOST_IP_CACHE.put(key, resolvedIp);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    if (System.currentTimeMillis() - PrefsHelper.getLongOrZero(UpBaseSdk.getContext(), Constants.KEY_RESOLVE_ERROR_TIME) > 86400000L) {
                        PrefsHelper.putLong(UpBaseSdk.getContext(), Constants.KEY_RESOLVE_ERROR_TIME, System.currentTimeMillis());
                        AnalysisReporter.getInstance().logError(Constants.MSG_RESOLVE_ERROR + e.getMessage());
                    }
                }
                // Reported as failed at most daily per key, and only when the cache is still empty
                // after the attempt, which covers both a thrown error and a response with no
                // usable answer.
                if (System.currentTimeMillis() - PrefsHelper.getLongOrZero(UpBaseSdk.getContext(), Constants.KEY_RESOLVE_FAILED_TIME + key) > 86400000L) {
                    if (TextUtils.isEmpty(HOST_IP_CACHE.get(key))) {
                        PrefsHelper.putLong(UpBaseSdk.getContext(), Constants.KEY_RESOLVE_FAILED_TIME + key, System.currentTimeMillis());
                        HashMap<String, String> stringStringMap = new HashMap<>();
                        stringStringMap.put(Constants.PARAM_DOMAIN, key);
                        AnalysisReporter.getInstance().setEventName(Constants.EVENT_RESOLVE_FAILED).addHashParams(stringStringMap).send();
                    }
                }
                // Only the first key found in the URL is tried, whether or not its lookup
                // succeeded.
                break;
            }
        }

        return ip;
    }

    private static String buildLookupUrl(String host) {
        return Constants.LOOKUP_URL_PREFIX + host + "/a";
    }

    /**
     * Returns the text from after "//" up to and including the matched suffix, or "" if no suffix
     * follows the start. When both suffixes occur, HOST_SUFFIX_CN decides the end.
     */
    private static String extractHost(String urlString) {
        String key = "";
        try {
            // With no "//", indexOf gives -1 and start becomes 1, so the result would begin at the
            // second character.
            int start = urlString.indexOf("//") + 2;
            int end = 0;
            // indexOf finds the first occurrence anywhere in the URL, so when only the path holds
            // a suffix the result runs into the path; a suffix at index 0 is ignored by the > 0
            // test.
            if (urlString.indexOf(Constants.HOST_SUFFIX_COM) > 0) {
                end = urlString.indexOf(Constants.HOST_SUFFIX_COM) + 4;
            }
            if (urlString.indexOf(Constants.HOST_SUFFIX_CN) > 0) {
                end = urlString.indexOf(Constants.HOST_SUFFIX_CN) + 3;
            }
            // end stays 0 when neither suffix is found, and since start is at least 1 the result
            // is then "".
            if (end > start) {
                key = urlString.substring(start, end);
            }
        } catch (Throwable e) {
            if (System.currentTimeMillis() - PrefsHelper.getLongOrZero(UpBaseSdk.getContext(), Constants.KEY_EXTRACT_HOST_ERROR_TIME) > 86400000L) {
                PrefsHelper.putLong(UpBaseSdk.getContext(), Constants.KEY_EXTRACT_HOST_ERROR_TIME, System.currentTimeMillis());
                AnalysisReporter.getInstance().logError(Constants.MSG_EXTRACT_HOST_ERROR + e.getMessage());
            }
        }
        return key;
    }

}
