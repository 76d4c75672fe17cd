// Stand-in for OkGo 3.x Response: the converted body or the failure of one request.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    /** The value convertResponse returned, or null after a failure. */
    public T body() {
        return body;
    }

    /** Why the request failed, or null after success. */
    public Throwable getException() {
        return exception;
    }

    /** The HTTP status message, or null when no response arrived. */
    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }
}
