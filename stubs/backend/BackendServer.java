package backend;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import config.ServerConfig;

/**
 * Stand-in for the app's backend (every *.example host): a JDK HTTP server on a loopback port with
 * in-memory state. Each area adds its endpoints in backend.&lt;Area&gt;Endpoints.register(server),
 * listed in AREAS. start() points ServerConfig.BACKEND_URL at it.
 */
public final class BackendServer {
    /**
     * Classes in package backend with a static register(BackendServer); one line each, sorted.
     */
    private static final String[] AREAS = {
            "AccountEndpoints",
            "AlbumEndpoints",
            "IndexEndpoints",
            "MineEndpoints",
            "MsgEndpoints",
            "OaidEndpoints",
            "StartEndpoints",
            "TaskEndpoints",
            "ToolsEndpoints",
            "WeexEndpoints",
    };

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final BackendServer INSTANCE = new BackendServer();
    private static final Gson GSON = new Gson();

    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Map<String, Table> tables = new HashMap<>();
    private HttpServer server;

    private BackendServer() {
        for (String area : AREAS) {
            try {
                Class.forName("backend." + area).getMethod("register", BackendServer.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + area, e);
            }
        }
    }

    public static BackendServer get() {
        return INSTANCE;
    }

    /**
     * Starts on the loopback address (port 0 = any free port) unless running; returns the port.
     */
    public synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        System.setProperty(ServerConfig.BACKEND_URL, baseUrl());
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(ServerConfig.BACKEND_URL);
        }
    }

    public synchronized String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Empties every table.
     */
    public synchronized void reset() {
        for (Table table : tables.values()) {
            table.clear();
        }
    }

    /**
     * path ending in "/*" matches every path below it (Request.rest() is the remainder).
     */
    public synchronized void route(String method, String path, Handler handler) {
        String key = method.toUpperCase() + " " + path;
        if (path.endsWith("/*")) {
            prefixes.put(key.substring(0, key.length() - 1), handler);
        } else {
            exact.put(key, handler);
        }
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    public static Reply ok(Object data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", 200);
        root.addProperty("msg", "ok");
        root.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return json(200, root);
    }

    public static Reply fail(int code, String msg) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("msg", msg);
        return json(200, root);
    }

    public static Reply json(int status, JsonElement body) {
        return raw(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply raw(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    /**
     * One page (1-based) of list: {"list":[...],"total":n,"hasMore":bool}.
     */
    public static JsonObject page(List<JsonObject> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            items.add(list.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", items);
        result.addProperty("total", list.size());
        result.addProperty("hasMore", from + size < list.size());
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request);
            reply = handler == null ? fail404(request) : handler.handle(request);
        } catch (Exception e) {
            reply = raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Handler find(Request request) {
        String key = request.method + " " + request.path;
        Handler handler = exact.get(key);
        if (handler != null) {
            return handler;
        }
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            request.rest = key.substring(best.length());
            return prefixes.get(best);
        }
        return null;
    }

    private static Reply fail404(Request request) {
        return raw(404, "text/plain; charset=utf-8",
                ("no endpoint " + request.method + " " + request.path).getBytes(StandardCharsets.UTF_8));
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body == null ? new byte[0] : body;
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        private final Map<String, String> query = new HashMap<>();
        private final HttpExchange exchange;
        private final byte[] body;
        private String rest = "";

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            this.path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    } else if (!pair.isEmpty()) {
                        query.put(decode(pair), "");
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            this.body = out.toByteArray();
        }

        private static String decode(String s) throws UnsupportedEncodingException {
            return URLDecoder.decode(s, "UTF-8");
        }

        public String query(String name) {
            return query.get(name);
        }

        public int intQuery(String name, int def) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * The *.example host the app addressed.
         */
        public String host() {
            return header("X-Forwarded-Host");
        }

        /**
         * What followed the matched "/*" prefix.
         */
        public String rest() {
            return rest;
        }

        public byte[] body() {
            return body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * The body as a JSON object (empty for an empty body).
         */
        public JsonObject json() {
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(bodyText()).getAsJsonObject();
        }
    }

    /**
     * Records with a numeric "id" given on insert, kept in insertion order.
     */
    public static final class Table {
        private final Map<Long, JsonObject> rows = new LinkedHashMap<>();
        private final AtomicLong nextId = new AtomicLong(1);

        public synchronized JsonObject insert(JsonObject row) {
            JsonObject copy = row.deepCopy();
            long id = copy.has("id") && copy.get("id").getAsLong() > 0 ? copy.get("id").getAsLong() : nextId.getAndIncrement();
            nextId.set(Math.max(nextId.get(), id + 1));
            copy.addProperty("id", id);
            rows.put(id, copy);
            return copy.deepCopy();
        }

        public synchronized JsonObject get(long id) {
            JsonObject row = rows.get(id);
            return row == null ? null : row.deepCopy();
        }

        /**
         * Sets the given fields on row id; null when there is no such row.
         */
        public synchronized JsonObject update(long id, JsonObject fields) {
            JsonObject row = rows.get(id);
            if (row == null) {
                return null;
            }
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                if (!"id".equals(field.getKey())) {
                    row.add(field.getKey(), field.getValue().deepCopy());
                }
            }
            return row.deepCopy();
        }

        public synchronized boolean delete(long id) {
            return rows.remove(id) != null;
        }

        public synchronized List<JsonObject> list() {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject row : rows.values()) {
                copy.add(row.deepCopy());
            }
            return copy;
        }

        synchronized void clear() {
            rows.clear();
            nextId.set(1);
        }
    }
}
