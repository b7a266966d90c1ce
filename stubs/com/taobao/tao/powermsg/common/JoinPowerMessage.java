// Stand-in for the maker's push-message SDK (outside code): the topic's audience after someone joined (type 103).
package com.taobao.tao.powermsg.common;

import java.util.Map;

public class JoinPowerMessage extends PowerMessage {
    public int onlineCount;
    public int totalCount;
    public long pageViewCount;
    /** user id to nick of the users who just joined */
    public Map<String, String> addUsers;
}
