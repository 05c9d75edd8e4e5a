package app.net.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A POST request sending its params as form fields.
 */
public class PostRequest<T> extends HttpRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : params.entrySet()) {
            // ApiClient has URL-encoded keys and values already.
            form.addEncoded(field.getKey(), field.getValue());
        }
        return builder.post(form.build());
    }
}
