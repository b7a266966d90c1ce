// Stand-in for the maker's push-message SDK (outside code): the answers of topic queries, its counters (402)
// and its audience (403).
package com.taobao.tao.powermsg.common.protocol.sysData.nano;

public final class SysBizV1 {
    private SysBizV1() {
    }

    public static final class TopicStat {
        public long digNum;
        public long onlineNum;
        public long totalNum;
    }

    public static final class TopicUser {
        public User[] user;

        public static final class User {
            public String userId;
        }
    }
}
