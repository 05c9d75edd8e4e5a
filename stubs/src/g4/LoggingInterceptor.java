// Stand-in for OkGo's HTTP logging interceptor (the app imports it under the obfuscated
// package g4): an OkHttp interceptor that logs each request and response, with headers and
// bodies at LogDetail.BODY, through java.util.logging under the given tag.
package g4;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

    public enum LogDetail {
        NONE, BODY
    }

    /**
     * Response bodies are logged up to this many bytes.
     */
    private static final long MAX_BODY = 1024 * 1024;

    private final Logger logger;
    private LogDetail logDetail = LogDetail.NONE;
    private Level logLevel = Level.INFO;

    public LoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setLogDetail(LogDetail logDetail) {
        this.logDetail = logDetail;
    }

    public void setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (logDetail == LogDetail.NONE) {
            return chain.proceed(request);
        }
        StringBuilder out = new StringBuilder();
        out.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        appendHeaders(out, request.headers());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            out.append(buffer.readString(charset(requestBody.contentType()))).append('\n');
        }
        logger.log(logLevel, out.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(logLevel, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000;
        out.setLength(0);
        out.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(ms).append("ms)\n");
        appendHeaders(out, response.headers());
        ResponseBody body = response.body();
        if (body != null && isText(body.contentType())) {
            // peekBody leaves the body for the converter to read.
            out.append(response.peekBody(MAX_BODY).string()).append('\n');
        }
        logger.log(logLevel, out.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder out, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            // The login token is only marked as present, as ApiClient logs it.
            String value = "token".equalsIgnoreCase(name) && !headers.value(i).isEmpty() ? "***" : headers.value(i);
            out.append(name).append(": ").append(value).append('\n');
        }
    }

    /**
     * Downloaded files are not logged, only text, JSON, XML and form bodies.
     */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        Charset charset = type == null ? null : type.charset();
        return charset == null ? StandardCharsets.UTF_8 : charset;
    }
}
