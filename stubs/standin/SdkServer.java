/* Stand-in for the studio's account, pay, BI and push servers: a small HTTP server on 127.0.0.1
 * (free port, the JDK's com.sun.net.httpserver) answering every path the SDK calls with the
 * envelope Result.parseBase reads: {"result":{"code":0,"info":"ok",...data}} or
 * {"error":{"code":N,"info":"..."}}. It keeps state and answers from what it was sent: one guest
 * user per deviceId, the user behind every token it issued (an unknown token gets an error), sns
 * identities bound to users, counted order ids and the billing points it was given; it records
 * every request, the pay callbacks, BI lines and reports and push tokens for runs and tests. */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> guests = new HashMap<>();      // deviceId -> guest user
    private final Map<String, User> tokens = new HashMap<>();      // token -> user
    private final Map<String, User> authorCodes = new HashMap<>(); // authorCode of a login -> user
    private final Map<String, User> snsUsers = new HashMap<>();    // "snsType:identity" -> user
    private final Map<String, String> billings = new LinkedHashMap<>(); // our product id -> store SKU
    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, String>> params = new ArrayList<>();
    private final List<String> payTokens = new ArrayList<>();
    private final List<String> biLines = new ArrayList<>();
    private final List<String> biReports = new ArrayList<>();
    private final List<String> pushTokens = new ArrayList<>();
    private int orders;
    private int logins;

    private static final class User {
        String id, deviceId, token, name, avatar = "", info = "";
        final List<String> sns = new ArrayList<>();
    }

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    public static SdkServer start() {
        try {
            SdkServer server = new SdkServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in could not start", e);
        }
    }

    /** The base URL, with the trailing slash the SDK's path concatenation needs. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A billing point: our product id sold as this store SKU (open/v4/pay/querygoogleBillings). */
    public synchronized void addBillingPoint(String productId, String sku) {
        billings.put(productId, sku);
    }

    /** The parameters of every request to path (e.g. "open/v5/user/createGuest"), oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                list.add(params.get(i));
            }
        }
        return list;
    }

    public synchronized int requestCount() {
        return paths.size();
    }

    /** Purchase tokens of the pay callbacks, each credited once. */
    public synchronized List<String> payTokens() {
        return new ArrayList<>(payTokens);
    }

    /** Tab-separated BI lines posted to api/bilog5/text. */
    public synchronized List<String> biLines() {
        return new ArrayList<>(biLines);
    }

    /** JSON BI records posted to api/bilog5/report. */
    public synchronized List<String> biReports() {
        return new ArrayList<>(biReports);
    }

    /** Push tokens reported to push/report_data.json and open/v3/push/submitPushToken. */
    public synchronized List<String> pushTokens() {
        return new ArrayList<>(pushTokens);
    }

    public synchronized String dump() {
        StringBuilder sb = new StringBuilder();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String p : paths) {
            counts.merge(p, 1, Integer::sum);
        }
        sb.append("requests ").append(counts);
        for (User u : users) {
            sb.append("\nuser ").append(u.id).append(" device=").append(u.deviceId).append(" sns=").append(u.sns)
                    .append(u.info.isEmpty() ? "" : " info=" + u.info).append(u.avatar.isEmpty() ? "" : " avatar=" + u.avatar);
        }
        sb.append("\nbilling points ").append(billings).append(", orders ").append(orders);
        sb.append("\npay callbacks ").append(payTokens).append("\npush tokens ").append(pushTokens);
        for (String line : biLines) {
            sb.append("\nbi line ").append(line.replace('\t', ' '));
        }
        for (String report : biReports) {
            sb.append("\nbi report ").append(report);
        }
        return sb.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, p);
        }
        Object reply;
        synchronized (this) {
            paths.add(path);
            params.add(p);
            reply = answer(path, p, body);
        }
        int status = reply == null ? 404 : 200;
        byte[] out = GSON.toJson(reply == null ? error(404, "unknown path " + path) : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> p, String body) {
        User user = tokens.get(p.get("token"));
        switch (path) {
            case "open/v5/user/createGuest": {
                String deviceId = p.get("deviceId");
                if (empty(deviceId)) {
                    return error(1001, "deviceId missing");
                }
                User guest = guests.get(deviceId);
                if (guest == null) {
                    guest = newUser(deviceId);
                    guests.put(deviceId, guest);
                }
                return ok("token", guest.token);
            }
            case "open/v5/user/loginByToken": {
                if (user == null) {
                    return error(1101, "invalid token");
                }
                String authorCode = "ac" + (++logins) + "-" + user.id;
                authorCodes.put(authorCode, user);
                return ok("userId", user.id, "userName", user.name, "token", user.token, "authorCode", authorCode,
                        "avatar", user.avatar, "snsId", user.sns.isEmpty() ? "" : user.sns.get(0));
            }
            case "open/v5/user/loginBySns": {
                String key = snsKey(p);
                if (key == null) {
                    return error(1201, "sns identity missing");
                }
                User snsUser = snsUsers.get(key);
                if (snsUser == null) {
                    snsUser = newUser(p.get("deviceId"));
                    bind(snsUser, key);
                }
                return ok("token", snsUser.token);
            }
            case "open/v5/user/bindSns": {
                String key = snsKey(p);
                if (user == null) {
                    return error(1101, "invalid token");
                } else if (!user.id.equals(p.get("uid"))) {
                    return error(1301, "uid does not match the token");
                } else if (key == null) {
                    return error(1201, "sns identity missing");
                } else if (snsUsers.containsKey(key) && snsUsers.get(key) != user) {
                    return error(1302, "sns account already bound to another user");
                }
                bind(user, key);
                return ok();
            }
            case "open/v5/user/listUserByToken": {
                if (user == null) {
                    return error(1101, "invalid token");
                }
                List<Map<String, String>> list = new ArrayList<>();
                for (User u : users) {
                    if (u == user || (u.deviceId != null && u.deviceId.equals(user.deviceId))) {
                        list.add(map("id", u.id, "userName", u.name, "purl", u.avatar, "token", u.token,
                                "snsInfo", u.sns.isEmpty() ? "" : u.sns.get(0)));
                    }
                }
                return ok("userList", list);
            }
            case "open/v5/user/setUserInfo":
            case "open/v5/user/setAvatar": {
                if (user == null) {
                    return error(1101, "invalid token");
                }
                if (path.endsWith("setAvatar")) {
                    if (empty(p.get("avatar"))) {
                        return error(1401, "avatar missing");
                    }
                    user.avatar = p.get("avatar");
                } else {
                    user.info = String.valueOf(p.get("userInfo"));
                }
                return ok("purl", user.avatar);
            }
            case "open/v5/user/getLanguage":
                // this stand-in holds no language packs
                return error(1501, "no language pack for " + p.get("language"));
            case "open/v4/pay/querygoogleBillings":
                return ok("billings", new LinkedHashMap<>(billings));
            case "open/v5/pay/order": {
                if (!authorCodes.containsKey(p.get("authorCode"))) {
                    return error(2001, "not logged in");
                }
                String orderId = String.valueOf(++orders);
                Map<String, Object> chargeData = new LinkedHashMap<>();
                chargeData.put("platformOrderId", orderId);
                chargeData.put("prodId", p.get("prodId"));
                chargeData.put("sku", billings.get(p.get("prodId")));
                Map<String, Object> chargeInfo = new LinkedHashMap<>();
                chargeInfo.put("platformOrderId", orderId);
                chargeInfo.put("chargeData", chargeData);
                return ok("chargeInfo", chargeInfo);
            }
            case "open/vg/pay/googleiabv2/callback": {
                String token = p.get("purchaseToken");
                if (empty(token)) {
                    return error(2101, "purchaseToken missing");
                }
                if (!payTokens.contains(token)) {
                    payTokens.add(token);
                }
                return ok();
            }
            case "push/report_data.json":
            case "open/v3/push/submitPushToken":
                if (empty(p.get("token"))) {
                    return error(3001, "token missing");
                }
                pushTokens.add(p.get("token"));
                return ok();
            case "api/bilog5/text":
                for (String line : body.split("\n")) {
                    if (!line.isEmpty()) {
                        biLines.add(line);
                    }
                }
                return ok();
            case "api/bilog5/report":
                biReports.add(body.trim());
                return ok();
            default:
                return null;
        }
    }

    private User newUser(String deviceId) {
        User u = new User();
        u.id = String.valueOf(10001 + users.size());
        u.deviceId = deviceId;
        // predictable, so a launcher script can log in with the token a login returned
        u.token = "tk" + u.id;
        u.name = "player" + u.id;
        users.add(u);
        tokens.put(u.token, u);
        return u;
    }

    private void bind(User user, String key) {
        snsUsers.put(key, user);
        if (!user.sns.contains(key)) {
            user.sns.add(key);
        }
    }

    /** "snsType:identity" of the identity sent (snsType, else the login type). */
    private static String snsKey(Map<String, String> p) {
        String type = empty(p.get("snsType")) ? p.get("type") : p.get("snsType");
        return empty(type) || empty(p.get("identity")) ? null : type + ":" + p.get("identity");
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> result = map("code", 0, "info", "ok");
        result.putAll(map(pairs));
        return map("result", result);
    }

    private static Map<String, Object> error(int code, String info) {
        return map("error", map("code", code, "info", info));
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... pairs) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], (V) pairs[i + 1]);
        }
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (empty(raw)) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
