// Stand-in for the maker's web-socket SDK (outside code): told of a socket's opening, messages, failure and closing.
package com.taobao.aws.listener;

import anetwork.channel.Response;

import com.taobao.aws.api.IWebSocket;

public interface WebSocketListener {
    void onOpen(IWebSocket webSocket, Response response);

    void onMessage(IWebSocket webSocket, String data);

    void onMessage(IWebSocket webSocket, byte[] data);

    void onFailure(IWebSocket webSocket, Throwable t, Response response);

    void onClosing(IWebSocket webSocket, int code, String reason);

    void onClosed(IWebSocket webSocket, int code, String reason);
}
