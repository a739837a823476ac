// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's global configuration: client, server, response handler, retries,
 * interceptor and common headers, made current by into().
 */
public final class EasyConfig {

    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    private final Map<String, String> headers = new HashMap<>();
    private IRequestServer server;
    private IRequestHandler handler;
    private IRequestInterceptor interceptor;
    private boolean logEnabled;
    private int retryCount;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EasyConfig.with(...).into() has not run");
        }
        return instance;
    }

    public EasyConfig setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public synchronized EasyConfig addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Unlike EasyHttp's own into(), which rejects a missing client, server or handler, this stub
     * installs the config without checking anything, so a gap shows up only when a request runs.
     */
    public void into() {
        instance = this;
    }

    OkHttpClient getClient() {
        return client;
    }

    synchronized Map<String, String> getHeaders() {
        return new HashMap<>(headers);
    }

    IRequestServer getServer() {
        return server;
    }

    IRequestHandler getHandler() {
        return handler;
    }

    IRequestInterceptor getInterceptor() {
        return interceptor;
    }

    boolean isLogEnabled() {
        return logEnabled;
    }

    int getRetryCount() {
        return retryCount;
    }
}
