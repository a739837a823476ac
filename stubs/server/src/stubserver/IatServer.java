/*
 * Stand-in for iFlytek IAT (the speech-dictation WebSocket API, v2): a WebSocket server over TLS on
 * localhost port 443 (key: PKCS12 keystore at property iat.keystore, password "changeit"). It
 * checks the HMAC-SHA256 signature of the URL as MianDuiMianActivity.buildSignedUrl makes it (key
 * and secret: properties xunfei.apikey and xunfei.apisecret) and refuses a bad one at the handshake; it takes the audio frames and, after
 * the last one, answers in the IAT result format.
 * It recognizes no speech: the "recognized" text is the received audio bytes read as UTF-8, with
 * NUL characters removed and trimmed.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class IatServer extends WebSocketServer {

    private static final Gson GSON = new Gson();

    private final Map<WebSocket, ByteArrayOutputStream> audio = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    private IatServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /** Starts on port 443 and waits until it listens. */
    public static IatServer launch() throws Exception {
        int port = 443;
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("iat.keystore", "target/iat-key.p12"))) {
            keys.load(in, password);
        }
        // The JDK's own TLS, whatever provider a test host (Robolectric: Conscrypt) put first.
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(factory.getKeyManagers(), null, null);
        IatServer server = new IatServer(port);
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        server.setReuseAddr(true);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS) || server.startError != null) {
            throw new IllegalStateException("IAT server did not start on port " + port, server.startError);
        }
        return server;
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
            ClientHandshake request) throws InvalidDataException {
        String error = checkSignature(request);
        if (error != null) {
            // Java-WebSocket answers a refused handshake with HTTP 404 (the real service: 401).
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, error);
        }
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    /** Null when the URL carries a valid signature of host, date and request line, else why not. */
    private static String checkSignature(ClientHandshake request) {
        try {
            URI uri = URI.create(request.getResourceDescriptor());
            Map<String, String> query = new HashMap<>();
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
            String host = request.getFieldValue("Host").replaceFirst(":\\d+$", "");
            String date = query.get("date");
            if (Duration.between(ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME),
                    ZonedDateTime.now()).abs().getSeconds() > 300) {
                return "date too far from now";
            }
            Map<String, String> auth = new HashMap<>();
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"")
                    .matcher(new String(Base64.getDecoder().decode(query.get("authorization")), UTF_8));
            while (m.find()) {
                auth.put(m.group(1), m.group(2));
            }
            if (!System.getProperty("xunfei.apikey", "").equals(auth.get("api_key"))
                    || !"hmac-sha256".equals(auth.get("algorithm"))
                    || !"host date request-line".equals(auth.get("headers"))) {
                return "bad authorization";
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("xunfei.apisecret", "").getBytes(UTF_8), "HmacSHA256"));
            String signed = "host: " + host + "\ndate: " + date + "\nGET " + uri.getPath() + " HTTP/1.1";
            byte[] expected = mac.doFinal(signed.getBytes(UTF_8));
            return MessageDigest.isEqual(expected, Base64.getDecoder().decode(auth.get("signature")))
                    ? null : "signature does not match";
        } catch (Exception e) {
            return "malformed authorization: " + e;
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        audio.put(conn, new ByteArrayOutputStream());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        String sid = "iat" + Integer.toHexString(conn.hashCode());
        if (frame.has("common") && !System.getProperty("xunfei.appid", "")
                .equals(frame.getAsJsonObject("common").get("app_id").getAsString())) {
            conn.send(GSON.toJson(Map.of("code", 10313, "message", "invalid app_id", "sid", sid)));
            conn.close(CloseFrame.NORMAL);
            return;
        }
        JsonObject data = frame.getAsJsonObject("data");
        byte[] bytes = Base64.getDecoder().decode(data.get("audio").getAsString());
        ByteArrayOutputStream received = audio.get(conn);
        received.write(bytes, 0, bytes.length);
        if (data.get("status").getAsInt() == 2) {
            // All text goes into a single word of a single result (sn 1, ls true), sent once after
            // the last frame, whereas the real service splits text into many words and can send
            // results while audio is still arriving.
            String text = new String(received.toByteArray(), UTF_8).replace("\0", "").trim();
            Map<String, Object> result = Map.of("sn", 1, "ls", true,
                    "ws", List.of(Map.of("cw", List.of(Map.of("w", text)))));
            conn.send(GSON.toJson(Map.of("code", 0, "message", "success", "sid", sid,
                    "data", Map.of("status", 2, "result", result))));
            conn.close(CloseFrame.NORMAL);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        audio.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
