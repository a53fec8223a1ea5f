/*
 * Stand-in for the game platform's server, which cannot be had here: a small in-memory HTTP
 * server on this machine's loopback that answers the SDK's requests (form-encoded POSTs,
 * answered with {"code":..,"message":..,"data":..}) from what they send.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {
    /** Third platform currency units per yuan, sent with each order. */
    public static final int RATE = 10;

    private final HttpServer server;
    private final Map<String, Integer> versionCodes = new HashMap<String, Integer>();
    private final Map<String, String> downloadUrls = new HashMap<String, String>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private final List<JSONObject> notices = new ArrayList<JSONObject>();
    private final List<String> badges = new ArrayList<String>();
    private final List<Map<String, String>> stats = new ArrayList<Map<String, String>>();

    private static class Account {
        String userId;
        String name;
        String password;
        String token;
        boolean identified;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes the app known, with its newest version and where that version is downloaded. */
    public synchronized void registerApp(String appId, int versionCode, String downloadUrl) {
        versionCodes.put(appId, versionCode);
        downloadUrls.put(appId, downloadUrl);
    }

    public synchronized void addNotice(String title, String content) {
        try {
            notices.add(new JSONObject().put("title", title).put("content", content));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void addBadge(String badge) {
        badges.add(badge);
    }

    /** Every statistic received, each with its "path". */
    public synchronized List<Map<String, String>> getStats() {
        return new ArrayList<Map<String, String>>(stats);
    }

    /** The orders created, by order id. */
    public synchronized Map<String, Map<String, String>> getOrders() {
        return new HashMap<String, Map<String, String>>(orders);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> params = read(exchange.getRequestBody());
            try {
                answer.put("data", answer(exchange.getRequestURI().getPath(), params,
                        "http://" + exchange.getRequestHeaders().getFirst("Host")));
                answer.put("code", 0).put("message", "ok");
            } catch (Refused refused) {
                answer.put("code", refused.code).put("message", refused.getMessage());
            } catch (NumberFormatException e) {
                answer.put("code", -100).put("message", "not a number: " + e.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized Object answer(String path, Map<String, String> params, String base)
            throws Refused, JSONException {
        if (path.startsWith("/stat/")) {
            Map<String, String> stat = new HashMap<String, String>(params);
            stat.put("path", path);
            stats.add(stat);
            return JSONObject.NULL;
        }
        if (path.equals("/version/check")) {
            Integer newest = versionCodes.get(params.get("app_id"));
            if (newest == null) throw new Refused(-101, "unknown app");
            JSONObject data = new JSONObject().put("version_code", newest);
            if (newest > Integer.parseInt(required(params, "version_code"))) {
                data.put("url", downloadUrls.get(params.get("app_id")));
            }
            return data;
        }
        if (path.equals("/notice/list")) {
            int count = Integer.parseInt(required(params, "count"));
            return new JSONArray(notices.subList(0, Math.min(count, notices.size())));
        }
        if (path.equals("/user/login")) {
            String name = required(params, "username");
            String password = required(params, "password");
            Account account = accounts.get(name);
            if (account == null) {
                account = create(name);
                account.password = password;
            } else if (!password.equals(account.password)) {
                throw new Refused(-202, "wrong password");
            }
            return login(account);
        }
        if (path.equals("/user/tplogin")) {
            String platform = required(params, "platform");
            required(params, "tp_token");
            String tpUserId = required(params, "tp_uid");
            String name = platform + "_" + tpUserId;
            Account account = accounts.containsKey(name) ? accounts.get(name) : create(name);
            return login(account).put("tp_name", platform).put("tp_user_id", tpUserId);
        }
        Account account = signedIn(params);
        if (path.equals("/user/logout")) {
            account.token = null;
            return JSONObject.NULL;
        }
        if (path.equals("/badge/list")) {
            return new JSONArray(badges);
        }
        if (path.equals("/identity/check")) {
            if (!account.identified) throw new Refused(-212, "identity required");
            return JSONObject.NULL;
        }
        if (path.equals("/identity/submit")) {
            required(params, "name");
            required(params, "id_number");
            account.identified = true;
            return JSONObject.NULL;
        }
        if (path.equals("/order/create")) {
            Float.parseFloat(required(params, "amount"));
            String orderId = "O" + (orders.size() + 1);
            orders.put(orderId, params);
            return new JSONObject().put("order_id", orderId).put("rate", RATE)
                    .put("pay_url", base + "/pay?order_id=" + orderId);
        }
        throw new Refused(-404, "unknown path " + path);
    }

    private Account create(String name) {
        Account account = new Account();
        account.userId = String.valueOf(100000 + accounts.size());
        account.name = name;
        accounts.put(name, account);
        return account;
    }

    private JSONObject login(Account account) throws JSONException {
        account.token = UUID.randomUUID().toString();
        return new JSONObject().put("user_id", account.userId).put("username", account.name)
                .put("token", account.token);
    }

    private Account signedIn(Map<String, String> params) throws Refused {
        for (Account account : accounts.values()) {
            if (account.userId.equals(params.get("user_id")) && account.token != null
                    && account.token.equals(params.get("token"))) {
                return account;
            }
        }
        throw new Refused(-201, "invalid token");
    }

    private static String required(Map<String, String> params, String name) throws Refused {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) throw new Refused(-100, "missing " + name);
        return value;
    }

    private static Map<String, String> read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
