/*
 * One shared instance owns one receiver, one sender and one push connection, so every screen that
 * subscribes feeds the same listener list. Subscribing registers the receiver for the business
 * code and then joins the topic as the user from userId; unsubscribing leaves it with the same id.
 * Push data arriving on the connection is parsed by decode into a typed message and handed to
 * c.dispatch. Send failures reported to the connection are routed to the receiver's listeners as
 * errors.
 */
package com.zalnotra.live.powermsg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.taobao.tao.messagekit.base.model.BaseConnection;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.powermsg.common.c;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The live room's power message channel: topic subscription, the receiver that fans messages out
 * to listeners, the sender, and the push connection that incoming data arrives on.
 */
public class PowerMessageService {

    public static final int BIZ_CODE_LIVE = 108;

    public interface SubscribeListener {
        void onSubscribeSuccess(int code, Map<String, Object> map, Object... objects);

        void onSubscribeFail(int code, Map<String, Object> map, Object... objects);
    }

    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to reach this
     * instance.
     */
    private static final PowerMessageService INSTANCE = new PowerMessageService();

    private final MessageReceiverImpl messageReceiver = new MessageReceiverImpl();
    private final Sender sender = new Sender();
    private final BaseConnection accsReceiverConnection = new AccsReceiverConnection();

    private PowerMessageService() {
    }

    public static PowerMessageService getInstance() {
        return INSTANCE;
    }

    public MessageReceiverImpl getMessageReceiver() {
        return messageReceiver;
    }

    public Sender getSender() {
        return sender;
    }

    public BaseConnection getAccsReceiverConnection() {
        return accsReceiverConnection;
    }

    /** Topics are joined as the buyer the seller streams as, else as the seller. */
    private static String userId() {
        LazLivePushSDKRuntime runtime = LazLivePushSDKRuntime.getInstance();
        String id = runtime.getBuyUserId();
        // The provider's id is consulted only when no buyer id is set; with neither, the empty
        // string is used.
        if (id == null && runtime.getILivePushProvider() != null) {
            id = runtime.getILivePushProvider().getUserId();
        }
        return id == null ? "" : id;
    }

    public void subscribeTopic(String topic, long timestamp, SubscribeListener listener) {
        subscribeTopic(BIZ_CODE_LIVE, topic, listener);
    }

    public void subscribeTopic(int bizCode, String topic, final SubscribeListener listener) {
        // Every subscribe call registers the shared receiver for this business code before the
        // subscribe request is made.
        c.registerDispatcher(bizCode, messageReceiver);
        c.subscribe(bizCode, topic, userId(), "", new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> result, Object... args) {
                // A null listener still subscribes; only the result is dropped.
                if (listener == null) {
                    return;
                }
                if (code == c.SUCCESS) {
                    listener.onSubscribeSuccess(code, result, args);
                } else {
                    listener.onSubscribeFail(code, result, args);
                }
            }
        });
    }

    public void unsubscribeTopic(String topic, SubscribeListener listener) {
        unsubscribeTopic(BIZ_CODE_LIVE, topic, listener);
    }

    public void unsubscribeTopic(int bizCode, String topic, final SubscribeListener listener) {
        c.unsubscribe(bizCode, topic, userId(), "", new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> result, Object... args) {
                // Leaving reports through the same two methods as joining, so a listener shared by
                // both cannot tell the results apart by method.
                if (listener != null && code == c.SUCCESS) {
                    listener.onSubscribeSuccess(code, result, args);
                } else if (listener != null) {
                    listener.onSubscribeFail(code, result, args);
                }
            }
        });
    }

    /**
     * Data pushed to the app: a JSON object with the message's bizCode, topic, type and from, its
     * payload as text under "data", and for the typed messages their fields (text, value,
     * onlineCount, totalCount, pageViewCount, addUsers).
     */
    static PowerMessage decode(byte[] bytes) {
        // The bytes are turned into UTF-8 text before JSON parsing.
        JSONObject json = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        int type = json.getIntValue("type");
        // type picks the class that fastjson fills: 101 text, 102 count, 103 join, and anything
        // else a plain PowerMessage. A missing type reads as 0 and so also gives the plain class.
        Class<? extends PowerMessage> clazz = type == 101 ? TextPowerMessage.class
                : type == 102 ? CountPowerMessage.class : type == 103 ? JoinPowerMessage.class : PowerMessage.class;
        String data = json.getString("data");
        // data is taken out before mapping and set afterwards as the UTF-8 bytes of its text, so
        // the JSON mapper never converts the payload itself.
        json.remove("data");
        PowerMessage message = JSON.toJavaObject(json, clazz);
        // Without a data key, the message's data field stays as the mapper left it.
        if (data != null) {
            message.data = data.getBytes(StandardCharsets.UTF_8);
        }
        return message;
    }

    private class AccsReceiverConnection extends BaseConnection {
        @Override
        public void onReceive(Received received) {
            // Received items with no data are skipped and never reach dispatch.
            if (received.data != null) {
                c.dispatch(decode(received.data));
            }
        }

        @Override
        public void onSendData(String dataId, String serviceId, int errorCode, Map<String, Object> extra) {
            // Only failed sends are reported; errorCode 0 counts as success. The dataId is passed
            // on as the error's object.
            if (errorCode != 0) {
                messageReceiver.onError(errorCode, dataId);
            }
        }
    }
}
