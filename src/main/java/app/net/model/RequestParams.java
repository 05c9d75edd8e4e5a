package app.net.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, kept in the order they were put.
 */
public class RequestParams {

    final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * A null key or value is left out, since OkHttp accepts neither.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
