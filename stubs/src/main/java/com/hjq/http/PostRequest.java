// Stand-in for EasyHttp (com.hjq.http), written from the app's calls; see the class comment.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for EasyHttp's POST request: sends the api object's fields as a form to host + path over
 * OkHttp, retries failed connections, hands the response to the configured handler with the
 * listener's generic type, and delivers the result or the exception on the main thread while the
 * owner is alive.
 */
public final class PostRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner owner;
    private IRequestApi api;

    PostRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    public PostRequest api(IRequestApi api) {
        this.api = api;
        return this;
    }

    public PostRequest api(String path) {
        return api(() -> path);
    }

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        // Every non-static field that holds a value becomes a form field under its own name.
        // EasyHttp's annotations for renaming or ignoring a field are not read here.
        for (Class<?> c = api.getClass(); c != null && c != Object.class && !c.isSynthetic(); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(api);
                    if (value != null) {
                        params.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Map<String, String> headers = config.getHeaders();
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(api, params, headers);
        }
        FormBody.Builder body = new FormBody.Builder();
        params.forEach(body::add);
        Request.Builder builder = new Request.Builder().url(config.getServer().getHost() + api.getApi()).post(body.build());
        headers.forEach((key, value) -> builder.header(key, value == null ? "" : value));
        Request request = builder.build();
        if (config.isLogEnabled()) {
            Log.d("EasyHttp", request.url() + " " + params);
        }
        Call call = config.getClient().newCall(request);
        Type type = listenerType(listener);
        @SuppressWarnings("unchecked")
        OnHttpListener<Object> target = (OnHttpListener<Object>) listener;
        MAIN.post(() -> target.onStart(call));
        call.enqueue(new Callback() {
            private int retries = config.getRetryCount();

            @Override
            public void onFailure(Call failed, IOException e) {
                if (retries-- > 0) {
                    // The stub sends a failed call again at once, with no wait between tries.
                    // EasyHttp waits a configurable delay between retries.
                    failed.clone().enqueue(this);
                    return;
                }
                deliver(target, call, null, e);
            }

            @Override
            public void onResponse(Call done, Response response) {
                try (Response r = response) {
                    deliver(target, call, config.getHandler().requestSucceed(api, r, type), null);
                } catch (Exception e) {
                    deliver(target, call, null, e);
                }
            }
        });
    }

    private void deliver(OnHttpListener<Object> listener, Call call, Object result, Exception error) {
        MAIN.post(() -> {
            // Here a destroyed owner only drops the delivery, and the call itself still runs to
            // its end. EasyHttp cancels an owner's requests when that owner is destroyed.
            if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            if (error == null) {
                listener.onSucceed(result);
            } else {
                listener.onFail(error);
            }
            listener.onEnd(call);
        });
    }

    /** The type argument the listener gives OnHttpListener, found on its class or a superclass. */
    private static Type listenerType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            if (superType instanceof ParameterizedType
                    && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
