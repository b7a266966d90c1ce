// Stand-in for the maker's push-message SDK (outside code): its static entry under the obfuscated name the callers
// use (h = send a message, j = send a text, a = add to a topic's counters). There is no push server: topics live
// in this process. A topic's messages reach the dispatchers of its business code once this client subscribed it;
// joining sends the topic's audience (type 103), counting sends its counters (type 102), a text is type 101.
package com.taobao.tao.powermsg.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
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
    }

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

    private static void send(int bizCode, String topic, PowerMessage message) {
        message.bizCode = bizCode;
        message.topic = topic;
        if (message.timestamp == 0) {
            message.timestamp = System.currentTimeMillis();
        }
        if (message.messageId == null) {
            message.messageId = String.valueOf(ids.incrementAndGet());
        }
        boolean heard;
        synchronized (topics) {
            Topic t = topics.get(bizCode + "/" + topic);
            heard = t != null && t.subscribedHere;
        }
        if (heard) {
            dispatch(message);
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
        if (callback != null) {
            callback.onResult(code, new HashMap<String, Object>());
        }
    }
}
