// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Stand-in for EasyHttp's callback wrapper: start, end and failure go to the wrapped listener (an
 * activity, which shows the loading dialog and the error); success is left to the subclass.
 */
public abstract class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener<?> listener;

    public HttpCallback(OnHttpListener<?> listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (listener != null) {
            listener.onStart(call);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (listener != null) {
            listener.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (listener != null) {
            listener.onEnd(call);
        }
    }
}
