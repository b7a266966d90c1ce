// Stand-in for the messaging kit (outside code): one connection requests are sent on.
package com.taobao.message.kit.network;

import java.util.Map;

public interface IConnectionAdapter {
    void asyncRequest(Map<String, Object> request, IResultListener listener);
}
