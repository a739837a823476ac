// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http.config;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Stand-in for EasyHttp's response strategy: turns a response into an object of the listener's type,
 * or throws.
 */
public interface IRequestHandler {

    Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception;
}
