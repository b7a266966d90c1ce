// Stand-in for the maker's push-message SDK (outside code): receives the messages of one business code.
package com.taobao.tao.powermsg.common;

public interface IPowerMsgDispatcher {
    void onDispatch(PowerMessage message);

    void onError(int code, Object obj);
}
