package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's back end, which cannot be had here: one small HTTP server on
 * 127.0.0.1 that answers each endpoint the SDK calls, from the request and from the data files
 * in its data folder (stubs/server), and prints what it receives. Bodies that the SDK encodes
 * travel in the UpDecode stand-in's encoding: Base64 of UTF-8.
 * <p>
 * Run: {@code java standin.AdServer PORT [DATA_DIR]}.
 */
public class AdServer implements HttpHandler {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File dataDir;
    private final HttpServer server;
    private final Properties countries = new Properties();
    /** Every request, as "METHOD path?query body" with the body decoded where it was encoded. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> gdprStatus = new ConcurrentHashMap<>();

    public AdServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (InputStream in = new FileInputStream(new File(dataDir, "countries.properties"))) {
            countries.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("ad server stand-in on http://127.0.0.1:" + server.port());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), UTF_8);
        String country = countries.getProperty(exchange.getRemoteAddress().getAddress().getHostAddress(), "US");
        String answer;
        boolean encoded = false;
        try {
            if (path.endsWith("/get_country_code")) {
                answer = isListed("domestic", country) ? "unreachable: " + country : country;
            } else if (path.equals("/report")) {
                body = decode(body);
                answer = "{\"code\":200}";
            } else if (path.equals("/ads/version")) {
                body = decode(body);
                answer = new JSONObject().put("status", 200).put("version", adConfig().getString("version")).toString();
            } else if (path.equals("/ads/config")) {
                body = decode(body);
                answer = new JSONObject().put("status", 200).put("data", adConfig().toString()).toString();
                encoded = true;
            } else if (path.equals("/gdpr/config")) {
                body = decode(body);
                answer = gdprConfig(country, parseForm(body));
            } else if (path.equals("/gdpr_status/config")) {
                body = decode(body);
                gdprStatus.put(parseForm(body).get("global_id") + "", query.get("status"));
                answer = "{\"status\":200}";
            } else if (path.equals("/eu_check")) {
                answer = new JSONObject().put("status", 200)
                        .put("data", new JSONObject().put("is_eu", isListed("eu", country) ? 1 : 0).toString()).toString();
            } else if (path.equals("/abconfig")) {
                answer = abConfig(parseForm(body).get("game_account_id"));
                encoded = true;
            } else if (path.equals("/bidding/config")) {
                body = decode(body);
                answer = new JSONObject().put("status", 200).put("data", biddingOrder(parseForm(body).get("bidding_json"))).toString();
                encoded = true;
            } else if (path.equals("/auc")) {
                String reqs = parseForm(body).get("reqs");
                answer = new JSONObject().put("d", new JSONArray(reqs == null ? Collections.emptyList() : Arrays.asList(reqs.split(",")))).toString();
            } else if (path.equals("/cb")) {
                answer = new JSONObject().put("ret", isBidWon(body) ? "win" : "loss").toString();
            } else if (path.equals("/ranks")) {
                answer = readData("ranks.json");
            } else if (path.startsWith("/app_params")) {
                answer = readData("app_params.json");
            } else if (path.startsWith("/user_id")) {
                String token = md5(query.get("device_id") + "/" + query.get("app_id"));
                answer = new JSONObject().put("success", true).put("token", token).put("code", 200).toString();
            } else if (path.startsWith("/upload")) {
                answer = "{\"content\":\"ok\"}";
            } else if (path.startsWith("/res/")) {
                File file = new File(dataDir, path.substring(1));
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                System.out.println("[ad server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? readAll(new FileInputStream(file)) : new byte[0]);
                return;
            } else {
                answer = "ok";
            }
        } catch (JSONException e) {
            answer = "{\"status\":500}";
        }
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
        received.add(line);
        System.out.println("[ad server] " + line);
        send(exchange, 200, (encoded ? encode(answer) : answer).getBytes(UTF_8));
    }

    private boolean isListed(String list, String country) {
        return Arrays.asList(countries.getProperty(list, "").split(",")).contains(country);
    }

    private JSONObject adConfig() throws JSONException, IOException {
        return new JSONObject(readData("ad_config.json"));
    }

    /**
     * Consent is asked in the EU; device data is kept unless the device refused.
     */
    private String gdprConfig(String country, Map<String, String> params) throws JSONException {
        String status = gdprStatus.get(params.get("global_id") + "");
        int mStatus = status == null ? 0 : Integer.parseInt(status);
        JSONObject data = new JSONObject()
                .put("need_validated", isListed("eu", country) ? 1 : 0)
                .put("device_info", mStatus == 2 ? 0 : 1)
                .put("message", countries.getProperty("gdpr_message", ""))
                .put("m_status", mStatus);
        return new JSONObject().put("status", 200).put("data", data.toString()).toString();
    }

    /**
     * The account's AB config from ab_config.json, else the one for every account ("*").
     */
    private String abConfig(String account) throws JSONException, IOException {
        JSONObject all = new JSONObject(readData("ab_config.json"));
        JSONObject data = all.optJSONObject(account == null ? "" : account);
        if (data == null) {
            data = all.getJSONObject("*");
        }
        return new JSONObject().put("status", 200).put("data", data).toString();
    }

    /**
     * The platforms that are ready or bid a price, the best price first.
     */
    private static String biddingOrder(String json) throws JSONException {
        JSONArray bids = new JSONArray(json == null ? "[]" : json);
        List<JSONObject> ready = new ArrayList<>();
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            if (bid.optBoolean("ready") || bid.optDouble("price", -1) >= 0) {
                ready.add(bid);
            }
        }
        Collections.sort(ready, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.optDouble("price"), a.optDouble("price"));
            }
        });
        JSONArray order = new JSONArray();
        for (JSONObject bid : ready) {
            order.put(bid.optString("platform"));
        }
        return order.toString();
    }

    /**
     * A bid wins when its entries name no price or a positive one.
     */
    private static boolean isBidWon(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONArray entries = json.optJSONArray("d");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                double price = entry.optDouble("f", entry.optDouble("fi", 1));
                if (price <= 0) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private String readData(String name) throws IOException {
        return new String(readAll(new FileInputStream(new File(dataDir, name))), UTF_8);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                map.put(pair, "");
            }
        }
        return map;
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }

    private static String decode(String text) {
        try {
            return new String(Base64.getDecoder().decode(text.trim()), UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
