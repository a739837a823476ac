/*
 * Stand-in for okhttputils' request call (com.zhy.http.okhttp), written from its callers: sends the
 * request asynchronously and hands the body (2xx) or the failure to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request mRequest;
    /**
     * The id passed to every callback is fixed at 0 in this stub, whereas okhttputils passes the
     * id set on the request builder, which defaults to 0.
     */
    private final int mId = 0;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public void execute(StringCallback callback) {
        OkHttpUtils.getOkHttpClient().newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(call, e, mId));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String body = r.body().string();
                    if (r.isSuccessful()) {
                        MAIN.post(() -> callback.onResponse(body, mId));
                    } else {
                        IOException e = new IOException("HTTP " + r.code() + " " + r.message());
                        MAIN.post(() -> callback.onError(call, e, mId));
                    }
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(call, e, mId));
                }
            }
        });
    }
}
