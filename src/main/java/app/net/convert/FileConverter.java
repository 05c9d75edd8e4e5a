/*
 * Streams a response body into a file and, when a callback is set, posts download progress to the
 * main thread while writing. parseResponse creates the directory if needed, copies the body in 8
 * KB chunks and posts at most one report per whole percent through a main-looper Handler.
 * setCallback must come before parseResponse for any progress to be reported.
 */
package app.net.convert;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.net.callback.FileRequestListener;
import http.DownloadProgress;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the body to directory/fileName, reporting progress to the callback on the main thread.
 */
public class FileConverter implements ResponseConverter<File> {

    private final String directory;
    private final String fileName;
    private FileRequestListener callback;

    public FileConverter(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    public void setCallback(FileRequestListener callback) {
        this.callback = callback;
    }

    @Override
    public File parseResponse(Response response) throws IOException {
        File dir = new File(directory);
        // mkdirs is only tried when the directory is missing; if it fails, the download stops
        // before any file is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        // contentLength is -1 when the size is unknown; the fraction then stays 0, so only one
        // report, at 0 percent, is posted.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        Handler handler = new Handler(Looper.getMainLooper());
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                float fraction = total > 0 ? (float) done / total : 0f;
                // For example, 40960 of 204800 bytes gives fraction 0.2 and percent 20.
                int percent = (int) (fraction * 100);
                // One report per whole percent, so the main thread is not flooded.
                if (callback != null && percent != lastPercent) {
                    lastPercent = percent;
                    final DownloadProgress progress = new DownloadProgress(fraction);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetry(progress);
                        }
                    });
                }
            }
        }
        return file;
    }
}
