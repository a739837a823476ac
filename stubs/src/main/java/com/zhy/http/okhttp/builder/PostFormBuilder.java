/*
 * Stand-in for okhttputils' form POST builder (com.zhy.http.okhttp), written from its callers:
 * collects the URL, headers and form parameters of one request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private final Request.Builder mRequest = new Request.Builder();
    private final FormBody.Builder mForm = new FormBody.Builder();

    public PostFormBuilder url(String url) {
        mRequest.url(url);
        return this;
    }

    public PostFormBuilder addHeader(String name, String value) {
        mRequest.addHeader(name, value);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            mForm.add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mRequest.post(mForm.build()).build());
    }
}
