// Stand-in for the messaging kit (outside code): a connection that data arrives on and whose sends are answered.
package com.taobao.tao.messagekit.base.model;

import java.util.Map;

public abstract class BaseConnection {

    /** One piece of data that came in on a channel. */
    public static class Received {
        public final String dataId;
        public final int source;
        public final String tag;
        public final byte[] data;

        public Received(String dataId, int source, String tag, byte[] data) {
            this.dataId = dataId;
            this.source = source;
            this.tag = tag;
            this.data = data;
        }
    }

    public abstract void onReceive(Received received);

    public abstract void onSendData(String dataId, String serviceId, int errorCode, Map<String, Object> extra);
}
