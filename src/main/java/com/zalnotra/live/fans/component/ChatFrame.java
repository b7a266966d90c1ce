/*
 * Shows viewer chat in a bottom-anchored RecyclerView that is fed by a polling loop, not directly
 * by incoming messages. The power-message listener stores each chat message sent by other users in
 * a sorted pool built with size 100 and keyed by message id. A WeakHandler then fires once a
 * second, pulls up to five messages from the pool starting at mStartMessageId, tags them and
 * appends them to the adapter. The loop starts when onCreateView inflates the list, stops on pause
 * and destroy, and restarts on resume only after the list exists.
 */
package com.zalnotra.live.fans.component;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.live.utils.MsgUtil;
import com.zalnotra.live.fans.utils.WeakHandler;

import com.zalnotra.live.R;
import com.zalnotra.live.fans.adapter.ChatListAdapter;
import com.zalnotra.live.fans.utils.CommentItemAnimator;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.taolive.sdk.model.SortedFixedSizeMap;
import com.zalnotra.live.model.ChatMessage;
import com.zalnotra.live.fans.utils.IHandler;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 用户留言组件（仅观众端）
 */
public class ChatFrame extends BaseFrame implements IHandler, MessageReceiverImpl.OnPowerMessageListener {

    public static final String TAG = "ChatFrame";
    /**
     * Poll message id, poll interval in milliseconds, and the most messages taken per poll.
     */
    public static final int MSG_GET_CHAT_MESSAGES = 1000;
    public static final int DEFAULT_GET_CHAT_MESSAGES_DELAY = 1000;
    public static final int DEFAULT_GET_CHAT_MESSAGES_COUNT = 5;

    public RecyclerView mMsgRecyclerView;
    public ChatListAdapter mAdapter;
    public Context mContext;
    /**
     * Id of the newest message already shown; each poll reads the pool from here and then moves it
     * to the last message returned.
     */
    public Long mStartMessageId = 0L;
    /**
     * Set only by onCreateView; until then addItem and addItems do nothing and onResume does not
     * start polling.
     */
    public boolean mIsAttatched = false;
    public WeakHandler mHandler = new WeakHandler(this);
    //消息数据：按消息id排序
    public SortedFixedSizeMap<Long, ChatMessage> msgs;
    //消息列表滑动状态
    public int mRecyclerViewState = RecyclerView.SCROLL_STATE_IDLE;

    public boolean mAlive = false;

    public ChatFrame(Context context) {
        super(context);
        mContext = context;
        // Keyed by message id, so messages that arrive out of order are still read back in id
        // order.
        msgs = new SortedFixedSizeMap<Long, ChatMessage>(100, new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                // Only the sign of the difference is returned, because a long cannot be returned
                // as an int; e.g. 7 vs 5 gives 2 and so returns 1.
                long val = o1 - o2;
                if (0 == val) {
                    return 0;
                }
                return val > 0 ? 1 : -1;
            }
        });
        //监听聊天数据
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }

    private ArrayList<ChatMessage> getMessages(long fromMessageId) {
        // Null when the pool is empty.
        ArrayList<ChatMessage> msgs = getMessagesFromPool(fromMessageId, DEFAULT_GET_CHAT_MESSAGES_COUNT);
        if (msgs != null && msgs.size() > 0) {
            for (ChatMessage msg : msgs) {
                // Content that starts with this fixed three-character prefix is shown as a follow
                // item; anything else, including empty content, is shown as plain text.
                if (!TextUtils.isEmpty(msg.mContent) && msg.mContent.startsWith("\u2042\u2230\u23c7")) {
                    msg.mType = ChatMessage.MessageType.FOLLOW;
                } else {
                    msg.mType = ChatMessage.MessageType.TXT;
                }
            }
            // Moves the read position to the last returned message so the next poll continues
            // after it; a null or empty result leaves it unchanged.
            mStartMessageId = msgs.get(msgs.size() - 1).mMessageId;
        }
        return msgs;
    }

    public ArrayList<ChatMessage> getMessagesFromPool(long fromMessageId, int count) {
        if (null != msgs && msgs.size() > 0) {
            return msgs.getFromOrder(fromMessageId, count);
        }
        return null;
    }

    /**
     * 添加消息
     *
     * @param message
     */
    public void addItem(ChatMessage message) {
        if (!mIsAttatched) {
            return;
        }
        if (null == mHandler) {
            mHandler = new WeakHandler(this);
        }
        // Drops any pending poll and schedules it a full second later, so a direct add delays the
        // next pool read instead of racing it.
        mHandler.removeCallbacksAndMessages(null);
        mAdapter.addItem(message);
        mHandler.sendEmptyMessageDelayed(MSG_GET_CHAT_MESSAGES, DEFAULT_GET_CHAT_MESSAGES_DELAY);
        if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            //列表未在滑动，直接滑动到底部
            mMsgRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }//添加消息

    /**
     * 添加消息
     *
     * @param messages
     */
    public void addItems(ArrayList<ChatMessage> messages) {
        if (!mIsAttatched) {
            return;
        }
        if (null == mHandler) {
            mHandler = new WeakHandler(this);
        }
        // Same poll rescheduling as addItem.
        mHandler.removeCallbacksAndMessages(null);
        mAdapter.addItems(messages);
        mHandler.sendEmptyMessageDelayed(MSG_GET_CHAT_MESSAGES, DEFAULT_GET_CHAT_MESSAGES_DELAY);
        if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            //列表未在滑动，直接滑动到底部
            mMsgRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * 将消息添加到列表
     *
     * @param messages 用户留言
     */
    private void onGetMessages(ArrayList<ChatMessage> messages) {
        // Unlike addItems, the poll schedule is left alone here, because handleMessage re-posts
        // itself.
        mAdapter.addItems(messages);
        if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            //列表未在滑动，直接滑动到底部
            mMsgRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * 是否为当前用户自己发送的消息
     *
     * @param message
     * @return
     */
    private boolean sendBySelf(ChatMessage message) {
        if (message == null) {
            return false;
        }

        // Compares the buyer id with the message's user id as a string; an empty buyer id never
        // matches, so no message is filtered out.
        String userId = LazLivePushSDKRuntime.getInstance().getBuyUserId();
        if (!TextUtils.isEmpty(userId) && userId.equals(String.valueOf(message.mUserId))) {
            return true;
        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_GET_CHAT_MESSAGES) {
            ArrayList<ChatMessage> messages = getMessages(mStartMessageId);
            if (messages != null && messages.size() > 0) {
                onGetMessages(messages);
            }
            // Re-posts on every tick, whether or not messages were found, so the loop keeps
            // running until its callbacks are removed.
            mHandler.sendEmptyMessageDelayed(MSG_GET_CHAT_MESSAGES, DEFAULT_GET_CHAT_MESSAGES_DELAY);
        }
    }

    @Override
    public void onMsgError(int what, Object msg) {

    }


    public void hide() {
        mMsgRecyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onCreateView(ViewStub viewStub) {
        if (null != viewStub) {
            viewStub.setLayoutResource(R.layout.taolive_frame_message);
            mMsgRecyclerView = (RecyclerView) viewStub.inflate();
            mAdapter = new ChatListAdapter(mContext);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            // Stacking from the end keeps the newest messages at the bottom even when the list is
            // short.
            layoutManager.setStackFromEnd(true);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mMsgRecyclerView.setLayoutManager(layoutManager);
            mMsgRecyclerView.setItemAnimator(new CommentItemAnimator());
            mMsgRecyclerView.setAdapter(mAdapter);
            mMsgRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mRecyclerViewState = newState;
                }
            });
            // Marked attached before the loop starts so that polls and direct adds can reach the
            // adapter.
            mIsAttatched = true;
            startLooper();
        }
    }

    @Override
    public void onDestroy() {
        // Stops receiving chat, stops the loop and detaches the list from its parent.
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mMsgRecyclerView) {
            ViewGroup parent = (ViewGroup) mMsgRecyclerView.getParent();
            if (null != parent) {
                parent.removeView(mMsgRecyclerView);
            }
        }
    }

    @Override
    public void onReceivePowerMessage(PowerMessage message) {
        //聊天数据
        if (message.type == 101) {
            ChatMessage chatMessage = MsgUtil.parseTextMessage((TextPowerMessage) message);
            if (!sendBySelf(chatMessage)) {
                // Stored only in the pool; it appears on screen at the next poll.
                msgs.putInOrder(chatMessage.mMessageId, chatMessage);
            }
        }
    }

    private void startLooper() {
        if (null == mHandler) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        // The first poll runs at once; later ones follow every second from handleMessage.
        mHandler.sendEmptyMessage(MSG_GET_CHAT_MESSAGES);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Stops the polling loop; the pool keeps filling while paused.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsAttatched) {
            startLooper();
        }
    }

    public void show() {
        mMsgRecyclerView.setVisibility(View.VISIBLE);
    }

    public void reset() {
        // The next poll reads the pool from id 0 again.
        mStartMessageId = 0L;
        mMsgRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.clear();
    }

    public void setOnTouchListener(View.OnTouchListener l) {
        mMsgRecyclerView.setOnTouchListener(l);
    }

}
