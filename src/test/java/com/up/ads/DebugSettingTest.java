package com.up.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.up.ads.tool.SdkLogger;
import com.up.ads.tool.http.HttpRequest;
import com.up.channel.ReportUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void requestToBuiltInHostReachesTheServerOfTheDebugFile() throws Exception {
        // [0] holds the request URI and [1] the method with its body. Both are written on the
        // server's thread and read after execute returns.
        final String[] seen = new String[2];
        // Port 0 lets the system pick a free port, which the debug file then names.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI().toString();
            seen[1] = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = "pong".getBytes("UTF-8");
            // The content length is given, so the client reads exactly "pong".
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // The debug file goes in the app's external files folder, where enableDebugFromLogFile
        // reads it.
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), SdkLogger.DEBUG_FILE_NAME))) {
            writer.write("debug=true\nserver=http://127.0.0.1:" + server.getAddress().getPort() + "\n");
        }

        SdkLogger.enableDebugFromLogFile(context);
        // The built-in report host is redirected to this server, so the path and query arrive
        // unchanged.
        String body = HttpRequest.create().setUrl(ReportUrl.getReportHost() + "ping?a=1").execute().getBody();

        assertEquals("pong", body);
        assertEquals("/ping?a=1", seen[0]);

        // A method other than GET, HEAD and POST carries its body too.
        HttpRequest.create().setUrl(ReportUrl.getReportHost() + "item").setMethod("PUT").setBody("name=1").execute();
        assertEquals("PUT name=1", seen[1]);
    }
}
