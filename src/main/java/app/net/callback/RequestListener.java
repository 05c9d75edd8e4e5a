package app.net.callback;

import app.net.convert.ResponseConverter;
import app.net.model.NetResponse;
import app.net.model.RequestState;
import app.net.request.NetRequest;

/**
 * Extends ResponseConverter, so every listener also turns the raw response into T.
 */
public interface RequestListener<T> extends ResponseConverter<T> {
    void onStart(RequestState request);

    void onSuccess(NetResponse<T> response);

    void onFinish();

    void onRetry(RequestState request);

    void onFailure(NetResponse<T> response);

    void onProgress(NetRequest<T, ? extends NetRequest> request);

    void onCacheHit(NetResponse<T> response);
}
