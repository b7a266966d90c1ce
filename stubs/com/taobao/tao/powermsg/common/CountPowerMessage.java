// Stand-in for the maker's push-message SDK (outside code): the topic's counters after an increment (type 102).
package com.taobao.tao.powermsg.common;

import java.util.Map;

public class CountPowerMessage extends PowerMessage {
    public Map<String, Long> value;
}
