package com.gardelia.qiaoliantong.startup;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.MessageAlertManager;
import com.gardelia.qiaoliantong.event.ByteHolder;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import de.greenrobot.event.EventBus;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The long-lived chat connection: a WebSocket to the server's /ws, opened with the session of the
 * shared okhttp client. Each binary frame it receives is posted as a ByteHolder on the default
 * EventBus (PushDispatcher reads them); frames are one tag byte and a protobuf body.
 */
public class AppInitializer {

    public interface SendCallback {
        void onSent();

        void onError(Exception e);
    }

    private static WebSocket socket;

    public static synchronized void init() {
        if (socket != null) {
            return;
        }
        Request request = new Request.Builder()
                .url(AppConfig.BASE_URL.replaceFirst("^http", "ws") + "/ws")
                .build();
        socket = OkHttpUtils.getInstance().getOkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                MessageAlertManager.CONNECT_SERVER_CT = System.currentTimeMillis();
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                EventBus.getDefault().post(new ByteHolder(bytes.toByteArray()));
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                dropped(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                dropped(webSocket);
            }
        });
    }

    /**
     * Closes the connection, so that the next init() connects with the current session.
     */
    public static void reset() {
        shutdown();
    }

    public static synchronized void shutdown() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    public static void send(byte[] frame, SendCallback callback) {
        WebSocket webSocket;
        synchronized (AppInitializer.class) {
            init();
            webSocket = socket;
        }
        if (webSocket.send(ByteString.of(frame))) {
            if (callback != null) {
                callback.onSent();
            }
        } else if (callback != null) {
            callback.onError(new IOException("the chat connection is closed"));
        }
    }

    private static synchronized void dropped(WebSocket webSocket) {
        if (socket == webSocket) {
            socket = null;
        }
    }
}
