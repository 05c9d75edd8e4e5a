package app.net.convert;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a raw OkHttp response into T. Runs on the network thread.
 */
public interface ResponseConverter<T> {
    T parseResponse(Response response) throws IOException;
}
