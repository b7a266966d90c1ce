// Stand-in for the maker's web-socket SDK (outside code): one socket. States: 0 not connected, 1 connecting, 2 open,
// 3 closing, 4 closed.
package com.taobao.aws.api;

public interface IWebSocket {
    int STATE_IDLE = 0;
    int STATE_CONNECTING = 1;
    int STATE_OPEN = 2;
    int STATE_CLOSING = 3;
    int STATE_CLOSED = 4;

    int getConnState();

    boolean send(String text);

    void close();
}
