package app.net.callback;

import app.net.convert.ResponseConverter;
import response.HttpResponse;
import app.net.request.HttpRequest;

/**
 * Extends ResponseConverter, so every listener also turns the raw response into T.
 */
public interface RequestListener<T> extends ResponseConverter<T> {
    void onStart(HttpRequest request);

    void onSuccess(HttpResponse<T> response);

    void onFinish();

    void onRetry(HttpRequest request);

    void onFailure(HttpResponse<T> response);

    void onProgress(HttpRequest<T, ? extends HttpRequest> request);

    void onCacheHit(HttpResponse<T> response);
}
