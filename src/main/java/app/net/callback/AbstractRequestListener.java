package app.net.callback;

import app.net.log.NetLogger;
import response.HttpResponse;
import app.net.request.HttpRequest;

/**
 * Empty defaults for optional callbacks; onFailure and parseResponse stay for subclasses to
 * supply.
 */
public abstract class AbstractRequestListener<T> implements RequestListener<T> {
    @Override
    public void onStart(HttpRequest request) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRetry(HttpRequest request) {

    }

    @Override
    public void onSuccess(HttpResponse<T> response) {
        NetLogger.log(response.getException());
    }

    @Override
    public void onCacheHit(HttpResponse<T> response) {

    }
    
    @Override
    public void onProgress(HttpRequest<T, ? extends HttpRequest> request) {

    }

}
