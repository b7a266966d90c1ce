// Stand-in for the maker's push-message SDK (outside code): the result of a call, 1000 meaning success.
package com.taobao.tao.powermsg.common;

import java.util.Map;

public interface IPowerMsgCallback {
    void onResult(int code, Map<String, Object> result, Object... args);
}
