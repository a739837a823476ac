/*
 * Sends a recorded PCM file to the iFlytek dictation WebSocket and reports the recognized text
 * once. onOpen streams the whole file as JSON frames, onMessage appends each returned word to
 * result until a message with status 2 arrives, and every failure path calls finish with null.
 * finish hands the outcome to the main thread, where done lets the listener hear only the first
 * result or error. Because result and done are never reset, one instance serves one session, and
 * file and lang must be set before the socket opens.
 */
package com.soldera.fanyi.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** iFlytek IAT (speech dictation) v2 WebSocket client: sends the PCM file, reports the text. */
public class WebIATWS extends WebSocketListener {

    private static final int FRAME_SIZE = 1280;

    /** Path of the recorded PCM file and the IAT language code (e.g. zh_cn). */
    public String file, lang;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder result = new StringBuilder();
    private OnResultListener listener;
    private boolean done;

    public interface OnResultListener {
        void onResult(String text);

        void onError();
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[FRAME_SIZE];
            int status = 0;
            int len;
            // Each chunk read becomes one frame and only the first has status 0; a 3000-byte file
            // goes out as 1280 bytes with status 0, then 1280 and 440 with status 1, then the
            // empty closing frame.
            while ((len = in.read(buffer)) != -1) {
                // copyOf trims the last, shorter chunk so bytes left in the buffer from the
                // previous read are not sent.
                webSocket.send(frame(status, Arrays.copyOf(buffer, len)).toString());
                status = 1;
            }
            if (status == 0) {
                // An empty recording still needs the first frame with the parameters.
                webSocket.send(frame(0, new byte[0]).toString());
            }
            // Status 2 with no audio tells the service the stream has ended.
            webSocket.send(frame(2, new byte[0]).toString());
        } catch (IOException e) {
            // A read error closes the socket and reports an error instead of waiting for an answer
            // that cannot come.
            webSocket.close(1000, null);
            finish(null);
        }
    }

    /** One audio frame; the first one also carries the app id and the recognition settings. */
    private JsonObject frame(int status, byte[] audio) {
        JsonObject frame = new JsonObject();
        if (status == 0) {
            JsonObject common = new JsonObject();
            common.addProperty("app_id", Constants.XUNFEI_APPID);
            JsonObject business = new JsonObject();
            business.addProperty("language", lang);
            business.addProperty("domain", "iat");
            business.addProperty("accent", "mandarin");
            frame.add("common", common);
            frame.add("business", business);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("format", "audio/L16;rate=16000");
        data.addProperty("encoding", "raw");
        data.addProperty("audio", Base64.getEncoder().encodeToString(audio));
        frame.add("data", data);
        return frame;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        // A non-zero code is a service error: the socket is closed and the error reported.
        if (message.get("code").getAsInt() != 0) {
            webSocket.close(1000, null);
            finish(null);
            return;
        }
        JsonObject data = message.getAsJsonObject("data");
        if (data == null) {
            return;
        }
        if (data.has("result")) {
            // Every candidate w of every word in ws is appended in order, so the text grows across
            // messages.
            JsonArray ws = data.getAsJsonObject("result").getAsJsonArray("ws");
            for (JsonElement word : ws) {
                for (JsonElement candidate : word.getAsJsonObject().getAsJsonArray("cw")) {
                    result.append(candidate.getAsJsonObject().get("w").getAsString());
                }
            }
        }
        // Status 2 marks the last result; the text gathered so far is reported as the whole
        // answer.
        if (data.get("status").getAsInt() == 2) {
            webSocket.close(1000, null);
            finish(result.toString());
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        finish(null);
    }

    /** Reports the text, or an error when it is null, once, on the main thread. */
    private void finish(String text) {
        // Posted to the main looper so done and the listener are touched on one thread; with no
        // listener the call returns without setting done, so a later call can still report.
        handler.post(() -> {
            if (done || listener == null) {
                return;
            }
            done = true;
            if (text == null) {
                listener.onError();
            } else {
                listener.onResult(text);
            }
        });
    }
}
