/*
 * Turns live-room traffic into typed callbacks on one IMessageListener and keeps a pool of chat
 * messages ordered by timestamp. Traffic arrives two ways: pushed PowerMessages go through
 * dispatchPowerMessage, and chat comments are fetched by repeated polling. Both paths go through
 * mHandler, which calls back into handleMessage: MSG_POWER_MSG is passed to handlePowerMessage,
 * and MSG_GET_NEW_MESSAGE starts a comment fetch whose reply is handled by mNewMessageListener.
 * Polling runs only after startGetNewMessage or resumeGetNewMessage has set mGettingNewMessage,
 * and each reply schedules the next fetch. The listener, the pagination context and the message
 * pool are shared by both paths.
 */
package com.taobao.taolive.sdk.model;

import android.os.Message;
import android.text.TextUtils;

import c.w.e0.a.d.b.CommentBusiness;
import c.w.e0.a.g.DelayConfig;
import c.w.e0.a.g.MessageUtils;

import lib.live.sdk.base.adapter.LiveAdapterManager;
import lib.live.sdk.base.utils.LiveItemConverter;
import lib.live.sdk.base.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.comment.Comment;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponse;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponseData;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.model.common.AuctionSliceItem;
import com.taobao.taolive.sdk.model.common.LiveItem;
import com.zalnotra.live.model.UserAvatar;
import com.taobao.taolive.sdk.model.message.BarrageMessage;
import com.taobao.taolive.sdk.model.message.BiffMessage;
import com.zalnotra.live.model.ChatMessage;
import com.taobao.taolive.sdk.model.message.LiveEndMessage;
import com.taobao.taolive.sdk.model.message.LiveGiftMessage;
import com.taobao.taolive.sdk.model.message.LiveInteractiveMessage;
import com.taobao.taolive.sdk.model.message.LiveSystemMessage;
import com.zalnotra.live.powermsg.TBLiveMessage;
import com.taobao.taolive.sdk.model.message.TBTVProgramMessage;
import com.taobao.taolive.sdk.model.message.TaskRewardMessage;
import com.zalnotra.live.fans.utils.ActionUtils;
import com.zalnotra.live.fans.utils.IHandler;
import com.zalnotra.live.fans.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Comparator;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Owns the listener, the polling state and the chat pool. It implements IHandler so the
 * WeakHandler built with this instance can hand queued messages back to handleMessage.
 */
public class TBMessageProvider implements IHandler {

        public static final String TAG = "TBMessageProvider";
        /**
         * Default gap between comment polls, in milliseconds, because it is passed to
         * sendEmptyMessageDelayed. A nonzero delay returned by the server replaces it.
         */
        public static final int DEFAULT_DELAY_TIME = 5000;
        /**
         * Handler "what" codes are separate from the MSG_TYPE_* listener codes, so MSG_POWER_MSG
         * and MSG_TYPE_TXT can both be 1000 without a clash.
         */
        public static final int MSG_GET_NEW_MESSAGE =  10000;
        public static final int MSG_POWER_MSG = 1000;

        /**
         * The MSG_TYPE_* values are the type codes handed to IMessageListener.onMessageReceived.
         * handlePowerMessage maps each wire type number onto one of them.
         */
        public static final int MSG_TYPE_TXT = 1000; //文本消息
        public static final int MSG_TYPE_PRODUCT = 1001; //商品消息
        public static final int MSG_TYPE_FAVOR = 1002; //点赞消息
        public static final int MSG_TYPE_USER_UPDATE = 1003; //用户列表更新消息
        public static final int MSG_TYPE_LIVE_END = 1004; //直播结束消息
        public static final int MSG_TYPE_ENTER_SUCCESS = 1005; //对方进入直播间消息
        public static final int MSG_TYPE_ANCHOR_LEAVE = 1006; //主播离开消息
        public static final int MSG_TYPE_ANCHOR_BACK = 1007; //主播回来消息
        public static final int MSG_TYPE_GIFT = 1008; //打赏礼物消息
        public static final int MSG_TYPE_PRODUCT_LIST = 1009; //商品推荐消息
        public static final int MSG_TYPE_CLOSE_SHOWCASE = 1010; //关闭推荐的商品
        public static final int MSG_TYPE_TRADE_SHOW = 1011; //当前直播卖家交易量消息
        public static final int MSG_TYPE_GET_USERS = 1012; //用户列表请求消息
        public static final int MSG_TYPE_GET_ROOM_INFO = 1013; //主播主动请求直播间信息消息
        public static final int MSG_TYPE_INTERACTIVE = 1014; //interactive互动消息
        public static final int MSG_TYPE_SYSTEM_BROADCAST = 1015; //系统广播消息
        public static final int MSG_TYPE_ACTOR_SWITCH = 1016; //主播视频流切换消息
        public static final int MSG_TYPE_PLAYER_SWITCH = 1017; //播放器切换消息
        public static final int MSG_TYPE_DEFAULT = 1018; //默认消息
        public static final int MSG_TYPE_ANCHOR_BROADCAST = 1019; //主播发起的播放器广播
        public static final int MSG_TYPE_LINK_LIVE = 1020; //连麦消息
        public static final int MSG_TYPE_BARRAGE = 1021; //弹幕消息
        public static final int MSG_TYPE_BIFF = 1022; //飘屏消息
        public static final int MSG_TYPE_NOTICE_MSG = 1023;//提醒消息
        public static final int MSG_TYPE_H265_MSG = 1024;//高清消息
        public static final int MSG_TYPE_NINE_GRID_MSG = 1025;//九宫格消息
        public static final int MSG_TYPE_PLAY_ERROR_MSG = 1026;//播放错误消息
        public static final int MSG_TYPE_DISPATCH_ERROR = 1027; //直播消息发送错误
        public static final int MSG_TYPE_LINKLIVE_GAME = 1028; //连麦游戏消息
        public static final int MSG_TYPE_PULL_MESSAGE = 1029; //拉动消息
        public static final int MSG_TYPE_END_EDIT_ITEM = 1030;//编辑商品建议消息
        public static final int MSG_TYPE_SLICE_GOODS = 1031;//搭配分享推荐商品
        public static final int MSG_TYPE_SLICE_GOODS_FOR_WEEX = 1032;//搭配分享推荐商品, 给weex用的 没有其他的业务作用
        public static final int MSG_TYPE_UPDATE_BROADCASTER_SCORE = 1033;//更新本场热度
        public static final int MSG_TYPE_ADDVOTE = 1034;//点赞
        public static final int MSG_TYPE_VR_SWITCH_SCENE = 1035;//vr切换场景
        public static final int MSG_TYPE_MEDIA_PLATFORM = 1036;//外链
        public static final int MSG_TYPE_BROADCAST_MSG = 1037;//广播消息
        public static final int MSG_TYPE_VIDEO_HIGHLIGHTS_MSG = 1038;//视频锚点, 高光
        public static final int MSG_TYPE_ROOM_SWITCH = 1039; //直播间切换消息
        public static final int MSG_TYPE_USER_LEVEL_ENTER = 1040; //用户等级
        public static final int MSG_TYPE_UPDATE_SKIN = 1041; //更新换肤
        public static final int MSG_TYPE_UPDATE_SKIN_4_FRAME = 1042; //更新换肤 帧动画
        public static final int MSG_TYPE_TASK_REWARD = 1043; //任务奖励
        public static final int MSG_TYPE_AVATOR_SAID = 1044; //主播说
        public static final int MSG_TYPE_OWNER_SAID = 1045; //观众说
        public static final int MSG_TYPE_SYSTEM_SAID = 1046; //系统说
        public static final int MSG_TYPE_INTERACT_SPRITE = 1047; //互动ICON IM消息
        public static final int MSG_TYPE_FOLLOW = 1049; //关注消息
        public static final int MSG_TYPE_BUBBLE_MESSAGE = 1048; //气泡消息
        public static final int MSG_TYPE_CHAT_AI_MESSAGE = 1050; //聊天AI
        public static final int MSG_TYPE_FANS_LEVEL_UPGRADE = 1051; //粉丝升级
        public static final int MSG_TYPE_MEDIA_PLATFORM_NORMAL = 1052; //媒体平台下发的当前用户所获经验值、经验值等级及经验值进度等值
        public static final int MSG_TYPE_MEDIA_PLATFORM_LEVEL = 1053; //媒体平台下发的当前用户经验值等级进行变更
        public static final int MSG_TYPE_TASK_INTERACTIVE_MSG = 1055; //任务互动消息
        public static final int MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO = 1056; //人工商详介绍推送

        public static final int MSG_TYPE_ENTER_FAIL = 100000; //进入直播间失败消息
        /**
         * The raw JSON of every 10001 message is delivered under this code before any more
         * specific system type.
         */
        public static final int MSG_TYPE_SYSTEM = 100;
        public static final int MSG_TYPE_SYSTEM_STUDIO = 101;
        public static final int MSG_TYPE_USER_UPDATE_ITEM = 102;

        /**
         * Topic of the room, used for comment fetches and in log lines.
         */
        public String mTopic;
        /**
         * Pagination token for comment fetches. The empty string marks the first page, which
         * changes how the current user's own comments are filtered in onSuccess.
         */
        public String mLastContext = "";
        /**
         * Delay before the next poll. It starts at DEFAULT_DELAY_TIME and is replaced by any
         * nonzero delay the server returns, so it persists across later polls.
         */
        public long mMsgDelayTime = DEFAULT_DELAY_TIME;
        /**
         * When true, chat comes from polling. Pushed text messages are then neither pooled nor
         * forwarded to the listener.
         */
        public boolean mUseComments = false;
        /**
         * Created lazily on the first MSG_GET_NEW_MESSAGE and reused for every later fetch.
         */
        public CommentBusiness mTBLiveCommentBusiness = null;
        /**
         * Created lazily by whichever of startGetNewMessage, getNextNewMessage or
         * dispatchPowerMessage runs first.
         */
        public WeakHandler mHandler = null;
        /**
         * Gate for the polling loop. It is volatile so a write in stop/pause is seen by code
         * reading it on another thread, such as a network callback.
         */
        private volatile boolean mGettingNewMessage = false;

        /**
         * Chat pool keyed by message timestamp, built with size argument 100 and a comparator.
         * Comments with the same timestamp map to the same key.
         */
        public SortedFixedSizeMap<Long, ChatMessage> msgs = new SortedFixedSizeMap<Long, ChatMessage>(100, new Comparator<Long>() {

                @Override
                public int compare(Long lhs, Long rhs) {
                        // Turns the difference into -1, 0 or 1 for the sort order. For example,
                        // compare(5, 3) gives 2 and returns 1, and compare(3, 5) gives -2 and
                        // returns -1.
                        long result = lhs - rhs;
                        return 0 == result ? 0 : (result > 0 ? 1 : -1);
                }
        });
        /**
         * Receiver for every decoded message. Each dispatch checks it for null, so clearing it
         * silences delivery without stopping the loops.
         */
        public IMessageListener mMessageListener;

        /**
         * Does nothing. Polling starts only through startGetNewMessage.
         */
        public void start(){}

        /**
         * Callback contract: the int is a MSG_TYPE_* code, and the Object's class depends on that
         * code as decided in handlePowerMessage.
         */
        public interface IMessageListener {
                /**
                 *
                 * @param type 消息类型
                 * @param msg 文本消息，则msg为TextPowerMessage;
                 *             系统消息，则msg为String；
                 *             主播离开&恢复消息，则msg为空;
                 *             礼物消息，则msg为LiveGiftMessage.
                 *             连麦消息，则msg为String.
                 *             弹幕消息，则msg为BarrageMessage.
                 *             商品推荐消息，则msg为ShareGoodsListMsg
                 *             飘屏消息，则msg为BiffMessage.
                 *             通知临时消息，则msg为PowerMessage.
                 *             高清消息, 则msg为LiveSystemMessage
                 */
                void onMessageReceived(int type, Object msg);
        }

        /**
         * Same as the three-argument form with useComments false, so pushed text messages feed the
         * pool and the listener.
         */
        public TBMessageProvider(String topic, IMessageListener listener) {
                this(topic, false, listener);
        }

        /**
         * Stores the settings only. No handler is created and no fetch starts until a start or
         * dispatch method runs.
         */
        public TBMessageProvider(String topic, boolean useComments, IMessageListener listener) {
                mTopic = topic;
                mUseComments = useComments;
                mMessageListener = listener;
        }

        public void setMessageListener(IMessageListener listener) {
                mMessageListener = listener;
        }

        /**
         * Detaches the listener and empties the pool. The polling flag and any queued handler
         * messages are left as they were.
         */
        public void stop() {
                mMessageListener = null;
                msgs.clear();
        }

        /**
         * Reschedules the single pending poll. It returns at once if polling has been stopped or
         * paused, which ends the loop after a reply.
         */
        private void getNextNewMessage(long timeDelay) {
                if (!mGettingNewMessage) {
                        return;
                }
                // A reply callback can be the first code to need the handler, so it is created
                // here if missing.
                if (mHandler == null) {
                        mHandler = new WeakHandler(this);
                }

                // Removing before posting keeps at most one MSG_GET_NEW_MESSAGE queued, so
                // overlapping replies cannot pile up duplicate polls.
                mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
                mHandler.sendEmptyMessageDelayed(MSG_GET_NEW_MESSAGE, timeDelay);
        }

        /**
         * Receives each comment-fetch result. On every path except a stopped or paused loop, it
         * schedules the next poll.
         */
        public IRemoteBaseListener mNewMessageListener = new IRemoteBaseListener() {

                @Override
                public void onSuccess(int requestType, MtopResponse response, BaseOutDo info, Object businessObj) {
                        // A reply that arrives after stopGetNewMessage or pauseGetNewMessage is
                        // dropped here and does not restart the loop.
                        if (!mGettingNewMessage) {
                                return;
                        }
                        // A missing response, body or output object counts as an error, which logs
                        // and retries after mMsgDelayTime.
                        if (response == null || response.getBytedata() == null || info == null) {
                                onError(requestType, response, businessObj);
                                return;
                        }

                        // info must be a TBLiveCommentResponse. Any other BaseOutDo subtype would
                        // throw ClassCastException at this cast.
                        TBLiveCommentResponseData liveCommentResponseData = ((TBLiveCommentResponse) info).getData();

                        if (liveCommentResponseData != null) {
                                if (liveCommentResponseData.comments != null && liveCommentResponseData.comments.size() > 0){
                                        for (Comment comment : liveCommentResponseData.comments) {
                                                // The login strategy is looked up again for each
                                                // comment, so an empty or missing login id keeps
                                                // every comment.
                                                ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
                                                String userId = "";
                                                if (loginStrategy != null) {
                                                        userId = loginStrategy.getUserId();
                                                }
                                                // A comment is pooled if no user is logged in, if
                                                // someone else posted it, or if this is the first
                                                // page. For example, with user "42" and publisherId
                                                // 42, the comment is kept when mLastContext is ""
                                                // and skipped when it is "abc". mLastContext is
                                                // updated only after the loop, so the whole first
                                                // page passes this test.
                                                if (TextUtils.isEmpty(userId) || !userId.equals("" + comment.publisherId) || mLastContext.equals("")) {
                                                        ChatMessage chatMessage = new ChatMessage();
                                                        // The comment's timestamp is used as both the
                                                        // message id and the pool key.
                                                        chatMessage.mMessageId = comment.timestamp;
                                                        chatMessage.mUserNick = comment.publisherNick;
                                                        chatMessage.mTimestamp = comment.timestamp;
                                                        chatMessage.mContent = comment.content;
                                                        chatMessage.mUserId = comment.publisherId;
                                                        chatMessage.renders = comment.renders;
                                                        chatMessage.commodities = comment.commodities;
                                                        // Comments are merged into the same ordered pool
                                                        // that pushed text messages fill when mUseComments
                                                        // is false.
                                                        msgs.putInOrder(chatMessage.mTimestamp, chatMessage);
                                                }
                                        }
                                }
                                // An empty token keeps the old context, so the next fetch repeats
                                // the previous page position.
                                if (!TextUtils.isEmpty(liveCommentResponseData.paginationContext)) {
                                        mLastContext = liveCommentResponseData.paginationContext;
                                }
                                // A zero delay means the current interval is kept. For example, a
                                // reply with delay 3000 sets the next gap and every later one to
                                // 3000 ms until another nonzero value arrives.
                                if (liveCommentResponseData.delay != 0) {
                                        mMsgDelayTime = liveCommentResponseData.delay;
                                }
                                // The next poll is scheduled after the pool and context are
                                // updated, so the next fetch uses the new context.
                                getNextNewMessage(mMsgDelayTime);
                        } else {
                                // A reply without data still keeps the loop alive with the current
                                // delay.
                                getNextNewMessage(mMsgDelayTime);
                        }
                }

                // Treated the same as a business error: log and retry.
                @Override
                public void onSystemError(int requestType, MtopResponse response, Object businessObj) {
                        onError(requestType, response, businessObj);
                }

                @Override
                public void onError(int requestType, MtopResponse response, Object businessObj) {
                        // The error body is logged as text, decoded with the platform default
                        // charset.
                        if (response != null && response.getBytedata() != null) {
                                LogUtils.error(TAG, "" + new String(response.getBytedata()));
                        }
                        // Errors never end polling. The loop retries every mMsgDelayTime until it
                        // is stopped or paused.
                        getNextNewMessage(mMsgDelayTime);
                }
        };

        /**
         * Only empties the pool. Polling is started separately by startGetNewMessage.
         */
        public  void enterChatRoom() {
                msgs.clear();
        }

        /**
         * Ends polling and clears its state, then stops the comment business if one was created.
         */
        public  void exitChatRoom() {
                stopGetNewMessage();
                if (mTBLiveCommentBusiness != null) mTBLiveCommentBusiness.stop();
        }

        /**
         * Reads up to getCount pooled messages relative to lastMessageId, using the pool's own
         * ordering.
         */
        public ArrayList<ChatMessage> getMessagesFromPool(long lastMessageId, int getCount) {
                if (msgs != null && msgs.size() > 0) {
                        return msgs.getFromOrder(lastMessageId, getCount);
                }
                // An empty pool gives null, not an empty list, so callers must check for null.
                return null;
        }

        /**
         * Receives the two codes this class posts to mHandler. Other codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                        case MSG_POWER_MSG:
                                handlePowerMessage((PowerMessage) msg.obj);
                                break;
                        case MSG_GET_NEW_MESSAGE:
                                LogUtils.debug(TAG, "getNewMessage handler:" + mTopic);
                                // The business is built once with mNewMessageListener, so every
                                // fetch result comes back through that listener.
                                if (mTBLiveCommentBusiness == null) {
                                        mTBLiveCommentBusiness = new CommentBusiness(mNewMessageListener);
                                }
                                // Uses the current pagination context, which is "" on the first
                                // fetch after startGetNewMessage.
                                mTBLiveCommentBusiness.fetchComments(mTopic, mLastContext);
                                break;
                }
        }

        /**
         * Entry point for pushed messages. Each one is queued on mHandler rather than handled
         * inline, so handlePowerMessage always runs on the handler's thread.
         */
        public void  dispatchPowerMessage(PowerMessage message) {
                LogUtils.debug("TBLive", "dispatchPowerMessage  time = " + System.currentTimeMillis());
                if (message == null) {
                        return;
                }
                if (mHandler == null) {
                        mHandler = new WeakHandler(this);
                }
                // The PowerMessage rides in msg.obj and is cast back in handleMessage.
                Message msg = mHandler.obtainMessage(MSG_POWER_MSG);
                msg.obj = message;
                // Selected types wait DelayConfig.getDelaySeconds() seconds, converted to ms. For
                // example, 3 seconds becomes 3000 ms. Messages without a delay that are queued
                // later can therefore be handled before a delayed one.
                if (needDelay(message)) {
                        int delay = DelayConfig.getDelaySeconds();
                        mHandler.sendMessageDelayed(msg, delay * 1000);
                } else {
                        mHandler.sendMessage(msg);
                }
        }

        /**
         * Maps the wire type number to a listener code and payload. Some types also update the
         * chat pool or produce two callbacks.
         */
        public void handlePowerMessage(final PowerMessage message) {
                LogUtils.debug(TAG, "handlePowerMessage---type " + message.type);
                try {
                        switch (message.type) {
                                case 101:// 公屏消息
                                        LogUtils.debug(TAG, "onDispatch  textMessage data = " + ((TextPowerMessage) message).text);
                                        // The parsed ChatMessage is used only for the self check
                                        // and for the pool. The listener receives the original
                                        // TextPowerMessage.
                                        ChatMessage msg = MessageUtils.parseTextMessage((TextPowerMessage) message);

                                        // Text is pooled only when someone else sent it and
                                        // polling is not the chat source. The key is the push
                                        // timestamp, not a field of the parsed message.
                                        if (!sendBySelf(msg) && !mUseComments) {//非自己的消息则放入消息池
                                                msgs.putInOrder(message.timestamp, msg);
                                        }
                                        // In comments mode, pushed text is not forwarded, so the
                                        // listener sees chat only from the pool.
                                        if (mMessageListener != null && !mUseComments) mMessageListener.onMessageReceived(MSG_TYPE_TXT, (TextPowerMessage) message);
                                        break;

                                // Join messages of this type are accepted and ignored.
                                case 103:// 进入直播间消息
                                        if (message instanceof JoinPowerMessage) {
                                        }
                                        break;

                                // Every system message first goes out raw as MSG_TYPE_SYSTEM. A
                                // known subtype then causes a second callback with a parsed
                                // object.
                                case 10001:// 系统消息
                                        String systemMsg = new String(message.data);
                                        LogUtils.debug(TAG, "onDispatch  systemMsg data = " + systemMsg);
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM, systemMsg);

                                        // The subtype is read from the JSON by MessageUtils.
                                        // Unknown subtypes get only the raw callback.
                                        String type = MessageUtils.getSystemMessageType(systemMsg);
                                        if ("endLiveVideo".equals(type)) {
                                                if (mMessageListener != null) {
                                                        LiveEndMessage liveEndMessage = JSON.parseObject(systemMsg, LiveEndMessage.class);
                                                        mMessageListener.onMessageReceived(MSG_TYPE_LIVE_END, liveEndMessage);
                                                }
                                        } else if ("actorswitch".equals(type)) {
                                                LiveSystemMessage msgLiveSystemMessage = JSON.parseObject(systemMsg, LiveSystemMessage.class);
                                                if (mMessageListener != null)  mMessageListener.onMessageReceived(MSG_TYPE_ACTOR_SWITCH, msgLiveSystemMessage);
                                        } else if ("playerswitch".equals(type)) {
                                                LiveSystemMessage msgLiveSystemMessage = JSON.parseObject(systemMsg, LiveSystemMessage.class);
                                                if (mMessageListener != null)   mMessageListener.onMessageReceived(MSG_TYPE_PLAYER_SWITCH, msgLiveSystemMessage);
                                        } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                                                LiveSystemMessage msgLiveSystemMessage = JSON.parseObject(systemMsg, LiveSystemMessage.class);
                                                if (mMessageListener != null)   mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_BROADCAST, msgLiveSystemMessage);
                                                //主播发起的播放器广播
                                        } else if ("liveVideoPlayerBroadcast".equals(type)) {
                                                LiveSystemMessage msgLiveSystemMessage = JSON.parseObject(systemMsg, LiveSystemMessage.class);
                                                if (mMessageListener != null)   mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_BROADCAST, msgLiveSystemMessage);
                                        }
                                        break;

                                // Same two-step pattern as 10001: a raw studio callback first,
                                // then anchor leave/back with a null payload, or a parsed gift.
                                case 10002:// 直播工作室消息
                                        String systemStudioMsg = new String(message.data);
                                        LogUtils.debug(TAG, "onDispatch  studioMsg data = " + systemStudioMsg);
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_STUDIO, systemStudioMsg);
                                        String studioType = MessageUtils.getSystemMessageType(systemStudioMsg);
                                        if ("liveVideoStreamBreak".equals(studioType)) {
                                                if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_LEAVE, null);
                                        } else if ("liveVideoStreamRestore".equals(studioType)) {
                                                if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_BACK, null);
                                        } else if ("liveGift".equals(studioType)) {
                                                // The gift's msgId is taken from the push timestamp,
                                                // so gifts can be told apart by the time they
                                                // arrived.
                                                LiveGiftMessage liveGiftMessage = JSON.parseObject(systemStudioMsg, LiveGiftMessage.class);
                                                liveGiftMessage.msgId = message.timestamp;
                                                if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_GIFT, liveGiftMessage);
                                        }
                                        break;

                                // The payload is the raw data string plus the message id.
                                // MessageUtils decides whether it goes out as a task message or as
                                // a plain interactive message.
                                case 23001:
                                        LiveInteractiveMessage interactiveMessage = new LiveInteractiveMessage();
                                        interactiveMessage.messageId = message.messageId;
                                        interactiveMessage.data = new String(message.data);
                                        LogUtils.debug(TAG, "onDispatch  bizMsg data = " + interactiveMessage.data);
                                        if (mMessageListener != null) {
                                                if (MessageUtils.isTaskMessage(interactiveMessage.data)) {
                                                        mMessageListener.onMessageReceived(MSG_TYPE_TASK_INTERACTIVE_MSG, interactiveMessage);
                                                } else {
                                                        mMessageListener.onMessageReceived(MSG_TYPE_INTERACTIVE, interactiveMessage);
                                                }
                                        }
                                        break;

                                // Join notifications are protobuf. A parse failure throws
                                // InvalidProtocolBufferNanoException, which the catch at the end
                                // of this method handles.
                                case 10005:
                                        LogUtils.debug(TAG, "onDispatch  joinMsg----");
                                        // Only addUsers is read. The raw notify object is also
                                        // forwarded before the derived list.
                                        TBLiveMessage.JoinNotify joinNotify = TBLiveMessage.JoinNotify.parseFrom(message.data);
                                        if (joinNotify != null && joinNotify.addUsers != null) {
                                                ArrayList<UserAvatar> users = new ArrayList<UserAvatar>();
                                                for (String userId : joinNotify.addUsers.keySet()) {
                                                        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
                                                        // The current user is skipped, so if only they
                                                        // joined, an empty list is still delivered.
                                                        if ((loginStrategy != null) && userId.equals(loginStrategy.getUserId())) continue;
                                                        UserAvatar user = new UserAvatar();
                                                        // User ids must be decimal numbers. A
                                                        // NumberFormatException is not covered by this
                                                        // method's catch and goes to the caller.
                                                        user.id = Long.parseLong(userId);
                                                        user.name = joinNotify.addUsers.get(userId);
                                                        user.headImg = ActionUtils.getHeadImageUrl(user.id);
                                                        users.add(user);
                                                }

                                                if (mMessageListener != null) {
                                                        // Two callbacks in fixed order: the raw JoinNotify
                                                        // as MSG_TYPE_USER_UPDATE_ITEM, then the UserAvatar
                                                        // list as MSG_TYPE_USER_UPDATE.
                                                        mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE_ITEM, joinNotify);
                                                        mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE, users);
                                                }
                                        }
                                        break;

                                // The like count comes from the "dig" entry of a
                                // CountPowerMessage. Other classes, or a missing entry, produce no
                                // callback.
                                case 102:
                                        LogUtils.debug(TAG, "onDispatch  dig----");
                                        Long digCount = null;

                                        if (message instanceof CountPowerMessage) {
                                                CountPowerMessage countPowerMessage = (CountPowerMessage) message;
                                                // A null value map and a missing "dig" key both
                                                // leave digCount null, which suppresses the
                                                // callback.
                                                digCount = countPowerMessage.value != null ? countPowerMessage.value.get("dig") : null;
                                                if (mMessageListener != null && digCount != null) {
                                                        mMessageListener.onMessageReceived(MSG_TYPE_FAVOR, digCount);
                                                }
                                        }
                                        break;

                                // Nothing is parsed without a listener. Empty or missing goods
                                // lists are not delivered.
                                case 10008:
                                        if (mMessageListener != null) {
                                                TBLiveMessage.ShareGoodsListMsg msgGoodsList = TBLiveMessage.ShareGoodsListMsg.parseFrom(message.data);
                                                if (msgGoodsList != null && msgGoodsList.goodsList != null && msgGoodsList.goodsList.length > 0) {
                                                        mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST, msgGoodsList);
                                                }
                                        }
                                        break;

                                // The same goods protobuf goes out twice: first converted into an
                                // AuctionSliceItem of LiveItems, then unchanged for the weex code.
                                case 10019:
                                        if (mMessageListener != null) {
                                                TBLiveMessage.ShareGoodsListMsg msgGoodsList = TBLiveMessage.ShareGoodsListMsg.parseFrom(message.data);
                                                if (msgGoodsList != null && msgGoodsList.goodsList != null && msgGoodsList.goodsList.length > 0) {
                                                        AuctionSliceItem auctionSliceItem = new AuctionSliceItem();
                                                        auctionSliceItem.liveItemDOList = new ArrayList<LiveItem>();
                                                        for (TBLiveMessage.ShareGood goodItem: msgGoodsList.goodsList) {
                                                                // Each ShareGood becomes one LiveItem, kept in the
                                                                // same order as goodsList.
                                                                LiveItem liveItem = LiveItemConverter.toLiveItem(goodItem);
                                                                auctionSliceItem.liveItemDOList.add(liveItem);
                                                        }
                                                        // This callback order is fixed:
                                                        // MSG_TYPE_SLICE_GOODS, then
                                                        // MSG_TYPE_SLICE_GOODS_FOR_WEEX.
                                                        mMessageListener.onMessageReceived(MSG_TYPE_SLICE_GOODS, auctionSliceItem);
                                                        mMessageListener.onMessageReceived(MSG_TYPE_SLICE_GOODS_FOR_WEEX, msgGoodsList);
                                                }
                                        }
                                        break;

                                // Close-showcase carries no payload, so the listener gets null.
                                case 10009:// 关闭推荐的商品
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_CLOSE_SHOWCASE, null);
                                        break;

                                case 10020:
                                        // Parsed even when no listener is set, so a bad payload
                                        // still reaches the protobuf catch.
                                        TBLiveMessage.EndEditItemMsg msgEdit = TBLiveMessage.EndEditItemMsg.parseFrom(message.data);
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_END_EDIT_ITEM, msgEdit);
                                        break;

                                // The payload is the sender field message.from, not the data
                                // bytes. Case 10012 does the same.
                                case 10010:// 直播卖家交易量
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_TRADE_SHOW, message.from);
                                        break;

                                case 10021:// 连麦消息
                                        LogUtils.debug(TAG, "onDispatch  linkLiveMsg----");
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_LINK_LIVE, new String(message.data));
                                        break;

                                // Barrage JSON does not carry the sender. It is copied from
                                // message.from after parsing.
                                case 20003:// 新弹幕消息
                                        if (mMessageListener != null) {
                                                BarrageMessage barrageMessage = JSON.parseObject(new String(message.data), BarrageMessage.class);
                                                barrageMessage.senderNick = message.from;
                                                mMessageListener.onMessageReceived(MSG_TYPE_BARRAGE, barrageMessage);
                                        }
                                        break;

                                case 20004://飘屏消息
                                        if (mMessageListener != null) {
                                                BiffMessage biffMessage = JSON.parseObject(new String(message.data), BiffMessage.class);
                                                mMessageListener.onMessageReceived(MSG_TYPE_BIFF, biffMessage);
                                        }
                                        break;

                                // Notice messages are forwarded as the whole PowerMessage, with no
                                // decoding.
                                case 20002://提醒消息
                                        if (mMessageListener != null) {
                                                mMessageListener.onMessageReceived(MSG_TYPE_NOTICE_MSG, message);
                                        }
                                        break;

                                // One of the types needDelay holds back, so it reaches the
                                // listener after DelayConfig's delay.
                                case 10099://高清消息
                                        if (mMessageListener != null) {
                                                LiveSystemMessage msgLiveSystemMessage = JSON.parseObject(new String(message.data), LiveSystemMessage.class);
                                                mMessageListener.onMessageReceived(MSG_TYPE_H265_MSG, msgLiveSystemMessage);
                                        }
                                        break;

                                case 20005://九宫格
                                        if (mMessageListener != null) {
                                                mMessageListener.onMessageReceived(MSG_TYPE_NINE_GRID_MSG, new String(message.data));
                                        }
                                        break;

                                case 10098://播放错误消息
                                        if (mMessageListener != null) {
                                                mMessageListener.onMessageReceived(MSG_TYPE_PLAY_ERROR_MSG, new String(message.data));
                                        }
                                        break;
                                case 10022:// 连麦游戏消息
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_LINKLIVE_GAME, new String(message.data));
                                        break;

                                case 10013:// 更新本场热度
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_UPDATE_BROADCASTER_SCORE, new String(message.data));
                                        break;

                                case 10012:// 点赞
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_ADDVOTE, message.from);
                                        break;

                                case 21001:// vr切换
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_VR_SWITCH_SCENE, new String(message.data));
                                        break;
                                // The media payload is handled in onMediaPlayForMsg, which may
                                // produce up to two callbacks.
                                case 10015://外链
                                        onMediaPlayForMsg(new String(message.data));
                                        break;

                                // Broadcasts are parsed into a generic fastjson JSONObject rather
                                // than a model class.
                                case 10014: //广播消息
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_BROADCAST_MSG, JSON.parseObject(new String(message.data)));
                                        break;

                                case 10032://视频高光
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_VIDEO_HIGHLIGHTS_MSG, new String(message.data));
                                        break;

                                // Delayed by needDelay. It is delivered as a room switch only when
                                // parsing succeeds and inTime is true.
                                case 10016:
                                        if (mMessageListener != null) {
                                                TBTVProgramMessage tvProgramMessage = JSON.parseObject(new String(message.data), TBTVProgramMessage.class);
                                                // A message whose inTime is false is dropped
                                                // silently.
                                                if (tvProgramMessage != null && tvProgramMessage.inTime) {
                                                        mMessageListener.onMessageReceived(MSG_TYPE_ROOM_SWITCH, tvProgramMessage);
                                                }
                                        }
                                        break;

                                case 10031:// 用户等级
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_USER_LEVEL_ENTER, new String(message.data));
                                        break;

                                case 10033://粉丝升级
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_FANS_LEVEL_UPGRADE, new String(message.data));
                                        break;

                                case 10017:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_UPDATE_SKIN, new String(message.data));
                                        break;

                                // Parsed into TaskRewardMessage. A null parse result, for example
                                // from empty data, is not delivered.
                                case 10018:
                                        if (mMessageListener != null) {
                                                TaskRewardMessage taskRewardMessage = JSON.parseObject(new String(message.data), TaskRewardMessage.class);
                                                if (taskRewardMessage != null) {
                                                        mMessageListener.onMessageReceived(MSG_TYPE_TASK_REWARD, taskRewardMessage);
                                                }
                                        }
                                        break;

                                case 70001:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_BUBBLE_MESSAGE, new String(message.data));
                                        break;

                                // Types 70002 through 70008 pass the raw PowerMessage through,
                                // leaving the decoding to the listener.
                                case 70002:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_OWNER_SAID, message);
                                        break;

                                case 70004:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_AVATOR_SAID, message);
                                        break;

                                case 70005:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_SAID, message);
                                        break;

                                case 70006:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_INTERACT_SPRITE, message);
                                        break;

                                case 70008:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_CHAT_AI_MESSAGE, message);
                                        break;

                                case 10056:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO, new String(message.data));
                                        break;
                                // Any unmapped type goes out unchanged as MSG_TYPE_DEFAULT, so new
                                // server types still reach the listener.
                                default:
                                        if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_DEFAULT, message);
                                        break;
                        }
                } catch (InvalidProtocolBufferNanoException e) {
                        // Only protobuf parse failures from cases 10005, 10008, 10019 and 10020
                        // end up here. JSON and other runtime exceptions propagate out of
                        // handleMessage.
                        e.printStackTrace();
                }
        }

        /**
         * Selects the pushed types that dispatchPowerMessage holds back: 10099, 10016, 10017, and
         * 10001 only when its JSON subtype is "playerswitch". Every 10001 payload is decoded to
         * check this.
         */
        private boolean needDelay(PowerMessage message) {
                //高清消息、直播间切换、换肤消息及播放器切换的系统消息需延迟分发
                return message.type == 10099
                        || message.type == 10016
                        || message.type == 10017
                        || (message.type == 10001
                        && "playerswitch".equals(MessageUtils.getSystemMessageType(new String(message.data))));
        }

        /**
         * Ends polling and resets it fully. A request already in flight is ignored when it
         * returns, because onSuccess checks the cleared flag.
         */
        public void stopGetNewMessage() {
                LogUtils.debug(TAG, "stopGetNewMessage:" + mTopic);
                mGettingNewMessage = false;
                // Resetting the context means the next start fetches the first page again, so the
                // user's own comments are kept once more.
                mLastContext = "";
                msgs.clear();
                if (mHandler != null) mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        }

        /**
         * Starts polling from a clean state. The first fetch is posted with no delay; later ones
         * follow each reply after mMsgDelayTime.
         */
        public void startGetNewMessage() {
                //清空状态
                mLastContext = "";
                mGettingNewMessage = true;
                //清空列表
                msgs.clear();
                if (mHandler == null) {
                        mHandler = new WeakHandler(this);
                }

                // Any pending poll is removed first so two fetch chains cannot run at the same
                // time.
                mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
                mHandler.sendEmptyMessage(MSG_GET_NEW_MESSAGE);
        }

        /**
         * Unlike stopGetNewMessage, this keeps mLastContext and the pool, so resuming continues
         * from the same page.
         */
        public void pauseGetNewMessage() {
                mGettingNewMessage = false;
                if (mHandler != null) mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        }

        /**
         * Works only after the handler exists, for example after startGetNewMessage or a
         * dispatched push. Before that it does nothing and the flag stays false.
         */
        public void resumeGetNewMessage() {
                if (mHandler != null) {
                        mGettingNewMessage = true;
                        mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
                        mHandler.sendEmptyMessage(MSG_GET_NEW_MESSAGE);
                }
        }

        /**
         * Decides whether a parsed chat message came from the logged-in user. A null message or an
         * empty login id counts as not self.
         */
        private boolean sendBySelf(ChatMessage chatMessage) {
                if (chatMessage == null) {
                        return false;
                }
                ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
                String userId = "";
                if (loginStrategy != null) {
                        userId = loginStrategy.getUserId();
                }
                if (TextUtils.isEmpty(userId)) {
                        return false;
                }
                // The numeric mUserId is compared as a string. For example, login "42" matches
                // mUserId 42.
                return userId.equals(String.valueOf(chatMessage.mUserId)) ? true : false;
        }

        /**
         * Forwards media payloads raw, then adds a typed callback for experience tasks.
         */
        private void onMediaPlayForMsg(String mediaMsgData) {
                //外链
                if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM, mediaMsgData);
                // The raw callback above fires even for empty data. Only non-empty data is parsed
                // further.
                if (!TextUtils.isEmpty(mediaMsgData)) {
                        try {
                                // Only payloads whose "type" is "expTask" get further decoding.
                                // Their "data" string is parsed into TaskStatusMsg.
                                JSONObject taskJsonData = JSON.parseObject(mediaMsgData);
                                //外链任务
                                if ("expTask".equals(taskJsonData.getString("type"))) {
                                        // If "data" is missing, task can be null. The following
                                        // task.type read then throws, and the catch below handles
                                        // it.
                                        TaskStatusMsg task = JSON.parseObject(taskJsonData.getString("data"), TaskStatusMsg.class);
                                        //经验值等级进度
                                        if ("normal".equals(task.type)) {
                                                // "normal" carries experience progress and "level" a
                                                // change of level. Any other task type gets no
                                                // second callback.
                                                if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_NORMAL, task);
                                                //经验值等级变更
                                        } else if ("level".equals(task.type)) {
                                                if (mMessageListener != null) mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_LEVEL, task);
                                        }
                                }
                        } catch (Exception e) {
                                // Any parse or access failure is printed and swallowed, so a bad
                                // media payload never breaks message handling after the raw
                                // callback.
                                e.printStackTrace();
                        }
                }
        }
}
