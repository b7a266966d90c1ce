// Stand-in for the maker's push-message SDK (outside code): one message on a topic.
package com.taobao.tao.powermsg.common;

public class PowerMessage {
    public int bizCode;
    public String topic;
    public int type;
    public int qosLevel;
    public byte[] data;
    public String from;
    public String to;
    public String userId;
    public String messageId;
    public long timestamp;
    public String[] tags;
    public boolean sendFullTags;
    public boolean needAck;
}
