// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http.exception;

/**
 * Stand-in for EasyHttp's business error: the server answered, but not with success. Carries the
 * parsed answer.
 */
public class ResultException extends Exception {

    private final Object data;

    public ResultException(String message, Object data) {
        super(message);
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }
}
