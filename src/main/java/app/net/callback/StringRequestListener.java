/*
 * A listener for text bodies: StringConverter reads the response, which is then closed, and
 * subclasses override only the callbacks they need.
 */
package app.net.callback;

import app.net.convert.StringConverter;

import okhttp3.Response;

public abstract class StringRequestListener extends AbstractRequestListener<String> {
    private StringConverter parser;

    public StringRequestListener() {
        parser = new StringConverter();
    }

    @Override
    public String parseResponse(Response response) {
        String responseText = parser.parseResponse(response);
        response.close();
        return responseText;
    }
}
