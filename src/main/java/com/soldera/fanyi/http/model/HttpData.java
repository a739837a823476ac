package com.soldera.fanyi.http.model;

/**
 * The server's answer: code 200 is success, message explains any other code.
 */
public class HttpData<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
