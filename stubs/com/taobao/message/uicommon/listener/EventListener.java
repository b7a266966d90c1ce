// Stand-in for the messaging kit's UI components (outside code): receives the events a component sends to its host.
package com.taobao.message.uicommon.listener;

import com.taobao.message.uicommon.model.Event;

public interface EventListener {
    void onEvent(Event event);
}
