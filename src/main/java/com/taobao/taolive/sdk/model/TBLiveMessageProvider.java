/*
 * Keeps one provider subscribed to the chat room of topic mCCode on the push SDK, retries failed
 * joins, filters pushed messages and pulls recent chat history. Subscribe, unsubscribe, pull and
 * dispatch-error callbacks post to mHandler, created on demand as a WeakHandler, and handleMessage
 * turns them into listener events such as 1005, 1027, 1029 and 100000. The static sBindFilter
 * records which instance last entered each topic, so only that instance unsubscribes on exit.
 * start registers mDispatcher on the channel route when mChannel is set, otherwise on the default
 * route, and stop clears the same route.
 */
package com.taobao.taolive.sdk.model;

import android.os.Message;
import android.text.TextUtils;

import lib.live.sdk.base.adapter.LiveAdapterManager;
import lib.live.sdk.base.utils.LiveLogger;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.c;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.zalnotra.live.fans.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscribes to and leaves the chat room for topic mCCode through the push-message SDK. Results come
 * back as handler messages 1001 to 1004.
 */
public class TBLiveMessageProvider extends TBMessageProvider implements IEnterListener, ILeaveListener {
    public static final int MAX_RETRY_COUNT = 3;
    public static final int MSG_DISPATCH_ERROR = 1003;
    public static final int MSG_PULL_MESSAGE = 1004;
    public static final int MSG_SUBSCRIBE = 1001;
    public static final int MSG_UNSUBSCRIBE = 1002;
    public static final String TAG = "TBLiveMessageProvider";
    /**
     * Shared by all instances: maps a topic to the toString() of the provider that last entered
     * it. A newer provider entering the same topic takes ownership, so an older one leaving
     * afterwards does not unsubscribe it.
     */
    public static HashMap<String, String> sBindFilter = new HashMap<>();
    public String mCCode;
    public String mChannel;
    /**
     * Forwards each pushed message to dispatchPowerMessage; only error -3006 is acted on, by
     * posting MSG_DISPATCH_ERROR, and every other error is ignored.
     */
    public IPowerMsgDispatcher mDispatcher = new IPowerMsgDispatcher() {
        @Override
        public void onDispatch(PowerMessage powerMessage) {
            TBLiveMessageProvider.this.dispatchPowerMessage(powerMessage);
        }

        @Override
        public void onError(int i, Object obj) {
            if (i == -3006) {
                if (TBLiveMessageProvider.this.mHandler == null) {
                    TBLiveMessageProvider.this.mHandler = new WeakHandler(TBLiveMessageProvider.this);
                }
                TBLiveMessageProvider.this.mHandler.obtainMessage(MSG_DISPATCH_ERROR).sendToTarget();
            }
        }
    };
    public boolean mIsAnchor = false;
    /**
     * Counts retries of a failed leave, kept apart from mRetryCount so join and leave retries do
     * not share one budget.
     */
    public int mLeaveRetryCount = 0;
    public boolean mPaused = false;
    public int mRetryCount = 0;

    public TBLiveMessageProvider(String ccode, String channel, boolean paused, boolean isAnchor, TBMessageProvider.IMessageListener propertyListener) {
        super(ccode, paused, propertyListener);
        this.mCCode = ccode;
        this.mChannel = channel;
        this.mIsAnchor = isAnchor;
    }

    /**
     * 1000 is the only result treated as success; any other code takes the failure path, which may
     * retry.
     */
    private void handleEnterResult(int result) {
        if (result == 1000) {
            onEnterSuccess();
        } else {
            onEnterFail();
        }
    }

    private void handleLeaveResult(int result) {
        if (result == 1000) {
            onLeaveSuccess();
        } else {
            onLeaveFail();
        }
    }

    @Override
    public void enterChatRoom() {
        super.enterChatRoom();
        // Stays null when no login strategy is set, and is then passed on as is to the subscribe
        // call.
        String mTaoUser = null;
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            mTaoUser = loginStrategy.getNickName();
        }
        c.setSubscribeMode(108, this.mCCode, this.mIsAnchor ? 4 : 3);
        IPowerMsgCallback callback = new IPowerMsgCallback() {
            @Override
            public void onResult(int resultCode, Map<String, Object> map, Object... data) {
                LiveLogger.log(TBLiveMessageProvider.TAG, "subscribe onResult----- result = " + resultCode);
                // The handler may not exist yet when the SDK answers, so it is created here before
                // posting; the result code travels in arg1.
                if (TBLiveMessageProvider.this.mHandler == null) {
                    TBLiveMessageProvider.this.mHandler = new WeakHandler(TBLiveMessageProvider.this);
                }
                Message message = TBLiveMessageProvider.this.mHandler.obtainMessage(MSG_SUBSCRIBE);
                message.arg1 = resultCode;
                message.sendToTarget();
            }
        };
        // A non-empty channel picks the channel-scoped subscribe; unsubscribe and dispatcher
        // registration use the same test, so all three follow one route.
        if (!TextUtils.isEmpty(this.mChannel)) {
            c.subscribeWithChannel(108, this.mCCode, this.mChannel, mTaoUser, "", callback, new Object[0]);
        } else {
            c.subscribe(108, this.mCCode, mTaoUser, "", callback);
        }
        // Marks this instance as the topic's owner as soon as the request is sent, before its
        // result is known; a retry writes the same value again.
        sBindFilter.put(this.mCCode, toString());
    }

    @Override
    public void exitChatRoom() {
        super.exitChatRoom();
        // Only the instance recorded for this topic unsubscribes, and its entry is removed first;
        // any other instance just runs the base exit.
        if (toString().equals(sBindFilter.get(this.mCCode))) {
            sBindFilter.remove(this.mCCode);
            String mTaoUser = null;
            ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
            if (loginStrategy != null) {
                mTaoUser = loginStrategy.getNickName();
            }
            IPowerMsgCallback callback = new IPowerMsgCallback() {
                @Override
                public void onResult(int resultCode, Map<String, Object> map, Object... data) {
                    LiveLogger.log(TBLiveMessageProvider.TAG, "unSubscribe onResult----- result = " + resultCode);
                    if (TBLiveMessageProvider.this.mHandler == null) {
                        TBLiveMessageProvider.this.mHandler = new WeakHandler(TBLiveMessageProvider.this);
                    }
                    Message msg = TBLiveMessageProvider.this.mHandler.obtainMessage(MSG_UNSUBSCRIBE);
                    msg.arg1 = resultCode;
                    msg.sendToTarget();
                }
            };
            if (!TextUtils.isEmpty(this.mChannel)) {
                c.unSubscribeWithChannel(108, this.mCCode, this.mChannel, mTaoUser, "", callback);
            } else {
                c.unsubscribe(108, this.mCCode, mTaoUser, "", callback);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Subscribe and unsubscribe results go to the retry logic; a dispatch error becomes event
        // 1027 with no payload, and a pull result becomes event 1029 with the filtered list. The
        // base handler then sees every message, whatever its code.
        switch (msg.what) {
            case MSG_SUBSCRIBE:
                handleEnterResult(msg.arg1);
                break;
            case MSG_UNSUBSCRIBE:
                handleLeaveResult(msg.arg1);
                break;
            case MSG_DISPATCH_ERROR:
                if (this.mMessageListener != null) {
                    this.mMessageListener.onMessageReceived(1027, null);
                    break;
                }
                break;
            case MSG_PULL_MESSAGE:
                if (this.mMessageListener != null) {
                    this.mMessageListener.onMessageReceived(1029, msg.obj);
                    break;
                }
                break;
        }
        super.handleMessage(msg);
    }

    @Override
    public void handlePowerMessage(PowerMessage powerMessage) {
        LiveLogger.log(TAG, "handlePowerMessage---");
        // Drops a message whose topic is empty, differs from mCCode, or arrives while paused. Only
        // a topic mismatch is reported back with 502, and a matching message received while paused
        // is dropped silently; an empty topic is reported too unless mCCode holds the same value.
        if (TextUtils.isEmpty(powerMessage.topic) || !powerMessage.topic.equals(this.mCCode) || this.mPaused) {
            if (!TextUtils.equals(powerMessage.topic, this.mCCode)) {
                c.reportMessage(108, powerMessage, 502);
                return;
            }
            return;
        }
        super.handlePowerMessage(powerMessage);
    }

    @Override
    public void onEnterFail() {
        // Allows three retries after the first attempt, four subscribes in all: failures seen at
        // counts 0, 1 and 2 rejoin, and the failure seen at 3 logs a RetryFaild click event, sends
        // event 100000 and resets the count so a later failure starts with a fresh budget.
        int i = this.mRetryCount;
        if (i < 3) {
            this.mRetryCount = i + 1;
            enterChatRoom();
            return;
        }
        TBS.Adv.ctrlClicked(CT.Button, "RetryFaild", new String[0]);
        if (this.mMessageListener != null) {
            this.mMessageListener.onMessageReceived(100000, 0);
        }
        this.mRetryCount = 0;
    }

    @Override
    public void onEnterSuccess() {
        if (this.mMessageListener != null) {
            // A successful join is announced as event 1005 with payload 0.
            this.mMessageListener.onMessageReceived(1005, 0);
        }
    }

    @Override
    public void onLeaveFail() {
        // Up to three more exitChatRoom calls follow a failed leave, after which the counter
        // resets to zero.
        int i = this.mLeaveRetryCount;
        if (i < 3) {
            this.mLeaveRetryCount = i + 1;
            exitChatRoom();
            return;
        }
        this.mLeaveRetryCount = 0;
    }

    @Override
    public void onLeaveSuccess() {
    }

    /**
     * Requests recent history for the topic. The callback always posts MSG_PULL_MESSAGE, so the
     * listener receives event 1029 even when the data is missing or not a list, in which case the
     * list is empty.
     */
    public void pullChatMessage() {
        c.pullMessages(108, this.mCCode, 404, 0, 20, new IPowerMsgCallback() {
            @Override
            public void onResult(int resultCode, Map<String, Object> map, Object... data) {
                List<PowerMessage> messages;
                ArrayList<PowerMessage> powerMessages = new ArrayList<>();
                if (!(map == null || map.get("data") == null || !(map.get("data") instanceof List) || (messages = (List) map.get("data")) == null)) {
                    // Sorts the returned list in place by ascending timestamp, then keeps only
                    // type 101 messages in that order.
                    Collections.sort(messages, new TimestampComparator());
                    for (PowerMessage message2 : messages) {
                        if (message2.type == 101) {
                            powerMessages.add(message2);
                        }
                    }
                }
                if (TBLiveMessageProvider.this.mHandler == null) {
                    TBLiveMessageProvider.this.mHandler = new WeakHandler(TBLiveMessageProvider.this);
                }
                Message pullMsg = TBLiveMessageProvider.this.mHandler.obtainMessage(MSG_PULL_MESSAGE);
                pullMsg.obj = powerMessages;
                pullMsg.sendToTarget();
            }
        }, new Object[0]);
    }

    @Override
    public void start() {
        super.start();
        if (!TextUtils.isEmpty(this.mChannel)) {
            c.registerChannelDispatcher(108, this.mChannel, this.mDispatcher);
        } else {
            c.registerDispatcher(108, this.mDispatcher);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (!TextUtils.isEmpty(this.mChannel)) {
            c.registerChannelDispatcher(108, this.mChannel, (IPowerMsgDispatcher) null);
        } else {
            c.registerDispatcher(108, (IPowerMsgDispatcher) null);
        }
    }

    /**
     * Orders the pulled history by ascending timestamp.
     */
    public class TimestampComparator implements Comparator<PowerMessage> {
        private TimestampComparator() {
        }

        @Override
        public int compare(PowerMessage p1, PowerMessage p2) {
            return p1.timestamp < p2.timestamp ? -1 : 1;
        }
    }
}
