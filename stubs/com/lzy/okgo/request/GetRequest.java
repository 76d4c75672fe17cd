// Stand-in for OkGo 3.x GetRequest: a GET whose parameters are added to the url's query.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        HttpUrl parsed = HttpUrl.get(url);
        if (!params.urlParamsMap.isEmpty()) {
            HttpUrl.Builder builder = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
            parsed = builder.build();
        }
        return new okhttp3.Request.Builder().url(parsed).get();
    }
}
