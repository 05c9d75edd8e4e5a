package app.net.callback;

import app.net.log.NetLogger;
import app.net.model.NetResponse;
import app.net.model.RequestState;
import app.net.request.NetRequest;

/**
 * Empty defaults for optional callbacks; onFailure and parseResponse stay for subclasses to
 * supply.
 */
public abstract class AbstractRequestListener<T> implements RequestListener<T> {
    @Override
    public void onStart(RequestState request) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRetry(RequestState request) {

    }

    @Override
    public void onSuccess(NetResponse<T> response) {
        NetLogger.log(response.getException());
    }

    @Override
    public void onCacheHit(NetResponse<T> response) {

    }
    
    @Override
    public void onProgress(NetRequest<T, ? extends NetRequest> request) {

    }

}
