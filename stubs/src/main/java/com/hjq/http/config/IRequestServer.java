// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's server description: the host that every api path is appended to.
 */
public interface IRequestServer {

    String getHost();
}
