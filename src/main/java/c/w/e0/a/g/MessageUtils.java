package c.w.e0.a.g;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.zalnotra.live.model.ChatMessage;

/**
 * Reads room messages: a chat text as a chat line, the "type" of a JSON system message, and
 * whether an interactive message is a task ("bizType" "task").
 */
public class MessageUtils {
    public static ChatMessage parseTextMessage(TextPowerMessage message) {
        ChatMessage chat = new ChatMessage();
        chat.mType = ChatMessage.MessageType.TXT;
        chat.mMessageId = message.timestamp;
        chat.mTimestamp = message.timestamp;
        chat.mUserNick = message.from;
        chat.mContent = message.text;
        if (!TextUtils.isEmpty(message.userId) && TextUtils.isDigitsOnly(message.userId)) {
            chat.mUserId = Long.parseLong(message.userId);
        }
        return chat;
    }

    public static String getSystemMessageType(String json) {
        JSONObject object = parse(json);
        return object == null ? null : object.getString("type");
    }

    public static boolean isTaskMessage(String json) {
        JSONObject object = parse(json);
        return object != null && "task".equals(object.getString("bizType"));
    }

    private static JSONObject parse(String json) {
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
