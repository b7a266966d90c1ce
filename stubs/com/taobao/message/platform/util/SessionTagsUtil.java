// Stand-in for the messaging kit (outside code): reads a conversation's tags from its session data, where the
// colour tag stands under "colorTag".
package com.taobao.message.platform.util;

import java.util.Map;

public final class SessionTagsUtil {
    private SessionTagsUtil() {
    }

    public static String geConversationTagColorBySessionData(Map<String, Object> sessionData) {
        Object tag = sessionData == null ? null : sessionData.get("colorTag");
        return tag == null ? null : tag.toString();
    }
}
