// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http.config;

import java.util.Map;

/**
 * Stand-in for EasyHttp's interceptor: fills parameters and headers before each request.
 */
public interface IRequestInterceptor {

    void interceptArguments(IRequestApi api, Map<String, String> params, Map<String, String> headers);
}
