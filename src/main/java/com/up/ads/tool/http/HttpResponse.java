/*
 * Wraps an already opened connection and reads its full reply as one string.
 */
package com.up.ads.tool.http;

import com.up.ads.config.ConfigLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * HTTP返回
 */
public class HttpResponse {
    private HttpURLConnection connection;// 连接对象


    public HttpResponse(HttpURLConnection connection) throws IOException {
        if (connection == null) {
            throw new IOException("HttpURLConnection is null");
        }
        this.connection = connection;
    }

    /**
     * Reads in 1024-byte chunks until -1 and decodes the result with ConfigLoader.CHARSET. Any
     * failure, including the IOException that getInputStream throws on an error status, yields an
     * empty string. The connection is disconnected in finally, so each response is read only once.
     */
    public String getBody() {
        InputStream dis = null;
        ByteArrayOutputStream baos = null;
        String result = "";
        try {
            dis = this.connection.getInputStream();
            baos = new ByteArrayOutputStream();
            byte[] bts = new byte[1024];
            int len = 0;
            while ((len = dis.read(bts)) != -1) {
                baos.write(bts, 0, len);
            }
            result = baos.toString(ConfigLoader.CHARSET);
            dis.close();
            baos.close();
        } catch (Throwable e) {
        } finally {
            disconnect();
        }
        return result;
    }

    public void disconnect() {
        try {
            this.connection.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
