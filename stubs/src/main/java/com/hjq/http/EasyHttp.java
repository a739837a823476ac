// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for EasyHttp's entry point: only form POST requests are used by the app.
 */
public final class EasyHttp {

    private EasyHttp() {
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}
