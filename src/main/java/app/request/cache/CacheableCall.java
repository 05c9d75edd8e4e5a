/*
 * Contract for a call that delivers its result to a RequestListener.
 */
package app.request.cache;

import app.net.callback.RequestListener;

public interface CacheableCall<T> {
    void enqueue(RequestListener<T> callback);
}
