/*
 * Builds a query string of URL-encoded key=value pairs joined by '&', then attaches it to a URL.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.config.ConfigLoader;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 构建请求参数查询字符串
 */
public class UrlQuery {
    private StringBuffer buffer;

    public UrlQuery() {
        buffer = new StringBuffer();

    }

    public UrlQuery addParams(Map<String, String> params) {
        if (params != null) {
            for (String key : params.keySet()) {
                // Empty keys and null values are skipped, but an empty value is still written as
                // "key="; pairs follow the map's iteration order, which a HashMap does not define.
                if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                    appendParam(key, params.get(key));
                }
            }
        }
        return this;
    }

    public UrlQuery addParams(HashMap<String, String> params) {
        if (params != null) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                    appendParam(key, params.get(key));
                }
            }
        }
        return this;
    }

    /**
     * The '&' separator is added only after the first pair, so the buffer never begins with one.
     */
    private UrlQuery appendParam(String key, String value) {
        try {
            if (buffer.length() > 0) {
                buffer.append('&');
            }
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            buffer.append(URLEncoder.encode(key, ConfigLoader.CHARSET))
                    .append('=')
                    .append(URLEncoder.encode(value, ConfigLoader.CHARSET));
        } catch (Throwable e) {

        }
        return this;
    }

    /**
     * 对给定的url加入查询字符串
     */
    public String appendToUrl(String src) {
        StringBuilder builder = new StringBuilder();
        builder.append(src);
        builder.append(src.contains("?") ? "&" : "?");
        builder.append(toString());
        return builder.toString();
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
