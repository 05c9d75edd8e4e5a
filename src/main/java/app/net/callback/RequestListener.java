/*
 * Callback contract for one HTTP request, adding lifecycle hooks to ResponseConverter's parsing.
 * AbstractRequestListener sends parser to onSuccess, and onError to onFailure after logging the
 * exception.
 */
package app.net.callback;

import app.net.convert.ResponseConverter;
import response.HttpResponse;
import app.net.request.HttpRequest;
import http.DownloadProgress;

public interface RequestListener<T> extends ResponseConverter<T> {
    void onStart(HttpRequest<T, ? extends HttpRequest> request);

    void parser(HttpResponse<T> response);

    void onSuccess(HttpResponse<T> response);

    void onError(HttpResponse<T> response);

    void onFinish();

    void onRetry(DownloadProgress progress);

    void onFailure(HttpResponse<T> response);

    void onProgress(HttpRequest<T, ? extends HttpRequest> request);

    void onCacheHit(HttpResponse<T> response);
}
