// Stand-in for the messaging kit (outside code): the answer to a request, an HTTP-like status and the result.
package com.taobao.message.kit.network;

import java.util.Map;

public interface IResultListener {
    void onResult(int statusCode, Map<String, Object> resultMap);
}
