package com.taobao.weex.analyzer;

import java.util.Map;

/**
 * WebSocket client: connect with URL and headers, then send or close; EventListener receives open,
 * message, close and error callbacks.
 */
public interface IWebSocket {

    void connect(String url, Map<String, String> headers, EventListener listener);

    void send(String message);

    void close();

    interface EventListener {
        void onOpen();
        void onMessage(String message);
        void onClose(int code, String reason);
        void onError(Throwable e);
    }
}
