/*
 * Keeps one WebSocket connection to a URI with the nv-websocket-client library, tracks its state
 * in mConnectStatus and hands events to a single WebSocketListener. connect() opens the socket
 * asynchronously, and NVWebSocketListener then moves the state to CONNECT_SUCCESS, CONNECT_FAIL or
 * CONNECT_DISCONNECT. A disconnect event can schedule a new connect() ten seconds later through a
 * shared Timer until disconnect() drops the socket. Incoming text and the connected and error
 * callbacks reach the listener through handler, while onDisConnect is called straight from the
 * library's callback thread.
 */
package com.soldera.fanyi.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

public class WebSocketManager {

    //webSocket工厂
    public WebSocketFactory mWebSocketFactory;
    public WebSocket mWebSocket;
    //webSocket路径
    private String mUri;
    //帧队列大小
    private static final int FRAME_QUEUE_SIZE = 2;
    //连接超时
    private static final int DEFAULT_SOCKET_CONNECTTIMEOUT = 10 * 1000;
    //重连间隔
    private static final int DEFAULT_SOCKET_RECONNECTINTERVAL = 10 * 1000;
    //连接状态
    private ConnectStatus mConnectStatus = ConnectStatus.CONNECT_DISCONNECT;
    //重连Timer
    private Timer mReconnectTimer = new Timer();
    //重连Timer任务
    private TimerTask mReconnectTimerTask;
    //WebSocketListener回调
    public WebSocketListener mWebSocketListener;

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * manager, and that thread must have one. handleMessage casts obj to String because only
     * onTextMessage sends messages here.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != mWebSocketListener) {
                mWebSocketListener.onTextMessage((String ) msg.obj);
            }
        }
    };

    public WebSocketManager(String uri) {
        // Applies the default 10,000 ms connection timeout; the int constructor alone leaves mUri
        // null.
        this(DEFAULT_SOCKET_CONNECTTIMEOUT);
        mUri = uri;
    }

    public WebSocketManager(int timeout) {
        mWebSocketFactory = new WebSocketFactory()
                .setConnectionTimeout(timeout);
    }

    /**
     * Each call builds a new socket from mUri with a new NVWebSocketListener and replaces
     * mWebSocket. It returns once the handshake has started, not finished, and the outcome arrives
     * through the listener.
     */
    public void connect() {

        try {
            mWebSocket = mWebSocketFactory
                    .createSocket(mUri)

                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(new NVWebSocketListener())
                    .connectAsynchronously();
            // Status becomes CONNECTING only after the whole chain returns; if any call throws,
            // it becomes CONNECT_FAIL.
            setConnectStatus(ConnectStatus.CONNECTING);
        } catch (Exception e) {
            e.printStackTrace();
            setConnectStatus(ConnectStatus.CONNECT_FAIL);
        }
    }

    public void disconnect() {
        if (null != mWebSocket) {
            mWebSocket.disconnect();
            // Dropped, as is a pending reconnect below, so a socket closed on purpose stays closed.
            mWebSocket = null;
        }
        if (null != mReconnectTimerTask) {
            mReconnectTimerTask.cancel();
        }
        setConnectStatus(ConnectStatus.CONNECT_DISCONNECT);
    }

    /**
     * 重新连接
     */
    public void reconnect() {
        //如果mWebSocket==null不进行重连
        if (null == mWebSocket || mWebSocket.isOpen()) {
            return;
        }
        //当前处于连接中不进行重连
        if (getConnectStatus() != ConnectStatus.CONNECTING) {
            // Kept in mReconnectTimerTask so disconnect() can cancel it before it fires.
            mReconnectTimerTask = new TimerTask() {
                @Override
                public void run() {
                    connect();
                }
            };
            // Fires once, 10,000 ms later, on the Timer's own thread, so connect() then runs
            // there. For example, a server close at t=0 sets CONNECT_DISCONNECT, passes the check
            // above and brings a new connect() at about t=10 s.
            mReconnectTimer.schedule(mReconnectTimerTask, DEFAULT_SOCKET_RECONNECTINTERVAL);
        }
    }

    /**
     * 发送消息
     *
     * @param inputString 消息的字符串
     */
    public void sendMessage(Object inputString) {

        // Throws NullPointerException before connect(), after disconnect() or when inputString is
        // null.
        mWebSocket.sendText(inputString.toString());


    }

    /**
     * webSocket的连接回调
     */
    public class NVWebSocketListener extends WebSocketAdapter {

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mWebSocketListener) {
                        mWebSocketListener.onConnecteError(exception);
                    }
                }
            });
            // Status becomes CONNECT_FAIL here; this callback schedules no reconnect.
            setConnectStatus(ConnectStatus.CONNECT_FAIL);

        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            // Status is set on the library thread before the post, so the listener, running later
            // on the handler's thread, already sees CONNECT_SUCCESS.
            setConnectStatus(ConnectStatus.CONNECT_SUCCESS);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mWebSocketListener) {
                        mWebSocketListener.onConnected(headers);
                    }
                }
            });

        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            setConnectStatus(ConnectStatus.CONNECT_DISCONNECT);
            // Called directly on the library's thread, unlike the other listener callbacks, which
            // go through handler.
            if (null != mWebSocketListener) {
                mWebSocketListener.onDisConnect();
            }

            // Every onDisconnected event leads to reconnect(), which skips a socket that
            // disconnect() dropped.
            reconnect();

        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);

            // Text goes through sendMessage rather than post, landing in handleMessage on the
            // handler's thread.
            Message message = new Message();
            message.obj = text;
            handler.sendMessage(message);
        }
    }

    /**
     * socket状态枚举类
     */
    public enum ConnectStatus {
        //未连接
        CONNECT_DISCONNECT,
        //已连接
        CONNECT_SUCCESS,
        //连接失败
        CONNECT_FAIL,
        //链接中
        CONNECTING
    }

    /**
     * Only one listener is kept; a second call replaces the first, and null silences every
     * callback.
     */
    public void setWebSocketListener(WebSocketListener mSocketListener) {
        mWebSocketListener = mSocketListener;
    }

    /**
     * 设置WebSocketListener，用于接收消息
     */
    public interface WebSocketListener {

        void onConnected(Map<String, List<String>> headers);

        void onDisConnect();

        void onConnecteError(WebSocketException exception);

        void onTextMessage(String text);


    }

    /**
     * Public, so outside callers can change the state that reconnect() checks; setting CONNECTING
     * makes reconnect() skip scheduling.
     */
    public void setConnectStatus(ConnectStatus mConnectStatus) {
        this.mConnectStatus = mConnectStatus;
    }

    public ConnectStatus getConnectStatus() {
        return mConnectStatus;
    }


}
