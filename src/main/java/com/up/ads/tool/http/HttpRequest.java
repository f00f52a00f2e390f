/*
 * Builds and sends a single HttpURLConnection request. The setters chain and store options;
 * execute checks the URL, and openConnection applies the timeouts, method and headers, writes any
 * body, then handles a redirect. The result is an HttpResponse wrapping the last connection
 * opened. setUrl passes every address, including redirect targets, through SdkLogger.toDebugServer
 * before parsing it. Anything thrown while opening surfaces as a plain Exception wrapping the
 * cause.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.config.ConfigLoader;
import com.up.ads.tool.SdkLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpRequest {
    private URL url;// 地址
    private int connectTimeout = 10000;// 连接超时
    private int readTimeout = 15000;// 读取超时
    private boolean useCaches = false;// 缓存
    /**
     * Set on the first redirect that is followed and never reset, so a reused instance will not
     * follow another redirect.
     */
    private boolean redirected = false;// 已重定向
    private String method = ConfigLoader.DEFAULT_METHOD;// 请求方法
    private String body = null;// body内容
    private String contentType = null;// body类型
    private String bodyEncoding = null;// body内容编码
    /**
     * ConcurrentHashMap rejects null keys and values, which is why addHeader skips empty names and
     * null values.
     */
    private Map<String, String> headers = new ConcurrentHashMap<String, String>();// 请求头
    private HttpURLConnection connection;// 连接对象

    public static HttpRequest create() {
        return new HttpRequest();
    }

    private HttpRequest() {

    }

    public HttpRequest setUrl(String url) throws MalformedURLException {
        this.url = new URL(SdkLogger.toDebugServer(url));
        return this;
    }

    public HttpRequest setConnectTimeout(int t) {
        this.connectTimeout = t;
        return this;
    }

    public HttpRequest setReadTimeout(int t) {
        this.readTimeout = t;
        return this;
    }

    public HttpRequest setMethod(String m) {
        this.method = m;
        return this;
    }

    public HttpRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name) && value != null) {
            this.headers.put(name, value);
        }
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpRequest setContentType(String ct) {
        this.contentType = ct;
        return this;
    }

    public HttpRequest setBodyEncoding(String charset) {
        this.bodyEncoding = charset;
        return this;
    }

    /**
     * Fails with an IOException before any network work when setUrl was never called.
     */
    public HttpResponse execute() throws Exception {
        if (url == null) {
            throw new IOException("URL is empty");
        }
        openConnection();
        return new HttpResponse(this.connection);
    }

    private void openConnection() throws Exception {
        try {
            // Each call replaces this.connection, so after a redirect the response wraps the
            // second connection.
            this.connection = (HttpURLConnection) url.openConnection();
            this.connection.setConnectTimeout(connectTimeout);
            this.connection.setReadTimeout(readTimeout);
            this.connection.setUseCaches(useCaches);
            this.connection.setRequestMethod(method);
            // The platform follows same-protocol redirects on its own; a 3xx status that still
            // comes back, such as a protocol switch, is handled by the manual step below.
            this.connection.setInstanceFollowRedirects(true);
            if (this.contentType != null) {
                this.connection.setRequestProperty(ConfigLoader.HEADER_CONTENT_TYPE, contentType);
            }
            if (this.headers != null && !this.headers.isEmpty()) {
                for (String name : this.headers.keySet()) {
                    this.connection.setRequestProperty(name, headers.get(name));
                }
            }

            // Every method other than these two may carry a body, written below.
            if (ConfigLoader.DEFAULT_METHOD.equals(this.method) || ConfigLoader.NO_BODY_METHOD.equals(this.method)) {
                this.connection.setDoOutput(false);
            } else {
                this.connection.setDoOutput(true);
            }

            // The encoding header falls back to ConfigLoader.DEFAULT_ENCODING_VALUE, but the body
            // bytes are always encoded with ConfigLoader.CHARSET whatever bodyEncoding says.
            if (this.body != null) {
                if (this.bodyEncoding != null) {
                    this.connection.setRequestProperty(ConfigLoader.HEADER_ENCODING, bodyEncoding);
                } else {
                    this.connection.setRequestProperty(ConfigLoader.HEADER_ENCODING, ConfigLoader.DEFAULT_ENCODING_VALUE);
                }
                OutputStream dos = this.connection.getOutputStream();
                dos.write(this.body.getBytes(ConfigLoader.CHARSET));
                dos.close();
            }

            // 如果是重定向，最多只重定向一次
            if (this.connection.getResponseCode() >= 300 && this.connection.getResponseCode() < 400) {
                String location = this.connection.getHeaderField(ConfigLoader.HEADER_LOCATION);
                if(TextUtils.isEmpty(location)){
                    location = this.connection.getHeaderField( ConfigLoader.HEADER_LOCATION_ALT);
                }
                if (!this.redirected && !TextUtils.isEmpty(location)) {
                    this.redirected = true;
                    this.setUrl(location);
                    openConnection();// 重新打开连接
                }
            }

        } catch (Throwable e) {
            // A failure inside the recursive reopen is wrapped once there and again here, so the
            // real cause can sit two getCause levels down.
            throw new Exception(e);
        }
    }
}
