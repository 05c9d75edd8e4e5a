package app.net.convert;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the whole body as text (in the charset the response names, else UTF-8).
 */
public class StringConverter implements ResponseConverter<String> {

    @Override
    public String parseResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
