// Stand-in for the app's backend HTTP server (the real one can't be had here)
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory backend for the tour guide app, data from classpath /backend/data.json. Every api/
 * reply is HTTP 200 with JSON {"code","msg","content"}: code 200 is success, 402 means the token is
 * unknown or expired; error replies have no content. A token is valid while younger than
 * {@link #tokenLifetimeMillis}; a new token for a guide leaves the earlier ones valid until they
 * expire. The app_key is checked at login only. All state is in memory and guarded by this.
 */
public class BackendServer {
    /** Read on every check; 0 makes every token expired at once. */
    public static long tokenLifetimeMillis = 2L * 60 * 60 * 1000;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final JsonObject data;
    private final Map<String, JsonObject> guides = new LinkedHashMap<>();
    private final Map<String, String> tokenGuide = new HashMap<>();
    private final Map<String, Long> tokenIssued = new HashMap<>();
    private final Map<String, Map<String, String>> status = new HashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private int offerVersion;
    private String offerName;
    private byte[] offerBytes;

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseString(new String(resource("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement g : data.getAsJsonArray("guides")) {
            guides.put(g.getAsJsonObject().get("name").getAsString(), g.getAsJsonObject());
        }
        JsonObject version = data.getAsJsonObject("version");
        offerVersion = version.get("Android_version").getAsInt();
        offerName = version.get("file").getAsString();
        offerBytes = resource(offerName);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Loads data.json and serves on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Port from args[0], default 18080; runs until killed. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).url());
    }

    /** Replaces the offered update, then served as files/app_VERSION.apk. */
    public synchronized void offerUpdate(int version, byte[] content) {
        offerVersion = version;
        offerName = "app_" + version + ".apk";
        offerBytes = content.clone();
    }

    /** Last stored "login" or "isCall" value for a guide, or null. */
    public synchronized String status(String guideName, String field) {
        Map<String, String> m = status.get(guideName);
        return m == null ? null : m.get(field);
    }

    /** Copies of the GuideLogAdd records (keys guide, museum, user_id, time, date). */
    public synchronized List<Map<String, String>> logs() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : logs) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    /** How many requests hit a path such as "api/museum/MuseumList" (no leading slash). */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
        if (in == null) throw new IOException("missing classpath resource /backend/" + name);
        try (InputStream i = in) {
            return readAll(i);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            byte[] body;
            String type = "application/json; charset=utf-8";
            synchronized (this) {
                requests.merge(path, 1, Integer::sum);
                if (path.startsWith("files/")) {
                    body = path.equals("files/" + offerName) ? offerBytes : null;
                    type = "application/vnd.android.package-archive";
                } else {
                    JsonObject reply = path.startsWith("api/") ? api(path.substring(4), params) : null;
                    body = reply == null ? null : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            int code = 200;
            if (body == null) {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(code, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Adds the pairs of a form-urlencoded string; later values win, malformed pairs are skipped. */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | UnsupportedEncodingException ignored) {
            }
        }
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject o = fail(200, "ok");
        o.add("content", content);
        return o;
    }

    private JsonObject tokenReply(String guide) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenGuide.put(token, guide);
        tokenIssued.put(token, System.currentTimeMillis());
        JsonObject c = new JsonObject();
        c.addProperty("access_token", token);
        return c;
    }

    /** The reply for api/ENDPOINT, or null for an unknown endpoint (HTTP 404). */
    private JsonObject api(String ep, Map<String, String> p) {
        String bad = "参数错误";
        switch (ep) {
            case "login/password_login": {
                if (!data.get("app_key").getAsString().equals(p.get("app_key"))) return fail(401, "app_key错误");
                JsonObject g = guides.get(p.get("name"));
                if (g == null || !g.get("password").getAsString().equals(p.get("password"))) return fail(400, "账号或密码错误");
                JsonObject user = new JsonObject();
                user.add("nickname", g.get("nickname"));
                user.add("avatar", g.get("avatar"));
                JsonObject client = new JsonObject();
                client.add("name", g.get("im"));
                client.add("userInfo", user);
                JsonObject c = tokenReply(p.get("name"));
                c.add("client", client);
                return ok(c);
            }
            case "login/App_refresh":
                return guides.containsKey(p.get("name")) ? ok(tokenReply(p.get("name"))) : fail(400, "账号不存在");
            case "center/set": {
                String field = p.get("field");
                if (!"app_user_agreement".equals(field) && !"app_privacy_agreement".equals(field)) return fail(400, bad);
                JsonObject c = new JsonObject();
                c.add(field, data.get(field));
                return ok(c);
            }
            case "center/version": {
                if (!"Android".equals(p.get("field"))) return fail(400, bad);
                JsonObject c = new JsonObject();
                c.addProperty("Android_version", offerVersion);
                JsonArray urls = new JsonArray();
                urls.add(url() + "files/" + offerName);
                c.add("Android_url", urls);
                return ok(c);
            }
            case "center/GuideUserInfo": case "museum/MuseumList": case "museum/NoticeList":
            case "center/GuideUserInfoEdit": case "center/GuideLogAdd": case "center/GuideLog":
                break;
            default:
                return null;
        }
        String token = p.get("access_token");
        Long issued = token == null ? null : tokenIssued.get(token);
        if (issued == null || System.currentTimeMillis() - issued >= tokenLifetimeMillis) {
            if (issued != null) {
                tokenIssued.remove(token);
                tokenGuide.remove(token);
            }
            return fail(402, "token失效");
        }
        String guide = tokenGuide.get(token);
        switch (ep) {
            case "center/GuideUserInfo": {
                JsonObject c = new JsonObject();
                c.add("nickname", guides.get(guide).get("nickname"));
                JsonArray avatar = new JsonArray();
                avatar.add(guides.get(guide).get("avatar"));
                c.add("avatar", avatar);
                return ok(c);
            }
            case "museum/MuseumList":
                return ok(data.getAsJsonArray("museums").deepCopy());
            case "museum/NoticeList": {
                String type = p.get("type");
                if (!"0".equals(type) && !"1".equals(type)) return fail(400, bad);
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("notices")) {
                    JsonObject n = e.getAsJsonObject(), o = new JsonObject();
                    if (!type.equals(n.get("type").getAsString())) continue;
                    for (String k : new String[]{"title", "create_time_text", "content"}) o.add(k, n.get(k));
                    list.add(o);
                }
                return ok(list);
            }
            case "center/GuideUserInfoEdit": {
                Map<String, String> set = new HashMap<>();
                for (String f : new String[]{"login", "isCall"}) {
                    String v = p.get(f);
                    if (v != null && !"1".equals(v) && !"2".equals(v)) return fail(400, bad);
                    if (v != null) set.put(f, v);
                }
                if (set.isEmpty()) return fail(400, bad);
                status.computeIfAbsent(guide, k -> new HashMap<>()).putAll(set);
                return ok(new JsonObject());
            }
            case "center/GuideLogAdd": {
                String museum = p.get("museum"), user = p.get("user_id"), time = p.get("time");
                if (museum == null || museum.isEmpty() || user == null || time == null || !time.matches("\\d{1,15}")) return fail(400, bad);
                Map<String, String> r = new LinkedHashMap<>();
                r.put("guide", guide);
                r.put("museum", museum);
                r.put("user_id", user);
                r.put("time", time);
                r.put("date", LocalDate.now().toString());
                logs.add(r);
                return ok(new JsonObject());
            }
            default: { // center/GuideLog: date "yyyy-MM-dd,yyyy-MM-dd", both ends inclusive
                String[] range = p.getOrDefault("date", "").split(",", -1);
                LocalDate from, to;
                try {
                    if (range.length != 2) return fail(400, "日期格式错误");
                    from = LocalDate.parse(range[0].trim());
                    to = LocalDate.parse(range[1].trim());
                } catch (DateTimeParseException e) {
                    return fail(400, "日期格式错误");
                }
                if (from.isAfter(to)) return fail(400, "日期范围错误");
                int num = 0;
                long seconds = 0;
                for (Map<String, String> r : logs) {
                    LocalDate d = LocalDate.parse(r.get("date"));
                    if (r.get("guide").equals(guide) && r.get("museum").equals(p.get("museum")) && !d.isBefore(from) && !d.isAfter(to)) {
                        num++;
                        seconds += Long.parseLong(r.get("time"));
                    }
                }
                JsonObject c = new JsonObject();
                c.addProperty("num", num);
                c.addProperty("time", Long.toString(seconds));
                return ok(c);
            }
        }
    }
}
