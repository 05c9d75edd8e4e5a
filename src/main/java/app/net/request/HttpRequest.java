package app.net.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.net.HttpFactory;
import app.net.callback.RequestListener;
import app.net.http.NetworkException;
import app.net.model.RequestParams;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import response.HttpResponse;

/**
 * One request: url, tag, headers and form fields, sent asynchronously by execute.
 *
 * @param <T> what the listener's converter makes of the body
 * @param <R> the concrete request type, returned by the setters for chaining
 */
public abstract class HttpRequest<T, R extends HttpRequest> {

    protected final String url;
    protected Object tag;
    protected final RequestParams headers = new RequestParams();
    /**
     * Form fields, already URL-encoded by the caller. Only PostRequest sends them; GET and
     * DELETE carry theirs in the url.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected HttpRequest(String url) {
        this.url = url;
    }

    /**
     * The tag lets HttpFactory cancel this request with the others of the same screen.
     */
    @SuppressWarnings("unchecked")
    public R setTag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R setHeaders(RequestParams headers) {
        if (headers != null) {
            this.headers.getHeaders().putAll(headers.getHeaders());
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    /**
     * Sets the method (and body) on the builder.
     */
    protected abstract Request.Builder method(Request.Builder builder);

    /**
     * Sends the request. On the main thread the listener gets onStart and onProgress first;
     * then parser(response) for a 2xx answer its converter could read, or onError(response)
     * for an I/O error, another status or a converter failure; then onFinish. A call cancelled
     * through HttpFactory reports nothing more.
     */
    public void execute(final RequestListener<T> listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final HttpRequest<T, R> request = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(request);
                listener.onProgress(request);
            }
        });

        Call call;
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            call = HttpFactory.getInstance().getClient().newCall(method(builder).build());
        } catch (IllegalArgumentException e) {
            // A malformed url or header fails like a network error.
            deliverError(handler, listener, e);
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(handler, listener, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(handler, listener, NetworkException.withMessage("http response code is " + response.code()));
                    return;
                }
                final T body;
                try {
                    body = listener.parseResponse(response);
                } catch (Throwable t) {
                    response.close();
                    if (!call.isCanceled()) {
                        deliverError(handler, listener, t);
                    }
                    return;
                }
                if (call.isCanceled()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.parser(HttpResponse.success(body));
                        listener.onFinish();
                    }
                });
            }
        });
    }

    private static <T> void deliverError(Handler handler, final RequestListener<T> listener, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(HttpResponse.<T>error(t));
                listener.onFinish();
            }
        });
    }
}
