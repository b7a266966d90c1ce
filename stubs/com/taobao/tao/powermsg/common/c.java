// Stand-in for the maker's push-message SDK (outside code): its static entry under the obfuscated name the callers
// use (h = send a message, j = send a text, a = add to a topic's counters). There is no push server: topics live
// in this process. A topic's messages reach the dispatchers of its business code once this client subscribed it;
// joining sends the topic's audience (type 103), counting sends its counters (type 102), a text is type 101.
// A topic keeps its latest messages for pulls and answers queries of its counters (402) and audience (403);
// a channel subscription also reaches the dispatcher registered for that channel.
package com.taobao.tao.powermsg.common;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.powermsg.common.protocol.sysData.nano.SysBizV1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class c {
    public static final int SUCCESS = 1000;
    public static final int ERROR_INVALID_PARAM = -3001;

    private static final Map<Integer, IPowerMsgDispatcher> dispatchers = new ConcurrentHashMap<>();
    private static final Map<String, Topic> topics = new HashMap<>();
    private static final AtomicLong ids = new AtomicLong();

    private static final class Topic {
        final Set<String> online = new LinkedHashSet<>();
        final Set<String> everJoined = new LinkedHashSet<>();
        long pageViews;
        boolean subscribedHere;
        final Map<String, Long> counters = new LinkedHashMap<>();
        final List<PowerMessage> history = new ArrayList<>();
        final Set<String> channels = new LinkedHashSet<>();
        int subscribeMode;
    }

    private static final int HISTORY_SIZE = 100;
    private static final Map<String, IPowerMsgDispatcher> channelDispatchers = new ConcurrentHashMap<>();
    /** Messages reported back with their handling code (e.g. 502 for another topic's message). */
    public static final List<String> reports = new ArrayList<>();

    private c() {
    }

    public static void registerDispatcher(int bizCode, IPowerMsgDispatcher dispatcher) {
        if (dispatcher == null) {
            dispatchers.remove(bizCode);
        } else {
            dispatchers.put(bizCode, dispatcher);
        }
    }

    public static void subscribe(int bizCode, String topic, String from, String ext, IPowerMsgCallback callback) {
        if (topic == null || topic.isEmpty()) {
            result(callback, ERROR_INVALID_PARAM);
            return;
        }
        JoinPowerMessage join = new JoinPowerMessage();
        synchronized (topics) {
            Topic t = topic(bizCode, topic);
            t.subscribedHere = true;
            String user = from == null ? "" : from;
            t.online.add(user);
            t.everJoined.add(user);
            t.pageViews++;
            join.onlineCount = t.online.size();
            join.totalCount = t.everJoined.size();
            join.pageViewCount = t.pageViews;
            join.addUsers = new HashMap<>();
            join.addUsers.put(user, user);
        }
        result(callback, SUCCESS);
        join.type = 103;
        send(bizCode, topic, join);
    }

    public static void unsubscribe(int bizCode, String topic, String from, String ext, IPowerMsgCallback callback) {
        synchronized (topics) {
            Topic t = topics.get(bizCode + "/" + topic);
            if (t != null) {
                t.online.remove(from == null ? "" : from);
                t.subscribedHere = false;
            }
        }
        result(callback, SUCCESS);
    }

    public static void registerChannelDispatcher(int bizCode, String channel, IPowerMsgDispatcher dispatcher) {
        if (dispatcher == null) {
            channelDispatchers.remove(bizCode + "/" + channel);
        } else {
            channelDispatchers.put(bizCode + "/" + channel, dispatcher);
        }
    }

    public static void setSubscribeMode(int bizCode, String topic, int mode) {
        synchronized (topics) {
            topic(bizCode, topic).subscribeMode = mode;
        }
    }

    public static void subscribeWithChannel(int bizCode, String topic, String channel, String from, String ext,
                                            IPowerMsgCallback callback, Object... extra) {
        if (topic != null && !topic.isEmpty()) {
            synchronized (topics) {
                topic(bizCode, topic).channels.add(channel);
            }
        }
        subscribe(bizCode, topic, from, ext, callback);
    }

    public static void unSubscribeWithChannel(int bizCode, String topic, String channel, String from, String ext,
                                              IPowerMsgCallback callback) {
        synchronized (topics) {
            Topic t = topics.get(bizCode + "/" + topic);
            if (t != null) {
                t.channels.remove(channel);
            }
        }
        unsubscribe(bizCode, topic, from, ext, callback);
    }

    /** Answers type 402 with the topic's counters (SysBizV1.TopicStat) and 403 with a page of its audience. */
    public static void queryTopic(int bizCode, String topic, int type, int pageNum, int pageSize, IPowerMsgCallback callback) {
        Map<String, Object> result = new HashMap<>();
        synchronized (topics) {
            Topic t = topics.get(bizCode + "/" + topic);
            if (t == null) {
                resultWith(callback, ERROR_INVALID_PARAM, result);
                return;
            }
            if (type == 402) {
                SysBizV1.TopicStat stat = new SysBizV1.TopicStat();
                stat.digNum = t.counters.containsKey("dig") ? t.counters.get("dig") : 0L;
                stat.onlineNum = t.online.size();
                stat.totalNum = t.everJoined.size();
                result.put("data", stat);
            } else if (type == 403) {
                List<String> users = new ArrayList<>(t.online);
                int from = Math.min(users.size(), pageNum * pageSize);
                int to = pageSize > 0 ? Math.min(users.size(), from + pageSize) : users.size();
                SysBizV1.TopicUser topicUser = new SysBizV1.TopicUser();
                topicUser.user = new SysBizV1.TopicUser.User[to - from];
                for (int i = from; i < to; i++) {
                    topicUser.user[i - from] = new SysBizV1.TopicUser.User();
                    topicUser.user[i - from].userId = users.get(i);
                }
                result.put("data", topicUser);
            }
        }
        resultWith(callback, SUCCESS, result);
    }

    /** Hands back the topic's latest messages (at most count) as a List under "data". */
    public static void pullMessages(int bizCode, String topic, int type, int offset, int count, IPowerMsgCallback callback,
                                    Object... extra) {
        Map<String, Object> result = new HashMap<>();
        synchronized (topics) {
            Topic t = topics.get(bizCode + "/" + topic);
            List<PowerMessage> messages = new ArrayList<>();
            if (t != null) {
                int end = Math.max(0, t.history.size() - offset);
                messages.addAll(t.history.subList(Math.max(0, end - count), end));
            }
            result.put("data", messages);
        }
        resultWith(callback, SUCCESS, result);
    }

    public static void reportMessage(int bizCode, PowerMessage message, int code) {
        synchronized (reports) {
            reports.add(bizCode + "/" + message.topic + "/" + message.messageId + ":" + code);
        }
    }

    /** Sends a message to its topic. */
    public static void h(int bizCode, PowerMessage message, IPowerMsgCallback callback) {
        if (message == null || message.topic == null || message.topic.isEmpty()) {
            result(callback, ERROR_INVALID_PARAM);
            return;
        }
        send(bizCode, message.topic, message);
        result(callback, SUCCESS);
    }

    /** Sends a chat text to its topic. */
    public static void j(int bizCode, TextPowerMessage message, IPowerMsgCallback callback) {
        if (message != null) {
            message.type = 101;
        }
        h(bizCode, message, callback);
    }

    /** Adds to the topic's counters and sends their totals to the topic. */
    public static void a(int bizCode, String topic, Map<String, Double> counts, boolean needAck, IPowerMsgCallback callback) {
        if (topic == null || topic.isEmpty() || counts == null) {
            result(callback, ERROR_INVALID_PARAM);
            return;
        }
        CountPowerMessage count = new CountPowerMessage();
        synchronized (topics) {
            Topic t = topic(bizCode, topic);
            for (Map.Entry<String, Double> e : counts.entrySet()) {
                long old = t.counters.containsKey(e.getKey()) ? t.counters.get(e.getKey()) : 0L;
                t.counters.put(e.getKey(), old + (e.getValue() == null ? 0L : e.getValue().longValue()));
            }
            count.value = new HashMap<>(t.counters);
        }
        count.type = 102;
        send(bizCode, topic, count);
        result(callback, SUCCESS);
    }

    /** Hands a message that came in from the push channel to its business code's dispatcher. */
    public static void dispatch(final PowerMessage message) {
        final IPowerMsgDispatcher dispatcher = dispatchers.get(message.bizCode);
        if (dispatcher == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatcher.onDispatch(message);
            }
        });
    }

    private static void send(int bizCode, String topic, final PowerMessage message) {
        message.bizCode = bizCode;
        message.topic = topic;
        if (message.timestamp == 0) {
            message.timestamp = System.currentTimeMillis();
        }
        if (message.messageId == null) {
            message.messageId = String.valueOf(ids.incrementAndGet());
        }
        boolean heard;
        List<String> channels = new ArrayList<>();
        synchronized (topics) {
            Topic t = topic(bizCode, topic);
            heard = t.subscribedHere;
            channels.addAll(t.channels);
            t.history.add(message);
            if (t.history.size() > HISTORY_SIZE) {
                t.history.remove(0);
            }
        }
        if (heard) {
            dispatch(message);
            for (String channel : channels) {
                final IPowerMsgDispatcher dispatcher = channelDispatchers.get(bizCode + "/" + channel);
                if (dispatcher != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dispatcher.onDispatch(message);
                        }
                    });
                }
            }
        }
    }

    private static Topic topic(int bizCode, String topic) {
        String key = bizCode + "/" + topic;
        Topic t = topics.get(key);
        if (t == null) {
            t = new Topic();
            topics.put(key, t);
        }
        return t;
    }

    private static void result(IPowerMsgCallback callback, int code) {
        resultWith(callback, code, new HashMap<String, Object>());
    }

    private static void resultWith(IPowerMsgCallback callback, int code, Map<String, Object> result) {
        if (callback != null) {
            callback.onResult(code, result);
        }
    }
}
