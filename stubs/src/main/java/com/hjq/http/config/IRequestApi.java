// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's request description: the path of one call; the fields of the implementing
 * object are sent as the form parameters.
 */
public interface IRequestApi {

    String getApi();
}
