package app.net.callback;

import app.net.log.NetLogger;
import response.HttpResponse;
import app.net.request.HttpRequest;
import http.DownloadProgress;

/**
 * Empty defaults for optional callbacks; parseResponse stays for subclasses to supply.
 * parser passes the response on to onSuccess, onError passes it on to onFailure.
 */
public abstract class AbstractRequestListener<T> implements RequestListener<T> {
    @Override
    public void onStart(HttpRequest<T, ? extends HttpRequest> request) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRetry(DownloadProgress progress) {

    }

    @Override
    public void parser(HttpResponse<T> response) {
        onSuccess(response);
    }

    @Override
    public void onSuccess(HttpResponse<T> response) {

    }

    @Override
    public void onError(HttpResponse<T> response) {
        NetLogger.log(response.getException());
        onFailure(response);
    }

    @Override
    public void onFailure(HttpResponse<T> response) {

    }

    @Override
    public void onCacheHit(HttpResponse<T> response) {

    }
    
    @Override
    public void onProgress(HttpRequest<T, ? extends HttpRequest> request) {

    }

}
