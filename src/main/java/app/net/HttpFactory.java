package app.net;

import android.app.Application;
import android.content.Context;

import java.io.IOException;

import app.net.request.DeleteRequest;
import app.net.request.GetRequest;
import app.net.request.PostRequest;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the app's OkHttp client, makes requests and cancels them by tag.
 */
public class HttpFactory {

    /**
     * System property naming a server (e.g. http://127.0.0.1:18080) that takes every request:
     * its scheme, host and port replace the url's, the path and query stay. Unset, urls are
     * used as written.
     */
    public static final String SERVER_PROPERTY = "fanxun.server";

    private static HttpFactory instance;

    private Application application;
    private OkHttpClient client;

    public static synchronized HttpFactory getInstance() {
        if (instance == null) {
            instance = new HttpFactory();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    /**
     * Settings for Qiniu's UploadManager: with SERVER_PROPERTY set, its form uploads go to that
     * server's root instead of the upload host Qiniu would look up for the token.
     */
    public static Configuration uploadConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.parse(server);
            builder.zone(new FixedZone(new String[]{base.host() + ":" + base.port()})).useHttps(base.isHttps());
        }
        return builder.build();
    }

    public HttpFactory setApplication(Application application) {
        this.application = application;
        return this;
    }

    public HttpFactory setClient(OkHttpClient client) {
        this.client = toServer(client);
        return this;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = toServer(new OkHttpClient());
        }
        return client;
    }

    /**
     * Starts the context's requests afresh: the calls still queued or running for it are
     * cancelled (the screens call this when the user cancels an upload or download).
     */
    public void init(Context context) {
        cancelTag(context);
    }

    public void cancelTag(Object tag) {
        if (tag == null || client == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Puts the server rewrite of SERVER_PROPERTY in front of the client's interceptors. The
     * property is read for each request, so a test may set it after the client is built.
     */
    private static OkHttpClient toServer(OkHttpClient client) {
        OkHttpClient.Builder builder = client.newBuilder();
        builder.interceptors().add(0, new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty(SERVER_PROPERTY);
                if (server == null || server.isEmpty()) {
                    return chain.proceed(request);
                }
                HttpUrl base = HttpUrl.parse(server);
                if (base == null) {
                    throw new IOException(SERVER_PROPERTY + " is not a url: " + server);
                }
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
        return builder.build();
    }
}
