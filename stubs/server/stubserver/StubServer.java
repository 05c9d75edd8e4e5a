package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import app.codec.CryptoUtil2;

/**
 * Stand-in for the app's server, on 127.0.0.1. A test starts it and points the app at it:
 *
 *     StubServer server = StubServer.start(0);          // 0: any free port
 *     System.setProperty("fanxun.server", server.baseUrl());
 *     ...
 *     server.stop();
 *
 * The property is read where the app's OkHttp client is set (MainApplication), so set it before
 * the application is created. Paths lose their context prefix (/polystone, /platform, /service,
 * /server, /store, /gateway, /api all name the same endpoints); /merchant/... stays as
 * "merchant/...". An unknown path answers HTTP 404.
 */
public class StubServer {

    private static final Set<String> CONTEXTS = new HashSet<>(Arrays.asList(
            "polystone", "platform", "service", "server", "store", "gateway", "api"));

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, HttpHandler> rawRoutes = new HashMap<>();
    private final Store store;
    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService executor;

    /** Starts a server on the port (0 for a free one) with the data of stubs/server. */
    public static StubServer start(int port) throws IOException {
        return start(port, new File("stubs/server"));
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        return server;
    }

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        store = new Store(dataDir);
        // Bound first, so an area may build urls from baseUrl() while it registers.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Area area : findAreas()) {
            area.register(this);
        }
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the fanxun.server property, e.g. http://127.0.0.1:18080. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** The folder of data.json (stubs/server unless given). */
    public File dataDir() {
        return dataDir;
    }

    /** Adds an endpoint, path without context prefix and slashes: "h5/login". */
    public void route(String path, Endpoint endpoint) {
        if (routes.putIfAbsent(path, endpoint) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    /**
     * Adds a handler that answers the path and the paths under it ("files" takes "files/a.png")
     * in its own format: no parameter decryption and no {code,msg,obj} wrapping. "" takes only the
     * root. It runs holding the store's lock, like the endpoints.
     */
    public void rawRoute(String path, HttpHandler handler) {
        if (rawRoutes.putIfAbsent(path, handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    private HttpHandler rawHandler(String path) {
        for (String p = path; ; p = p.substring(0, p.lastIndexOf('/'))) {
            if (rawRoutes.containsKey(p)) {
                return rawRoutes.get(p);
            }
            if (p.indexOf('/') < 0) {
                return null;
            }
        }
    }

    static String normalise(String rawPath) {
        String path = rawPath.replaceAll("^/+|/+$", "");
        int slash = path.indexOf('/');
        if (slash > 0 && CONTEXTS.contains(path.substring(0, slash))) {
            path = path.substring(slash + 1);
        }
        return path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = normalise(exchange.getRequestURI().getPath());
            HttpHandler raw = rawHandler(path);
            if (raw != null) {
                synchronized (store) {
                    raw.handle(exchange);
                }
                return;
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                reply(exchange, 404, answer(404, "no such path: " + path, null));
                return;
            }
            Map<String, String> params;
            try {
                params = decrypt(exchange.getRequestURI().getRawQuery());
                if ("POST".equals(exchange.getRequestMethod())) {
                    params.putAll(decrypt(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
            } catch (RuntimeException e) {
                reply(exchange, 400, answer(400, "parameters not encrypted with CryptoUtil2", null));
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            JsonObject body;
            synchronized (store) {
                Call call = new Call(exchange.getRequestMethod(), path, params, token == null ? "" : token, store);
                try {
                    body = answer(0, "", endpoint.handle(call));
                } catch (ApiException e) {
                    body = answer(e.code, e.getMessage(), e.obj);
                }
            }
            reply(exchange, 200, body);
        } catch (RuntimeException e) {
            reply(exchange, 500, answer(500, String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(int code, String msg, Object obj) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (obj != null) {
            body.add("obj", obj instanceof JsonElement ? (JsonElement) obj : gson.toJsonTree(obj));
        }
        return body;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Splits k=v&k=v; each key and value is URL-decoded once, then decrypted (ApiClient
     * encrypts, then URL-encodes).
     */
    static Map<String, String> decrypt(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(CryptoUtil2.decrypt(URLDecoder.decode(key, "UTF-8")),
                    CryptoUtil2.decrypt(URLDecoder.decode(value, "UTF-8")));
        }
        return params;
    }

    /** The classes of this package named *Area that implement Area. */
    private static Iterable<Area> findAreas() {
        URL here = StubServer.class.getResource("StubServer.class");
        String[] names;
        try {
            names = new File(here.toURI()).getParentFile().list((dir, name) -> name.endsWith("Area.class"));
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IllegalStateException("stub server classes must be in a folder: " + here, e);
        }
        List<Area> areas = new ArrayList<>();
        if (names == null) {
            return Collections.emptyList();
        }
        Arrays.sort(names);
        for (String name : names) {
            try {
                Class<?> type = Class.forName(StubServer.class.getPackage().getName() + "."
                        + name.substring(0, name.length() - ".class".length()));
                if (Area.class.isAssignableFrom(type) && !type.isInterface()) {
                    areas.add((Area) type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return areas;
    }
}
