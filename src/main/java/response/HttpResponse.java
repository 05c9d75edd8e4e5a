/*
 * Carries a request's outcome to a listener. success stores the body with no exception, and error
 * stores the exception with no body. body, getBody, getData and getResult all return the same
 * field.
 */
package response;

/**
 * The result a listener gets: the converted body on success, the exception on failure.
 */
public class HttpResponse<T> {

    private final T body;
    private final Throwable exception;

    private HttpResponse(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> HttpResponse<T> success(T body) {
        return new HttpResponse<>(body, null);
    }

    public static <T> HttpResponse<T> error(Throwable exception) {
        return new HttpResponse<>(null, exception);
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public T getData() {
        return body;
    }

    public T getResult() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
