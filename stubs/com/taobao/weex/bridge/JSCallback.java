// Stand-in for the maker's JS page engine (outside code): the answer channel of a JS call.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
