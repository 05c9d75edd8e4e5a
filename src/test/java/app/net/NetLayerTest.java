/*
 * Tests the request layer end to end under Robolectric. Each test starts a StubServer and points
 * HttpFactory at it through a system property. Requests use a listener that records callback names
 * and the success body in shared fields. awaitFinish idles the main looper until "finish" arrives,
 * so assertions read those fields only after delivery. The tests cover login, a token-guarded
 * read, logout, an unknown route ending in failure, and a cancelled call.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.codec.CryptoUtil2;
import app.codec.UrlEncoder;
import app.net.callback.StringRequestListener;
import app.net.model.RequestParams;
import app.net.request.HttpRequest;
import okhttp3.OkHttpClient;
import response.HttpResponse;
import stubserver.StubServer;

/**
 * The transport against the stand-in server: parameters encrypted as ApiClient sends them,
 * every host (fixed IPs included) sent to the server, callbacks in the documented order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetLayerTest {

    private StubServer server;
    /**
     * Cleared by listener() before each request, so every assertion sees only the latest request's
     * callbacks.
     */
    private final List<String> events = new ArrayList<>();
    private String body;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Set before the factory is configured, so the full URLs used below reach this server;
        // tearDown clears it again.
        System.setProperty(HttpFactory.SERVER_PROPERTY, server.baseUrl());
        HttpFactory.getInstance().setApplication(RuntimeEnvironment.getApplication()).setClient(new OkHttpClient());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpFactory.SERVER_PROPERTY);
    }

    /** As ApiClient.encodeParams: each key and value encrypted, then URL-encoded. */
    private static Map<String, String> encrypted(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Pairs are read two at a time, key then value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(UrlEncoder.encode(CryptoUtil2.encrypt(pairs[i])), UrlEncoder.encode(CryptoUtil2.encrypt(pairs[i + 1])));
        }
        return map;
    }

    private static RequestParams token(String token) {
        RequestParams headers = new RequestParams();
        headers.put("token", token);
        return headers;
    }

    private StringRequestListener listener() {
        events.clear();
        body = null;
        return new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                events.add("start");
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                events.add("progress");
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                events.add("success");
                body = response.body();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                events.add("failure");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    private void awaitFinish() throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. On timeout it returns without failing, and the
        // following assertions expose the missing response.
        for (int i = 0; i < 250 && !events.contains("finish"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private String login(String password) throws Exception {
        HttpFactory.<String>post("http://192.168.1.110:36742/polystone/h5/login").setTag(this)
                .params(encrypted("userName", "13800138000", "pwd", password)).execute(listener());
        awaitFinish();
        return body;
    }

    @Test
    public void loginChecksPasswordAndCountsTries() throws Exception {
        JSONObject wrong = new JSONObject(login("nope"));
        assertEquals(1, wrong.getInt("code"));
        // A wrong password answers code 1 with obj 4, yet the listener sees onSuccess: a rejection
        // in the body is still a successful exchange.
        assertEquals(4, wrong.getInt("obj"));
        assertEquals(List.of("start", "progress", "success", "finish"), events);

        JSONObject right = new JSONObject(login("test1234"));
        assertEquals(0, right.getInt("code"));
        // The token sits at obj.agent.token of the accepted login and is sent as the "token"
        // header on the calls that follow.
        String token = right.getJSONObject("obj").getJSONObject("agent").getString("token");

        Map<String, String> key = encrypted("key", "zhongduan_applyMoney");
        // The map holds a single entry, so its first key and first value belong together as one
        // name=value query.
        String query = "?" + key.keySet().iterator().next() + "=" + key.values().iterator().next();
        HttpFactory.<String>get("https://api.shop.example/platform/public/h5/config" + query).setHeaders(token(token)).execute(listener());
        awaitFinish();
        assertEquals("398", new JSONObject(body).getString("obj"));

        HttpFactory.<String>get("http://api.shop.example/polystone/logout").setHeaders(token(token)).execute(listener());
        awaitFinish();
        HttpFactory.<String>get("http://api.shop.example/gateway/common/check/token").setHeaders(token(token)).execute(listener());
        awaitFinish();
        // After logout, checking the same token must answer code 1001.
        assertEquals(1001, new JSONObject(body).getInt("code"));
    }

    @Test
    public void httpErrorReachesErrorPath() throws Exception {
        HttpFactory.<String>delete("http://203.0.113.10:36742/merchant/no/such/path").execute(listener());
        awaitFinish();
        // No route matches this path, so the call ends in onFailure, still between onProgress and
        // onFinish.
        assertEquals(List.of("start", "progress", "failure", "finish"), events);
    }

    @Test
    public void cancelledCallReportsNothingMore() throws Exception {
        server.route("test/slow", call -> {
            try {
                // Holds the answer for 500 ms, so the cancel at 100 ms lands while the call is in
                // flight.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        });
        HttpFactory.<String>get("http://api.shop.example/polystone/test/slow").setTag(this).execute(listener());
        Thread.sleep(100);
        HttpFactory.getInstance().cancelTag(this);
        // 800 ms outlasts the 500 ms handler; idling afterwards lets any late callback be recorded
        // before the check.
        Thread.sleep(800);
        ShadowLooper.idleMainLooper();
        // After cancelTag, no success, failure or finish may be reported, and body stays null.
        assertEquals(List.of("start", "progress"), events);
        assertNull(body);
    }
}
