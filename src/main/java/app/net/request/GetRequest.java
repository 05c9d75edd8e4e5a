package app.net.request;

import okhttp3.Request;

/**
 * A GET request; its parameters are already in the url.
 */
public class GetRequest<T> extends HttpRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.get();
    }
}
