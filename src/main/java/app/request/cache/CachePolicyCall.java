/*
 * Wraps an HttpRequest in a call that picks its cache policy once, at construction. The policy
 * comes from the request's cache mode, or from a policy set directly on the request. Each enqueue
 * then hands the work to that policy, first loading any cached entry and passing it along with the
 * callback to the policy's execute.
 */
package app.request.cache;

import app.net.callback.RequestListener;
import app.net.request.HttpRequest;
import app.request.model.CacheEntry;
import app.request.policy.DefaultModePolicy;
import app.request.policy.FirstCacheThenRequestModePolicy;
import app.request.policy.IfNoneCacheModePolicy;
import app.request.policy.NoCacheModePolicy;
import app.request.policy.RequestCachePolicy;
import app.request.policy.RequestFailedReadCacheModePolicy;
import app.request.util.NullCheck;

public class CachePolicyCall<T> implements CacheableCall<T> {
    private RequestCachePolicy<T> policy;
    private HttpRequest<T, ? extends HttpRequest> request;

    public CachePolicyCall(HttpRequest<T, ? extends HttpRequest> request) {
        this.policy = null;
        this.request = request;
        // createPolicy assigns this.policy itself and returns the same object, so this assignment
        // stores the same object again.
        this.policy = createPolicy();
    }

    private RequestCachePolicy<T> createPolicy() {
        switch (request.getCacheMode()) {
            case DEFAULT:
                this.policy = new DefaultModePolicy<>(this.request);
                break;
            case NO_CACHE:
                this.policy = new NoCacheModePolicy<>(this.request);
                break;
            case IF_NONE_CACHE_REQUEST:
                this.policy = new IfNoneCacheModePolicy<>(this.request);
                break;
            case FIRST_CACHE_THEN_REQUEST:
                this.policy = new FirstCacheThenRequestModePolicy<>(this.request);
                break;
            case REQUEST_FAILED_READ_CACHE:
                this.policy = new RequestFailedReadCacheModePolicy<>(this.request);
                break;
        }

        // A policy set directly on the request takes precedence over the cache mode
        if (request.getCachePolicy() != null) this.policy = request.getCachePolicy();
        // policy is still null here when the cache mode matches none of the five cases and the
        // request carries no policy of its own.
        NullCheck.checkNotNull(policy, "policy == null");
        return policy;
    }

    @Override
    public void enqueue(RequestListener<T> callback) {
        NullCheck.checkNotNull(callback, "callback == null");
        // The cache is read on every enqueue, before execute, so each call sees the cache as it
        // stands at that moment.
        CacheEntry<T> cache = policy.loadCache();
        policy.execute(cache,callback);
    }

    @Override
    public CacheableCall<T> clone() {
        // The clone shares the same request object and builds a fresh policy from it.
        return new CachePolicyCall<>(this.request);
    }
}
