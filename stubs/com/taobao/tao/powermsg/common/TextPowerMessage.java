// Stand-in for the maker's push-message SDK (outside code): a chat text on a topic (type 101).
package com.taobao.tao.powermsg.common;

import java.util.Map;

public class TextPowerMessage extends PowerMessage {
    public String text;
    public Map<String, String> value;
}
