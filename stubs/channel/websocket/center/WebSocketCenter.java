// Stand-in for the maker's web-socket SDK (outside code): opens a web socket for a request, handed on to the served
// HTTP client's web sockets; the listener hears its events.
package channel.websocket.center;

import android.content.Context;

import anetwork.channel.Request;
import anetwork.channel.Response;

import com.taobao.aws.api.IWebSocket;
import com.taobao.aws.listener.WebSocketListener;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketCenter {
    private static final WebSocketCenter INSTANCE = new WebSocketCenter();

    public static WebSocketCenter getInstance() {
        return INSTANCE;
    }

    public IWebSocket createWebSocket(Context context, Request request, final WebSocketListener listener) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (request.getConnectTimeout() > 0) {
            builder.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getReadTimeout() > 0) {
            builder.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        okhttp3.Request.Builder http = new okhttp3.Request.Builder().url(request.getURI().toString());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            http.addHeader(header.getKey(), header.getValue());
        }
        final Socket socket = new Socket();
        socket.state = IWebSocket.STATE_CONNECTING;
        socket.webSocket = builder.build().newWebSocket(http.build(), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                socket.state = IWebSocket.STATE_OPEN;
                listener.onOpen(socket, new Response(response.code(), response.message(), null));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(socket, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onMessage(socket, bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                socket.state = IWebSocket.STATE_CLOSING;
                listener.onClosing(socket, code, reason);
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                socket.state = IWebSocket.STATE_CLOSED;
                listener.onClosed(socket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
                socket.state = IWebSocket.STATE_CLOSED;
                listener.onFailure(socket, t, new Response(response == null ? -1 : response.code(),
                        response == null ? null : response.message(), String.valueOf(t.getMessage())));
            }
        });
        return socket;
    }

    private static class Socket implements IWebSocket {
        volatile int state = STATE_IDLE;
        WebSocket webSocket;

        @Override
        public int getConnState() {
            return state;
        }

        @Override
        public boolean send(String text) {
            return webSocket.send(text);
        }

        @Override
        public void close() {
            state = STATE_CLOSING;
            webSocket.close(1000, "closed by the page");
        }
    }
}
