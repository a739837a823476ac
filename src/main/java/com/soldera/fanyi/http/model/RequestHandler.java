/*
 * Turns each raw HTTP answer into the type the caller asked for, or into an exception. A non-2xx
 * status and JSON that does not parse both become IOExceptions with a localized message. An
 * HttpData whose code is not 200 becomes a ResultException carrying the parsed object.
 */
package com.soldera.fanyi.http.model;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.ResultException;
import com.soldera.fanyi.R;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses each answer into the listener's type; an HttpData whose code is not 200 becomes a
 * ResultException that carries it.
 */
public final class RequestHandler implements IRequestHandler {

    private final Application application;
    private final Gson gson = new Gson();

    public RequestHandler(Application application) {
        this.application = application;
    }

    @Override
    public Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception {
        // The status code is added to the message, so a 404 reads as the error text followed by
        // (404).
        if (!response.isSuccessful()) {
            throw new IOException(application.getString(R.string.http_response_error) + " (" + response.code() + ")");
        }
        Object result;
        try {
            // The body can be read only once; it is parsed straight into the requested type.
            result = gson.fromJson(response.body().string(), type);
        } catch (JsonParseException e) {
            throw new IOException(application.getString(R.string.http_data_explain_error), e);
        }
        // Only HttpData answers are checked; any other type is returned as parsed.
        if (result instanceof HttpData && ((HttpData<?>) result).getCode() != 200) {
            throw new ResultException(((HttpData<?>) result).getMessage(), result);
        }
        return result;
    }
}
