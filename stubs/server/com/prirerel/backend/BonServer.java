// Stands in for the app's backend, which can't be had: a replacement written from the client's calls (http/BonAPI
// and its callers). It answers on 127.0.0.1 with the backend's paths and queries (/bon/services/<op>, /<name>.php,
// /mechat/php/templates/developed.ajax.friendlist.php) from a store loaded fresh from seed.json, and serves the files
// its URLs name (/files/…).
package com.prirerel.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BonServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The folder of seed.json, which holds the pictures its rows name (files/…). */
    private static final Path SEED_DIR = Store.seedFile().getParent();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Services services;
    private final Scripts scripts;

    private BonServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
        services = new Services(store);
        scripts = new Scripts(store);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bon-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with its own store loaded from the seed. */
    public static BonServer start(int port) {
        try {
            BonServer bon = new BonServer(port);
            bon.server.start();
            return bon;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend replacement on port " + port, e);
        }
    }

    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Copies of the stored rows of one table (users, follows, media, likes, comments, flags, wishlist, userStations,
     *  schedules, messages, …): what the tests check the app's writes with. */
    public java.util.List<JsonObject> rows(String table) {
        synchronized (store) {
            try {
                java.util.List<JsonObject> out = new java.util.ArrayList<>();
                for (Object row : (java.util.List<?>) Store.class.getDeclaredField(table).get(store)) {
                    out.add(((JsonObject) row).deepCopy());
                }
                return out;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(table, e);
            }
        }
    }

    /** A copy of a user's stored record (userId, password, email, …), or null: what the tests compare the screens with. */
    public JsonObject user(String userId) {
        synchronized (store) {
            JsonObject u = store.user(userId);
            return u == null ? null : u.deepCopy();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = latin1ToUtf8(ex.getRequestURI().getRawQuery());
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JsonElement reply;
            synchronized (store) {
                if (path.startsWith("/bon/services/")) {
                    reply = services.call(path.substring("/bon/services/".length()), form.get("data"));
                } else if (path.endsWith(".php")) {
                    reply = scripts.call(path.substring(path.lastIndexOf('/') + 1), query, form);
                } else {
                    reply = null;
                }
            }
            if (reply != null) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(ex, path);
            }
        } catch (Fail f) {
            send(ex, f.http, "application/json; charset=utf-8",
                    ("{\"error\":" + GSON.toJson(f.getMessage()) + "}").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Something at every URL the answers name: its picture beside seed.json (files/…), a few bytes for media and music, a page otherwise. */
    private static void sendFile(HttpExchange ex, String path) throws IOException {
        String p = path.toLowerCase();
        Path picture = SEED_DIR.resolve(path.substring(1)).normalize();
        if (p.matches(".*\\.(png|jpe?g|gif|webp|bmp)$") && Files.isRegularFile(picture)) {
            send(ex, 200, "image/png", Files.readAllBytes(picture));
        } else if (p.matches(".*\\.(mp4|m4v|mov|3gp|webm|mkv)$")) {
            send(ex, 200, "video/mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'});
        } else if (p.matches(".*\\.(mp3|m4a|aac|ogg|wav)$")) {
            send(ex, 200, "audio/mpeg", new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        } else if (p.startsWith("/files/")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The HTTP client sends non-ASCII query bytes raw; the server reads them as Latin-1. */
    private static String latin1ToUtf8(String s) {
        return s == null ? "" : new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** A form body (Volley's getParams: URL-encoded, '+' for space). */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * A query string as the app builds it (plain concatenation, no encoding): split on '&', then on the first '=',
     * then %XX-decode what is well formed ('+' stays '+'). The first value of a name wins.
     */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.putIfAbsent(percentDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : percentDecode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else {
                out.write(in[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }

    /**
     * The pseudo-JSON of the `data` form field: unquoted keys, values quoted or not and never escaped (except \").
     * For the endpoint's known keys, a value runs from "key:" to the next known key that follows a ',' (and, for a
     * quoted value, a closing quote) or to the final '}'. Any key order, unknown keys ride along in the value before.
     */
    static Map<String, String> parseData(String raw, String[] keys) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        String s = raw.trim();
        if (s.startsWith("{")) {
            s = s.substring(1);
        }
        if (s.endsWith("}")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        // candidate key positions: [key start, value start, key index]
        java.util.List<int[]> marks = new java.util.ArrayList<>();
        for (int k = 0; k < keys.length; k++) {
            String token = keys[k] + ":";
            for (int at = s.indexOf(token); at >= 0; at = s.indexOf(token, at + 1)) {
                if (at == 0 || s.charAt(at - 1) == ',' || Character.isWhitespace(s.charAt(at - 1))) {
                    marks.add(new int[] {at, at + token.length(), k});
                }
            }
        }
        marks.sort((a, b) -> Integer.compare(a[0], b[0]));
        java.util.List<int[]> taken = new java.util.ArrayList<>();
        boolean[] seen = new boolean[keys.length];
        for (int[] m : marks) {
            if (seen[m[2]]) {
                continue;
            }
            if (!taken.isEmpty()) {
                int[] prev = taken.get(taken.size() - 1);
                if (m[0] < prev[1]) {
                    continue;
                }
                String v = s.substring(prev[1], m[0]).trim();
                if (v.endsWith(",")) {
                    v = v.substring(0, v.length() - 1).trim();
                }
                if ((v.startsWith("\"") && (v.length() < 2 || !v.endsWith("\""))) || (v.startsWith("[") && !v.endsWith("]"))
                        || (v.startsWith("{") && !v.endsWith("}"))) {
                    continue;   // still inside a quoted value, a list or an object
                }
            }
            seen[m[2]] = true;
            taken.add(m);
        }
        for (int i = 0; i < taken.size(); i++) {
            int[] m = taken.get(i);
            String v = s.substring(m[1], i + 1 < taken.size() ? taken.get(i + 1)[0] : s.length()).trim();
            if (i + 1 < taken.size() && v.endsWith(",")) {
                v = v.substring(0, v.length() - 1).trim();
            }
            if (v.startsWith("[") && v.endsWith("]")) {
                v = v.substring(1, v.length() - 1).trim();
            }
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            out.put(keys[m[2]], v.replace("\\\"", "\""));
        }
        return out;
    }

    /** An error answer: the envelope's status (services) or an HTTP status (the .php scripts). */
    static final class Fail extends RuntimeException {
        final String status;
        final int http;

        Fail(String status, String message) {
            this(status, 200, message);
        }

        Fail(String status, int http, String message) {
            super(message);
            this.status = status;
            this.http = http;
        }
    }
}
