/*
 * A download listener that turns the response body into a File through FileConverter.
 */
package app.net.callback;

import java.io.File;
import java.io.IOException;

import app.net.convert.FileConverter;

import okhttp3.Response;

public abstract class FileRequestListener extends AbstractRequestListener<File> {

    private FileConverter converter;

    public FileRequestListener(String directory, String fileName) {
        converter = new FileConverter(directory, fileName);
        converter.setCallback(this);
    }

    @Override
    public File parseResponse(Response response) throws IOException {
        File file = converter.parseResponse(response);
        // The response is closed only after the converter has finished reading it.
        response.close();
        return file;
    }

}
