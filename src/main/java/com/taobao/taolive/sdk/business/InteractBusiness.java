/*
 * Connects a live-room client to a messaging channel and to remote request helpers. Room entry,
 * exit, outgoing messages and room queries each build a request with business code 108 and pass
 * it, with a callback, to static methods of class c. The callbacks count result code 1000 as
 * success and anything else as failure, then notify an optional listener. Sender identity comes
 * from the nickname of the login strategy held by LiveAdapterManager. Two request clients are
 * created lazily, kept in instance fields, and released together by release().
 */
package com.taobao.taolive.sdk.business;

import core.wireless.livesdk.base.business.request.TopicRequestBusiness;
import core.wireless.livesdk.base.business.request.UserRequestBusiness;

import lib.live.sdk.base.adapter.LiveAdapterManager;
import lib.live.sdk.base.utils.LiveLogger;

import com.google.protobuf.nano.MessageNano;

import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.powermsg.common.c;
import com.taobao.tao.powermsg.common.protocol.sysData.nano.SysBizV1;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.core.interfaces.IRoomDataProvider;
import com.taobao.taolive.sdk.model.IEnterListener;
import com.taobao.taolive.sdk.model.ILeaveListener;
import com.taobao.taolive.sdk.model.ISendStudioMessageCallback;
import com.taobao.taolive.sdk.model.common.ChatRoomInfo;
import com.zalnotra.live.model.UserAvatar;
import com.zalnotra.live.fans.utils.ActionUtils;
import com.zalnotra.live.powermsg.TBLiveMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InteractBusiness {
    public static final String TAG = "InteractBusiness";

    /**
     * Created on the first sendRequest or sendRequestWithKey call with that call's listener; later
     * calls reuse it, so listeners passed afterwards are not attached.
     */
    public TopicRequestBusiness chatClient;
    /**
     * Created on the first requestById call with that call's listener and reused afterwards, in
     * the same way as chatClient.
     */
    public UserRequestBusiness userClient;

    /**
     * 进入直播间.
     *
     * @param roomId
     * @param listener
     */
    public void subscribe(String roomId, final IEnterListener listener) {
        // With no login strategy the user stays an empty string and the subscribe call still goes
        // ahead.
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        String user = "";
        if (loginStrategy != null) {
            user = loginStrategy.getNickName();
        }
        // The callback maps code 1000 to onEnterSuccess and every other code to onEnterFail; a
        // null listener means the result is only logged.
        c.subscribe(108, roomId, user, "", new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                LiveLogger.log(TAG, "subscribe onResult----- result = " + code);
                if (1000 == code) {
                    if (listener != null) {
                        listener.onEnterSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onEnterFail();
                    }
                }
            }
        });
    }

    /**
     * Builds the user the same way as subscribe and reports through onLeaveSuccess or onLeaveFail,
     * with code 1000 as the only success value.
     */
    public void unsubscribe(String roomId, final ILeaveListener listener) {
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        String user = "";
        if (loginStrategy != null) {
            user = loginStrategy.getNickName();
        }
        c.unsubscribe(108, roomId, user, "", new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                LiveLogger.log(TAG, "unSubscribe onResult----- result = " + code);
                if (1000 == code) {
                    if (listener != null) {
                        listener.onLeaveSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onLeaveFail();
                    }
                }
            }
        });
    }

    /**
     * 发送直播间消息。
     *
     * @param type   消息类型。
     * @param data   string会转成byte[]格式发出去。
     */
    public static void sendStudioMessage(String roomId, final int type, final String data, String[] tag, final ISendStudioMessageCallback listener) {
        // The caller-supplied type and tags are copied unchanged; only the business code is fixed
        // at 108.
        PowerMessage message = new PowerMessage();
        message.topic = roomId;
        message.bizCode = 108;
        message.type = type;
        message.tags = tag;
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        // Without a login strategy the from field is left unset, but the message is still passed
        // on.
        if (loginStrategy != null) {
            message.from = loginStrategy.getNickName();
        }
        try {
            // A null data string gives null data. If UTF-8 conversion threw, the exception would
            // only be printed and data would stay unassigned.
            message.data = data != null ? data.getBytes("UTF-8") : null;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The callback hands the original type back to the listener, so one listener can tell
        // apart results for several message types.
        c.h(108, message, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                if (1000 == code) {
                    if (listener != null) {
                        listener.onSuccess(type);
                    }

                    LiveLogger.log(TAG, "sendStudioMessage SUCCESS type = " + type);
                } else {
                    if (listener != null) {
                        listener.onFail(type);
                    }

                    LiveLogger.log(TAG, "sendStudioMessage FAIL type = " + type);
                }

            }
        });
    }

    /**
     * Sends a share event with fixed type 10209. It is the only sender here that also sets
     * qosLevel, to 2. The outcome is only logged, because no listener is taken.
     */
    public void sendShareMessage(String roomID, TBLiveMessage.ShareMessage msg) {
        PowerMessage message = new PowerMessage();
        message.topic = roomID;
        message.bizCode = 108;
        message.type = 10209;
        message.qosLevel = 2;
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            message.from = loginStrategy.getNickName();
        }
        // The nano protobuf message is serialized to bytes; a null msg leaves data null rather
        // than sending an empty payload.
        message.data = msg != null ? MessageNano.toByteArray(msg) : null;
        c.h(108, message, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                if (1000 == code) {
                    LiveLogger.log(TAG, "sendStudioMessage SUCCESS type = ");
                } else {
                    LiveLogger.log(TAG, "sendStudioMessage FAIL type = ");
                }
            }
        });
    }

    /**
     * Same flow as sendShareMessage but with type 10003 and no qosLevel set; the result is only
     * logged.
     */
    public void sendShareGood(String roomID, TBLiveMessage.ShareGood msg) {
        PowerMessage message = new PowerMessage();
        message.topic = roomID;
        message.bizCode = 108;
        message.type = 10003;
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            message.from = loginStrategy.getNickName();
        }
        message.data = msg != null ? MessageNano.toByteArray(msg) : null;
        c.h(108, message, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                if (1000 == code) {
                    LiveLogger.log(TAG, "sendStudioMessage SUCCESS type = ");
                } else {
                    LiveLogger.log(TAG, "sendStudioMessage FAIL type = ");
                }
            }
        });
    }

    /**
     * Same flow again, with type 10008 for a goods-list payload; no qosLevel and no caller
     * listener.
     */
    public void sendShareGoodsList(String roomId, TBLiveMessage.ShareGoodsListMsg listMsg) {
        PowerMessage message = new PowerMessage();
        message.topic = roomId;
        message.bizCode = 108;
        message.type = 10008;
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            message.from = loginStrategy.getNickName();
        }
        message.data = listMsg != null ? MessageNano.toByteArray(listMsg) : null;
        c.h(108, message, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                if (1000 == code) {
                    LiveLogger.log(TAG, "sendStudioMessage SUCCESS type = ");
                } else {
                    LiveLogger.log(TAG, "sendStudioMessage FAIL type = ");
                }
            }
        });

    }

    /**
     * The listener is only used when chatClient is still null, because it is bound when the client
     * is constructed.
     */
    public void sendRequest(String topic, String url, HashMap<String, String> param, IRemoteBaseListener listener) {
        if (chatClient == null) {
            chatClient = new TopicRequestBusiness(listener);
        }
        chatClient.request(topic, url, param);
    }

    /**
     * Like sendRequest, but passes retKey through to requestWithKey; the same lazily created
     * chatClient is shared by both methods.
     */
    public void sendRequestWithKey(String topic, String url, String retKey, HashMap<String, String> param, IRemoteBaseListener listener) {
        if (chatClient == null) {
            chatClient = new TopicRequestBusiness(listener);
        }
        chatClient.requestWithKey(topic, url, retKey, param);
    }

    /**
     * 发送直播间文字消息(单个)。
     *
     * @param roomId
     * @param text
     */
    public static void sendTextMessage(String roomId, String text) {
        // Uses TextPowerMessage, which carries plain text in the text field instead of encoded
        // bytes in data.
        TextPowerMessage message = new TextPowerMessage();
        message.bizCode = 108;
        message.topic = roomId;
        message.text = text;
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            message.from = loginStrategy.getNickName();
        } else {
            // When there is no login strategy the method returns before anything is sent, and the
            // caller gets no signal because it passed no callback.
            return;
        }

        c.j(108, message, new IPowerMsgCallback() {

            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                if (1000 == code) {
                    LiveLogger.log(TAG, "sendMessage SUCCESS");
                } else {
                    LiveLogger.log(TAG, "sendMessage FAIL");
                }
            }
        });
    }

    public static void sendDigStat(String roomId, final long stat, IPowerMsgCallback callback) {
        // The double-brace form builds an anonymous HashMap subclass. The long stat is widened to
        // double, so stat 5 becomes the map {"dig"=5.0}.
        HashMap<String, Double> param = new HashMap<String, Double>() {
            {
                put("dig", (double) stat);
            }
        };

        // The caller's callback is passed straight through, so this method itself neither logs nor
        // interprets the result code.
        c.a(108, roomId, param, false, callback);
    }

    /**
     * 获得直播间信息。
     *
     * @param roomID
     * @param listener
     */
    @Deprecated
    public void getChatRoomInfo(String roomID, final IRoomDataProvider.IGetChatRoomInfoListener listener) {
        // Queries with 402 and zero for both page number and page size, since this query is not
        // paged.
        c.queryTopic(108, roomID, 402, 0, 0, new IPowerMsgCallback() {

            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                if (1000 == code) {
                    LiveLogger.log(TAG, "getChatRoomInfo SUCCESS");
                    if (result != null) {
                        Object receivedObject = result.get("data");
                        // A null result, or a data entry that is not a TopicStat, leads to
                        // onGetChatRoomInfoFail even though the code was 1000.
                        if (receivedObject instanceof SysBizV1.TopicStat) {
                            SysBizV1.TopicStat stat = (SysBizV1.TopicStat) receivedObject;
                            LiveLogger.log(TAG, "TopicStat " + stat.totalNum);

                            ChatRoomInfo info = new ChatRoomInfo();
                            // The dig, online and total counts are copied into favorNum,
                            // onlineCount and totalCount, so a stat with digNum 7 reports favorNum
                            // 7.
                            info.favorNum = stat.digNum;
                            info.onlineCount = stat.onlineNum;
                            info.totalCount = stat.totalNum;

                            if (listener != null) {
                                listener.onGetChatRoomInfoSuccess(info);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetChatRoomInfoFail();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetChatRoomInfoFail();
                        }
                    }
                } else {
                    LiveLogger.log(TAG, "getChatRoomInfo FAIL");

                    if (listener != null) {
                        listener.onGetChatRoomInfoFail();
                    }
                }
            }
        });
    }

    /**
     * 获得直播间用户列表。
     *
     * @param roomID
     * @param listener
     */
    public void getChatRoomUsers(String roomID, int pageNum, int pageSize, final ILiveDataProvider.IGetChatRoomUsersListener listener) {
        // Same query call as getChatRoomInfo, but with 403 and the caller's pageNum and pageSize
        // passed through unchanged.
        c.queryTopic(108, roomID, 403, pageNum, pageSize, new IPowerMsgCallback() {

            @Override
            public void onResult(int code, Map<String, Object> result, Object... obj) {
                if (1000 == code) {

                    LiveLogger.log(TAG, "getChatRoomUsers SUCCESS");
                    if (result != null) {
                        Object receivedObject = result.get("data");
                        if (receivedObject instanceof SysBizV1.TopicUser) {

                            SysBizV1.TopicUser topicUser = (SysBizV1.TopicUser) receivedObject;
                            SysBizV1.TopicUser.User[] users = topicUser.user;

                            LiveLogger.log(TAG, "TopicUser " + users.length);

                            ArrayList<UserAvatar> userList = new ArrayList<UserAvatar>();
                            for (int i = 0; i < users.length; i++) {
                                SysBizV1.TopicUser.User user = users[i];
                                UserAvatar userAvatar = new UserAvatar();
                                // userId arrives as a string and is parsed to a long; a
                                // non-numeric id would throw NumberFormatException inside the
                                // callback. For userId "12345", id becomes 12345 and headImg comes
                                // from getHeadImageUrl(12345).
                                userAvatar.id = Long.parseLong(user.userId);
                                userAvatar.headImg = ActionUtils.getHeadImageUrl(userAvatar.id);

                                userList.add(userAvatar);
                            }

                            if (listener != null) {
                                listener.onGetChatRoomUsersSuccess(userList);
                            }

                            // Returning here skips the shared failure call below, which is reached
                            // only when result is null or data is not a TopicUser.
                            return;
                        }
                    }

                    // Covers both a null result and an unexpected data type when the code was
                    // 1000.
                    if (listener != null) {
                        listener.onGetChatRoomUsersFail();
                    }

                } else {
                    LiveLogger.log(TAG, "getChatRoomUsers FAIL");

                    if (listener != null) {
                        listener.onGetChatRoomUsersFail();
                    }
                }
            }
        });
    }

    /**
     * 根据用户ID发起请求。
     *
     * @param userId 用户ID
     */
    public void requestById(long userId, final String modelID, IRemoteBaseListener listener) {
        // The listener is bound only when userClient is first built, so later calls keep notifying
        // the first listener.
        if (userClient == null) {
            userClient = new UserRequestBusiness(listener);
        }
        userClient.requestUser(userId, modelID);
    }

    /**
     * Destroys whichever clients exist. The fields keep their references afterwards, so the null
     * checks in sendRequest, sendRequestWithKey and requestById will not build new clients after
     * release.
     */
    public void release() {

        if (userClient != null) {
            userClient.destroy();
        }
        if (chatClient != null) {
            chatClient.destroy();
        }
    }
}
