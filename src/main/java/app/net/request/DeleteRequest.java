package app.net.request;

import okhttp3.Request;

/**
 * A DELETE request; its parameters are already in the url.
 */
public class DeleteRequest<T> extends HttpRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.delete();
    }
}
