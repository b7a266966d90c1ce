package com.zalnotra.live.model;

import com.taobao.taolive.sdk.business.comment.CommentGoodInfo;
import com.zalnotra.live.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of the live room's chat: a text, a follow notice or the users who just came in.
 */
public class ChatMessage {

    /**
     * TXT is the default, so a message made without setting a type is shown as a text.
     */
    public enum MessageType {
        TXT, FOLLOW, ENTER
    }

    public MessageType mType = MessageType.TXT;
    public long mMessageId;
    public long mTimestamp;
    public long mUserId;
    public String mUserNick;
    public String mContent;
    /** Colour resource the nick is drawn in. */
    public int mNickColor = R.color.live_chat_nick;
    /**
     * Starts empty rather than null, so an ENTER row can be filled without a check.
     */
    public ArrayList<UserAvatar> mEnterUsers = new ArrayList<>();
    /** A comment's render hints and the goods it mentions. */
    public HashMap<String, String> renders;
    public ArrayList<CommentGoodInfo> commodities;

    /** A text the user wrote, stamped now. */
    public static ChatMessage createConventionMessage(String userNick, String content) {
        ChatMessage message = new ChatMessage();
        message.mTimestamp = System.currentTimeMillis();
        // The id is the creation time in milliseconds, so two messages made in the same
        // millisecond share an id.
        message.mMessageId = message.mTimestamp;
        message.mUserNick = userNick;
        message.mContent = content;
        return message;
    }
}
