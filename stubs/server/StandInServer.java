/*
 * Stand-in for the app's servers, which can't be had here: the OMS (device, navigation,
 * recommend), UMS (members, play history, feedback), CRM (profile, favourites, coupons,
 * certificates, study list), BMS (prices, orders, payment), EDU (series, search, packages,
 * exams) and CCMS (card keys) servers, the device report server and the push channel. One small
 * HTTPS server answers them all, routed by path (oms_api/, ums_api/, crm_api/, bms_api/,
 * edu_api/, ccms_api/, v4/device/report, push/), from catalogue.json and an in-memory State.
 * It also serves the media the stand-in player opens (/media/), poster images (/img/) and the
 * upgrade package (/upgrade/).
 *
 * Run: mvn exec:java -Dexec.mainClass=server.StandInServer [-Dexec.args="PORT [CATALOGUE]"]
 * Tests: StandInServer.start(port) ... stop().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String OK = "00000000";
    static final String KEYSTORE = "localhost.p12";
    static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    /** Reply envelopes: RAW as returned, BASE payload in retMsg, BMS payload in retInfo. */
    static final int RAW = 0, BASE = 1, BMS = 2;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer with a code other than success; the app shows the message. */
    static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON reply (media, images, files) or one with its own status. */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final int envelope;
        final Handler handler;

        Route(String method, int envelope, Handler handler) {
            this.method = method;
            this.envelope = envelope;
            this.handler = handler;
        }
    }

    final Catalogue catalogue;
    final State state;
    private final HttpsServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    private StandInServer(int port, String cataloguePath) throws Exception {
        catalogue = Catalogue.load(cataloguePath);
        state = new State(catalogue);
        Path dir = Paths.get(cataloguePath == null ? Catalogue.DEFAULT_PATH : cataloguePath).toAbsolutePath().getParent();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve(KEYSTORE))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        new Oms(this);
        new Ums(this);
        new Crm(this);
        new Bms(this);
        new Edu(this);
        new Ccms(this);
        new Report(this);
        new Push(this);
        new Media(this);

        http = HttpsServer.create(new InetSocketAddress(port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread t = new Thread(runnable, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        state.base = "https://localhost:" + getPort() + "/";
    }

    /** Starts on the port (0: any free port, see getPort) with the catalogue at its default path. */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port, null);
    }

    public static StandInServer start(int port, String cataloguePath) throws Exception {
        return new StandInServer(port, cataloguePath);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public State getState() {
        return state;
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Port from the first argument, else from the dalnotra.server property, else 8443. */
    public static void main(String[] args) throws Exception {
        int port = 8443;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("dalnotra.server") != null) {
            int p = URI.create(System.getProperty("dalnotra.server")).getPort();
            if (p > 0) port = p;
        }
        StandInServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println("stand-in server on https://localhost:" + server.getPort() + "/");
        Thread.currentThread().join();
    }

    /* ---------------- routing ---------------- */

    void get(String path, int envelope, Handler handler) {
        routes.put("GET " + path, new Route("GET", envelope, handler));
    }

    void post(String path, int envelope, Handler handler) {
        routes.put("POST " + path, new Route("POST", envelope, handler));
    }

    /** Any path below the prefix, GET. */
    void prefix(String prefix, Handler handler) {
        prefixes.put(prefix, new Route("GET", RAW, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            Route route = routes.get(req.method + " " + req.path);
            if (route == null && routes.containsKey(("GET".equals(req.method) ? "POST " : "GET ") + req.path)) {
                send(exchange, 405, failBody("E0000405", "请求方式错误: " + req.method));
                return;
            }
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                    if (req.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                send(exchange, 404, failBody("E0000404", "接口不存在: " + req.path));
                return;
            }
            if (!route.method.equals(req.method)) {
                send(exchange, 405, failBody("E0000405", "请求方式错误: " + req.method));
                return;
            }
            Object result;
            try {
                // One request at a time touches the state; test code locks the same monitor.
                synchronized (state) {
                    result = route.handler.handle(req);
                    if (!(result instanceof Reply)) result = tree(result);
                }
            } catch (Fail f) {
                send(exchange, 200, failBody(f.code, f.getMessage()));
                return;
            }
            if (result instanceof Reply) {
                Reply reply = (Reply) result;
                sendBytes(exchange, reply.status, reply.contentType, reply.body);
            } else if (route.envelope == RAW) {
                send(exchange, 200, tree(result));
            } else {
                JsonObject body = new JsonObject();
                body.addProperty("retCode", OK);
                if (route.envelope == BASE) {
                    body.add("retMsg", tree(result));
                } else {
                    body.addProperty("retMsg", "成功");
                    body.add("retInfo", tree(result));
                }
                send(exchange, 200, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, failBody("E0000500", "服务器内部错误: " + e));
        } finally {
            exchange.close();
        }
    }

    static JsonElement tree(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    private static JsonObject failBody(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("retCode", code);
        body.addProperty("retMsg", message);
        body.addProperty("error", message);
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        sendBytes(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The caller: the member of the Authorization token, else the one named by the memberCode query. */
    State.Member member(Req r) {
        State.Member m = state.memberByToken(r.token());
        if (m == null && !r.q("memberCode").isEmpty()) m = state.members.get(r.q("memberCode"));
        return m;
    }

    State.Member needMember(Req r) throws Fail {
        State.Member m = member(r);
        if (m == null) throw new Fail("E0000401", "请先登录");
        return m;
    }

    /** URL of a generated poster image served by Media. */
    static String img(Req r, String name) {
        return r.base + "img/" + name + ".png";
    }

    /** Builds a JSON object from name, value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], tree(pairs[i + 1]));
        }
        return o;
    }

    /* ---------------- requests ---------------- */

    /** One request: path without the leading slash, decoded query, body, and this server's base URL. */
    static class Req {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final Headers headers;
        final byte[] body;
        /** https://host:port/ as the client reached it. */
        final String base;

        Req(HttpExchange exchange) throws IOException {
            String m = exchange.getRequestMethod();
            method = "HEAD".equals(m) ? "GET" : m;
            URI uri = exchange.getRequestURI();
            String p = uri.getPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            parseQuery(uri.getRawQuery(), query);
            headers = exchange.getRequestHeaders();
            String host = headers.getFirst("Host");
            if (host == null) host = "localhost:" + exchange.getLocalAddress().getPort();
            base = "https://" + host + "/";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            body = out.toByteArray();
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), query);
            }
        }

        private static void parseQuery(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k), decode(v));
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** Query value, "" when absent. */
        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v.trim();
        }

        int qi(String name, int def) {
            try {
                return Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Required query value. */
        String need(String name, String message) throws Fail {
            String v = q(name);
            if (v.isEmpty()) throw new Fail("E0000100", message);
            return v;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() throws Fail {
            try {
                JsonElement e = JsonParser.parseString(text());
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (Exception ignored) {
            }
            throw new Fail("E0000101", "请求数据格式错误");
        }

        /** The Authorization header: the raw login token. */
        String token() {
            String t = headers.getFirst("Authorization");
            if (t == null) return "";
            t = t.trim();
            return t.startsWith("Bearer ") ? t.substring(7).trim() : t;
        }

        /** multipart/form-data parts by name. */
        Map<String, Part> parts() throws Fail {
            String type = headers.getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) throw new Fail("E0000101", "请求数据格式错误");
            String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Part> parts = new LinkedHashMap<>();
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) break;
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentStart = headerEnd + 4;
                int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
                Part part = new Part();
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.fileName = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                part.data = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
                if (part.name != null) parts.put(part.name, part);
                pos = next;
            }
            return parts;
        }

        private static String attribute(String line, String name) {
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(name + "=")) return p.substring(name.length() + 1).replace("\"", "");
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    /** One multipart part: a form field (text) or a file. */
    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }
}
