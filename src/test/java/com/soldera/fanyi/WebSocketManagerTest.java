/*
 * Runs a Java-WebSocket echo server on a free loopback port and drives WebSocketManager against it
 * through one scenario: connect, a message round trip, a server-side close that must lead to a
 * reconnect, and a deliberate disconnect that must not. The server counts openings and records the
 * text it receives. The listener records replies and checks that each callback runs on the main
 * looper.
 */
package com.soldera.fanyi;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.neovisionaries.ws.client.WebSocketException;
import com.soldera.fanyi.helper.WebSocketManager;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    @Test
    public void messagesArriveOnTheMainThreadAndADroppedSocketReconnects() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        List<String> sent = new CopyOnWriteArrayList<>();
        WebSocketServer echo = new WebSocketServer(new InetSocketAddress("localhost", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                connections.incrementAndGet();
            }

            public void onMessage(WebSocket conn, String message) {
                sent.add(message);
                conn.send("echo " + message);
                // The server sends its reply and then closes, so the drop comes from the server
                // side, which is what the reconnect steps below rely on.
                if (message.equals("bye")) {
                    conn.close();
                }
            }

            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            public void onError(WebSocket conn, Exception ex) {
            }

            public void onStart() {
            }
        };
        echo.start();
        // With port 0 the real port is known only once the server has bound, so the client URL is
        // built after getPort stops returning 0.
        Servers.waitFor(() -> echo.getPort() != 0);

        List<String> received = new CopyOnWriteArrayList<>();
        AtomicBoolean connected = new AtomicBoolean();
        WebSocketManager manager = new WebSocketManager("ws://localhost:" + echo.getPort());
        manager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
            public void onConnected(Map<String, List<String>> headers) {
                // A failing check here throws inside the callback rather than in the test thread,
                // but connected is then never set, so the wait on it below does not pass.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                connected.set(true);
            }

            public void onDisConnect() {
            }

            public void onConnecteError(WebSocketException exception) {
            }

            public void onTextMessage(String text) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                received.add(text);
            }
        });
        manager.connect();
        Servers.waitFor(connected::get);
        assertEquals(WebSocketManager.ConnectStatus.CONNECT_SUCCESS, manager.getConnectStatus());
        manager.sendMessage("hi");
        Servers.waitFor(() -> received.contains("echo hi"));
        // Exactly one message reached the server, so sendMessage delivered "hi" once.
        assertEquals(List.of("hi"), sent);

        manager.sendMessage("bye");
        // The three waits trace a reconnect in order: the manager first reports the drop, then the
        // server sees a second opening, then the status returns to CONNECT_SUCCESS.
        Servers.waitFor(() -> manager.getConnectStatus() == WebSocketManager.ConnectStatus.CONNECT_DISCONNECT);
        Servers.waitFor(() -> connections.get() == 2);
        Servers.waitFor(() -> manager.getConnectStatus() == WebSocketManager.ConnectStatus.CONNECT_SUCCESS);
        manager.disconnect();
        // Checked without waiting, so disconnect must set the status before it returns.
        assertEquals(WebSocketManager.ConnectStatus.CONNECT_DISCONNECT, manager.getConnectStatus());
        Thread.sleep(11000); // past the reconnect interval: a disconnect on purpose stays closed
        assertEquals(2, connections.get());
        echo.stop();
    }
}
