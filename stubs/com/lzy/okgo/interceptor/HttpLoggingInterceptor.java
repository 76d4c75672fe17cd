// Stand-in for OkGo 3.x HttpLoggingInterceptor: only the members this app calls.
// An okhttp3 interceptor that logs each request and response through java.util.logging (level
// INFO, logger named by the tag): the first line at BASIC, plus headers at HEADERS, plus text
// bodies at BODY. Logging never throws: a failure while logging is dropped, and only the call's
// own exceptions reach the caller.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * This stub has no setColorLevel, so every message is logged at INFO; in OkGo that level can be
 * changed.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Longest body text logged. */
    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logRequest(request, level);
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        logResponse(response, level, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start));
        return response;
    }

    private void logRequest(Request request, Level level) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("--> ").append(request.method()).append(' ').append(request.url());
            RequestBody body = request.body();
            if (level == Level.HEADERS || level == Level.BODY) {
                if (body != null && body.contentType() != null) {
                    sb.append("\n\tContent-Type: ").append(body.contentType());
                }
                appendHeaders(sb, request.headers());
            }
            if (level == Level.BODY && body != null) {
                if (isText(body.contentType())) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    sb.append("\n\tbody: ").append(buffer.readString(charset(body.contentType())));
                } else {
                    sb.append("\n\tbody: (").append(body.contentType()).append(", not logged)");
                }
            }
            sb.append("\n--> END ").append(request.method());
            log(sb.toString());
        } catch (Throwable ignored) {
            // logging must not break the request
        }
    }

    private void logResponse(Response response, Level level, long tookMs) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<-- ").append(response.code()).append(' ').append(response.message())
                    .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
            if (level == Level.HEADERS || level == Level.BODY) {
                appendHeaders(sb, response.headers());
            }
            ResponseBody body = response.body();
            if (level == Level.BODY && body != null) {
                if (isText(body.contentType())) {
                    // OkGo reads the whole response body and passes on a copy of it. This stub
                    // peeks at no more than MAX_BODY bytes, so longer text is cut off in the log,
                    // and the original response is returned untouched.
                    ResponseBody peeked = response.peekBody(MAX_BODY);
                    sb.append("\n\tbody: ").append(new String(peeked.bytes(), charset(body.contentType())));
                } else {
                    sb.append("\n\tbody: (").append(body.contentType()).append(", not logged)");
                }
            }
            sb.append("\n<-- END HTTP");
            log(sb.toString());
        } catch (Throwable ignored) {
            // logging must not break the response
        }
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            sb.append("\n\t").append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }

    private void log(String message) {
        try {
            logger.log(java.util.logging.Level.INFO, message);
        } catch (Throwable ignored) {
            // a broken log handler must not break the request
        }
    }
}
