// Stand-in for OkGo 3.x request.base.Request: only the members this app calls.
// execute() sends the request through OkGo's OkHttpClient (with OkGo's common headers) and calls
// back on the Android main thread in OkGo's order: onStart, then convertResponse on the network
// thread, then onSuccess or onError, then onFinish. A 404 or 5xx status is an error; a call that
// timed out is sent again up to OkGo's retry count; a cancelled call gets no further callbacks.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The okhttp request for this method, url, parameters and body (headers and tag are added after). */
    protected abstract okhttp3.Request.Builder generateRequest();

    public void execute(final AbsCallback<T> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                Call call;
                try {
                    okhttp3.Request.Builder builder = generateRequest();
                    for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
                        if (!headers.headersMap.containsKey(e.getKey())) builder.header(e.getKey(), e.getValue());
                    }
                    for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
                        builder.header(e.getKey(), e.getValue());
                    }
                    if (tag != null) builder.tag(tag);
                    call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
                } catch (Throwable e) {
                    deliver(callback, new Response<T>(null, e, null));
                    return;
                }
                call.enqueue(new Sender(callback, OkGo.getInstance().getRetryCount()));
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    private final class Sender implements Callback {
        private final AbsCallback<T> callback;
        private int retriesLeft;

        Sender(AbsCallback<T> callback, int retriesLeft) {
            this.callback = callback;
            this.retriesLeft = retriesLeft;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (call.isCanceled()) return;
            if (e instanceof SocketTimeoutException && retriesLeft > 0) {
                retriesLeft--;
                call.clone().enqueue(this);
                return;
            }
            deliver(callback, new Response<T>(null, e, null));
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) {
            try {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    deliver(callback, new Response<T>(null,
                            new IOException("HTTP " + code + " " + response.message()), response));
                    return;
                }
                T body = callback.convertResponse(response);
                deliver(callback, new Response<T>(body, null, response));
            } catch (Throwable e) {
                if (call.isCanceled()) return;
                deliver(callback, new Response<T>(null, e, response));
            } finally {
                response.close();
            }
        }
    }
}
