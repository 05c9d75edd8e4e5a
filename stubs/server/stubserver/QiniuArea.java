package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for Qiniu's storage: the upload token (v2/qiniu/gettoken), the form upload that
 * Qiniu's client posts to its upload host (here the server's root, which the app's upload
 * configuration names when fanxun.server is set), and the stored files under files/. The token
 * is signed as Qiniu signs it (accessKey:sign:policy, HMAC-SHA1 of the url-safe base64 policy);
 * the upload checks it, its deadline, the policy's fsizeLimit and that an existing key is not
 * overwritten with other content, and answers as Qiniu does: {"hash","key"} or {"error"} with
 * an X-Reqid header. Uploaded files are kept in memory; "uploads" of the data lists their keys.
 * files/NAME serves an uploaded file or stubs/server/files/NAME.
 */
public class QiniuArea implements Area {

    private final Map<String, byte[]> files = new HashMap<>();
    private Store store;
    private File seedFiles;

    @Override
    public void register(StubServer server) {
        store = server.store();
        seedFiles = new File(server.dataDir(), "files");
        server.route("v2/qiniu/gettoken", this::token);
        server.rawRoute("", this::upload);
        server.rawRoute("files", this::file);
        // The app builds picture urls from this host (e.g. the loan poster's default background).
        store.map("config").addProperty("polystone.qiniu.url", server.baseUrl() + "/files/");
    }

    /** A token for the data's bucket, good for an hour, as the logged-in user's app asks it. */
    private Object token(Call call) throws ApiException {
        call.user();
        JsonObject qiniu = store.map("qiniu");
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", qiniu.get("bucket").getAsString());
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        policy.addProperty("fsizeLimit", qiniu.get("fsizeLimit").getAsLong());
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return qiniu.get("accessKey").getAsString() + ":" + sign(encoded) + ":" + encoded;
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, error("only POST"));
            return;
        }
        Map<String, byte[]> form = multipart(exchange);
        String token = text(form.get("token"));
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(store.map("qiniu").get("accessKey").getAsString())
                || !parts[1].equals(sign(parts[2]))) {
            answer(exchange, 401, error("bad token"));
            return;
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            answer(exchange, 401, error("token out of date"));
            return;
        }
        byte[] data = form.get("file");
        if (data == null) {
            answer(exchange, 400, error("file not specified"));
            return;
        }
        if (policy.has("fsizeLimit") && data.length > policy.get("fsizeLimit").getAsLong()) {
            answer(exchange, 413, error("exceeds fsizeLimit"));
            return;
        }
        String hash = etag(data);
        String key = form.containsKey("key") ? text(form.get("key")) : hash;
        JsonObject uploads = store.map("uploads");
        if (uploads.has(key) && !uploads.getAsJsonObject(key).get("hash").getAsString().equals(hash)) {
            answer(exchange, 614, error("file exists"));
            return;
        }
        files.put(key, data);
        JsonObject entry = new JsonObject();
        entry.addProperty("hash", hash);
        entry.addProperty("fsize", data.length);
        uploads.add(key, entry);
        JsonObject body = new JsonObject();
        body.addProperty("hash", hash);
        body.addProperty("key", key);
        answer(exchange, 200, body);
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = StubServer.normalise(exchange.getRequestURI().getPath()).substring("files".length());
        name = name.startsWith("/") ? name.substring(1) : name;
        byte[] data = files.get(name);
        File seed = new File(seedFiles, name);
        if (data == null && !name.contains("..") && seed.isFile()) {
            data = Files.readAllBytes(seed.toPath());
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return body;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The fields of a multipart/form-data body, name → content. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return form;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            form.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return form;
    }


    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(store.map("qiniu").get("secretKey").getAsString()
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's etag of a file under 4 MB: 0x16 then the SHA-1 of the content, url-safe base64. */
    private static String etag(byte[] data) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] tagged = new byte[sha1.length + 1];
            tagged[0] = 0x16;
            System.arraycopy(sha1, 0, tagged, 1, sha1.length);
            return base64(tagged);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
