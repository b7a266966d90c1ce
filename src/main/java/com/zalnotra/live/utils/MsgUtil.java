package com.zalnotra.live.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.model.ChatMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;

/**
 * Reads the live room's power messages.
 */
public final class MsgUtil {

    private MsgUtil() {
    }

    /**
     * The "type" of a system message (e.g. endLiveVideo, liveVideoStreamBreak); null when the text
     * is no JSON object.
     */
    public static String parseLiveSystemMessageType(String message) {
        try {
            // Any exception while parsing gives null, as does a null parse result.
            JSONObject json = JSON.parseObject(message);
            return json == null ? null : json.getString("type");
        } catch (Exception e) {
            return null;
        }
    }

    /** The chat row of a text message. */
    public static ChatMessage parseTextMessage(TextPowerMessage message) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.mType = ChatMessage.MessageType.TXT;
        chatMessage.mTimestamp = message.timestamp;
        // A message id that is missing or not a number falls back to the timestamp. A user id that
        // is missing or not a number falls back to 0.
        chatMessage.mMessageId = parseLong(message.messageId, message.timestamp);
        chatMessage.mUserId = parseLong(message.userId, 0);
        // The sender's from field is what the chat shows as the nick.
        chatMessage.mUserNick = message.from;
        chatMessage.mContent = message.text;
        return chatMessage;
    }

    private static long parseLong(String value, long fallback) {
        // Null or empty gives the fallback, and so does text that is not a long.
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
