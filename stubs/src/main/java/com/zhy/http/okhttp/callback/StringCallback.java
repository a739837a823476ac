/*
 * Stand-in for okhttputils' string callback (com.zhy.http.okhttp), written from its callers: receives
 * the response body as text, or the failure (network error or non-2xx status), on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
