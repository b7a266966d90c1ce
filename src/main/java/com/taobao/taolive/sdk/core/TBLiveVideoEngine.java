/*
 * Runs one live room's life: a start call records which owner mode opened the room, asks the
 * adapter's data provider for the room details, and the success callback fills the shared data
 * model and opens chat messaging when the room is online. Each incoming message first updates the
 * model's video info, may turn into a status change for the status listeners, and is then
 * forwarded to the message listeners whose filter accepts its type. One engine is shared through a
 * static field; a destroy call by the mode that started the room clears provider, model, messaging
 * and listeners and drops that instance, so the next getInstance builds a fresh engine.
 */
package com.taobao.taolive.sdk.core;

import android.text.TextUtils;

import lib.live.sdk.base.adapter.LiveAdapterManager;
import lib.live.sdk.base.business.theme.ThemeBusiness;
import lib.live.sdk.base.utils.LiveItemConverter;
import lib.live.sdk.base.utils.LiveLogger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.model.TBLiveMessageProvider;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.taobao.taolive.sdk.model.TaskStatusMsg;
import com.taobao.taolive.sdk.model.common.ChatRoomInfo;
import com.zalnotra.live.common.model.LiveDetail;
import com.taobao.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.model.common.UserLevelAvatar;
import com.taobao.taolive.sdk.model.common.VideoInfo;
import com.zalnotra.live.model.ChatMessage;
import com.taobao.taolive.sdk.model.message.MessageTypeFilter;
import com.zalnotra.live.powermsg.TBLiveMessage;
import com.taobao.taolive.sdk.model.message.TBTVProgramMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class TBLiveVideoEngine implements ILiveDataProvider.IGetVideoInfoListener, TBMessageProvider.IMessageListener {
    public static final String MODE_NORMAL = "OWNER_NORMAL";
    public static final String MODE_VR = "OWNER_VR";
    /**
     * Status codes passed to IVideoStatusChangeListener.onStatusChange; the data argument differs
     * per code: the model for READY, the error text for FAILED, the raw message for STOPPED, null
     * for the rest.
     */
    public static final int STATUS_CLOSED = 6;
    public static final int STATUS_ENDED = 3;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_READY = 1;
    public static final int STATUS_STOPPED = 5;
    public static final int STATUS_UNKNOWN = -1;
    public static final String TAG = "TBLiveVideoEngine";
    /**
     * Static, so it outlives each engine instance; maps a live id or a topic to the mode that
     * started that room, and destroyMode reads it to decide whether to tear down.
     */
    public static HashMap<String, String> ownerModes = new HashMap<>();
    /**
     * Created lazily by getInstance and set back to null by a matching destroy, after which
     * getInstance returns a new engine.
     */
    public static TBLiveVideoEngine sInstance;
    public ILiveDataProvider dataProvider;
    public TBLiveDataModel dataModel;
    public boolean isPreview;
    public ArrayList<IVideoStatusChangeListener> listeners;
    public String liveId;
    public TBMessageProvider messageProvider;
    /**
     * Message listeners with the filter that decides which message types each one receives; null
     * after clearMessaging until addMessageListener creates it again.
     */
    public HashMap<TBMessageProvider.IMessageListener, MessageTypeFilter> messageFilters;
    public String topic;
    public String itemId;

    public TBLiveVideoEngine() {
        this.listeners = new ArrayList<>();
        this.dataModel = new TBLiveDataModel();
        this.messageFilters = new HashMap<>();
        this.isPreview = false;
    }

    public static TBLiveVideoEngine getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveVideoEngine();
        }
        return sInstance;
    }

    /**
     * setRoomParams must run first, because the live id, topic and item id are read here. The mode
     * is stored under both the live id and the topic, so a later destroy matches by either key.
     */
    private void startWithMode(String mode) {
        LiveLogger.log(TAG, (new StringBuilder("start------mode = ")).append(mode).toString());
        if (!TextUtils.isEmpty(liveId)) {
            ownerModes.put(liveId, mode);
        }
        if (!TextUtils.isEmpty(topic)) {
            ownerModes.put(topic, mode);
        }
        dataProvider = LiveAdapterManager.getInstance().getLiveDataProvider();
        if (dataProvider != null) {
            // The extra info stays an empty string unless an item id is set; with item id "42" it
            // becomes the JSON object {"itemid":"42"}.
            String extInfo = "";
            if (!TextUtils.isEmpty(itemId)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("itemid", itemId);
                extInfo = jsonObject.toString();
            }
            dataProvider.getVideoInfo(liveId, topic, extInfo, this);
        }
        // LOADING is sent even when the adapter returns no data provider, in which case no READY
        // or FAILED follows from this call.
        notifyStatusChange(STATUS_LOADING, null);
    }

    /**
     * Teardown happens only when the given mode equals the mode stored for this room; for example
     * after startByVR the stored mode is OWNER_VR, so destroyNormal only logs and leaves
     * everything running.
     */
    private void destroyMode(String mode) {
        LiveLogger.log(TAG, (new StringBuilder("destroy------mode = ")).append(mode).toString());
        String liveMode = null;
        String topicMode = null;
        if (!TextUtils.isEmpty(liveId)) {
            liveMode = ownerModes.get(liveId);
        }
        if (!TextUtils.isEmpty(topic)) {
            topicMode = ownerModes.get(topic);
        }
        // Only the mode that started this room tears it down.
        if (mode.equals(liveMode) || mode.equals(topicMode)) {
            if (dataProvider != null) {
                dataProvider.destroy();
                dataProvider = null;
            }
            // After this the model and the status listener list are null, so status listener calls
            // on this old instance do nothing; callers must fetch a new engine through
            // getInstance.
            dataModel = null;
            clearMessaging();
            if (listeners != null) {
                listeners.clear();
                listeners = null;
            }
            sInstance = null;
        }
    }

    /**
     * Only leaves the chat room; the message provider stays set so resume can enter it again.
     */
    public void pause() {
        LiveLogger.log(TAG, "pause------");
        if (messageProvider != null) {
            messageProvider.exitChatRoom();
        }
    }

    public void resume() {
        LiveLogger.log(TAG, "resume------");
        if (messageProvider != null) {
            messageProvider.enterChatRoom();
        }
    }

    /**
     * Listeners are called in the order they were added; once destroy has set the list to null
     * this does nothing.
     */
    private void notifyStatusChange(int status, Object data) {
        if (listeners != null && listeners.size() > 0) {
            Iterator<IVideoStatusChangeListener> iterator = listeners.iterator();
            IVideoStatusChangeListener listener = null;
            while (iterator.hasNext()) {
                listener = iterator.next();
                listener.onStatusChange(status, data);
            }
        }
    }

    public void addStatusListener(IVideoStatusChangeListener listener) {
        if (listener != null && listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeStatusListener(IVideoStatusChangeListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Recreates the filter map if clearMessaging dropped it. Adding the same listener again
     * replaces its filter; a null filter is stored but dispatchMessage then never calls that
     * listener.
     */
    public void addMessageListener(TBMessageProvider.IMessageListener listener, MessageTypeFilter f) {
        if (messageFilters == null) {
            messageFilters = new HashMap<>();
        }

        if (listener != null && messageFilters != null) {
            messageFilters.put(listener, f);
        }
    }

    public void removeMessageListener(TBMessageProvider.IMessageListener listener) {
        if (listener != null && messageFilters != null) {
            messageFilters.remove(listener);
        }
    }

    public void setRoomParams(String liveID, String pTopic, String pItemId) {
        liveId = liveID;
        topic = pTopic;
        itemId = pItemId;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    /**
     * Same as initRoomMessages with playback generation off.
     */
    public void initRoom(String roomId, String accountId, boolean topicBased) {
        LiveLogger.log(TAG, (new StringBuilder("initRoomInfo---- roomId = ")).append(roomId).toString());
        initRoomMessages(roomId, accountId, false, topicBased);
    }

    /**
     * Resets the room info to the given room id, then stops any running provider before building a
     * new one, so only one provider receives messages at a time.
     */
    public void initRoomMessages(String roomId, String accountId, boolean generatePlayback, boolean topicBased) {
        LiveLogger.log(TAG, (new StringBuilder("initRoomInfo---- roomId = ")).append(roomId).toString());
        if (dataModel == null) {
            dataModel = new TBLiveDataModel();
        }
        dataModel.mRoomInfo = new ChatRoomInfo();
        dataModel.mRoomInfo.roomId = roomId;
        if (messageProvider != null) {
            messageProvider.exitChatRoom();
            messageProvider.stop();
        }

        // A room-based provider uses the room id, account id and preview flag; a topic-based one
        // takes its topic from the loaded video info instead of the room id.
        if (!topicBased) {
            messageProvider = new TBLiveMessageProvider(roomId, accountId, generatePlayback, isPreview, this);
        } else {
            VideoInfo vi = dataModel.mVideoInfo;
            if (vi == null) {
                // Without loaded video info nothing new is started, although the previous provider
                // has already been stopped above.
                return;
            }
            messageProvider = new TBMessageProvider(vi.topic, generatePlayback, this);
        }

        // The provider is started before the chat room is entered.
        messageProvider.start();
        messageProvider.enterChatRoom();
    }

    /**
     * Returns null when messaging has not been set up; otherwise the provider's pool decides the
     * result for the given timeline and flag.
     */
    public ArrayList<ChatMessage> getChatMessages(long timeline, int flag) {
        if (messageProvider == null) {
            return null;
        }
        return messageProvider.getMessagesFromPool(timeline, flag);
    }

    /**
     * Also drops every registered message listener, so components must register again after a new
     * room is set up.
     */
    public void clearMessaging() {
        if (messageProvider != null) {
            messageProvider.exitChatRoom();
            messageProvider.stop();
            messageProvider = null;
        }

        if (messageFilters != null) {
            messageFilters.clear();
            messageFilters = null;
        }
    }

    public String getTopic() {
        return topic;
    }

    public TBLiveDataModel getDataModel() {
        return dataModel;
    }

    @Override
    public void onGetVideoInfoSuccess(LiveDetail info) {
        LiveLogger.log(TAG, "onGetVideoInfoSuccess-----");
        if (info == null) {
            return;
        }
        if (dataModel == null) {
            dataModel = new TBLiveDataModel();
        }
        dataModel.mLiveDetail = info;
        dataModel.mRoomInfo = new ChatRoomInfo();
        dataModel.mRoomInfo.roomId = info.uuid;
        if (info.roomStatus.equals("Online")) {
            initRoomMessages(info.uuid, null, false, false);
        }
        notifyStatusChange(STATUS_READY, dataModel);
    }

    @Override
    public void onMessageReceived(int type, Object data) {
        // Every case falls through to dispatchMessage below except 1006, 1007 and a 1039 whose
        // program matches the current live, which return early so message listeners never see
        // them. Unlisted types are only dispatched.
        switch (type) {
            case 1004:
                // Status 1 is set here; cases 1009, 1002 and 102 skip their updates while the
                // status is 1, so counts and goods stop changing after this message.
                if (dataModel != null && dataModel.mVideoInfo != null) {
                    dataModel.mVideoInfo.status = 1;
                }
                notifyStatusChange(STATUS_STOPPED, data);
                break;
            case 1005:
                VideoInfo info = null;
                if (dataModel != null) {
                    info = dataModel.mVideoInfo;
                }

                // Sends the current user's id, nick and, when present, visitor identity as JSON to
                // the topic with message type 10031; needs a topic and a login adapter.
                if (info != null && !TextUtils.isEmpty(info.topic) && LiveAdapterManager.getInstance().getLoginAdapter() != null) {
                    UserLevelAvatar avatar = new UserLevelAvatar();
                    avatar.userid = LiveAdapterManager.getInstance().getLoginAdapter().getUserId();
                    avatar.nick = LiveAdapterManager.getInstance().getLoginAdapter().getNickName();
                    if (info.visitorIdentity != null) {
                        avatar.identify = info.visitorIdentity;
                    }

                    String params = JSON.toJSONString(avatar);
                    InteractBusiness.sendStudioMessage(info.topic, 10031, params, null, null);
                }
                break;
            case 1006:
                if (dataModel != null && dataModel.mVideoInfo != null) {
                    dataModel.mVideoInfo.status = 3;
                }
                notifyStatusChange(STATUS_ENDED, null);
                return;
            case 1007:
                if (dataModel != null && dataModel.mVideoInfo != null) {
                    dataModel.mVideoInfo.status = 0;
                }
                notifyStatusChange(STATUS_PAUSED, null);
                return;
            case 1009:
                if (dataModel != null && dataModel.mVideoInfo != null && dataModel.mVideoInfo.status != 1) {
                    TBLiveMessage.ShareGoodsListMsg msg = (TBLiveMessage.ShareGoodsListMsg) data;
                    if (msg != null) {
                        // The item count is taken even when the goods array is null; only a
                        // non-null array replaces the item list, converting each entry in order.
                        dataModel.mVideoInfo.curItemNum = msg.totalCount;
                        if (msg.goodsList != null) {
                            dataModel.mVideoInfo.curItemList = new ArrayList<>();
                            TBLiveMessage.ShareGood[] goodsList = msg.goodsList;
                            int len = goodsList.length;
                            for (int i = 0; i < len; ++i) {
                                LiveItem item = LiveItemConverter.toLiveItem(goodsList[i]);
                                dataModel.mVideoInfo.curItemList.add(item);
                            }
                        }
                    }
                }
                break;
            case 1039:
                if (dataModel != null && dataModel.mVideoInfo != null && dataModel.mVideoInfo.tbtvLiveDO != null && data != null && data instanceof TBTVProgramMessage) {
                    TBTVProgramMessage msg2 = (TBTVProgramMessage) data;
                    // The program switches only when the new live id differs from both the room's
                    // live id and the current program's live id; the item count then resets to 0
                    // and CLOSED is sent.
                    if (!TextUtils.equals(dataModel.mVideoInfo.liveId, msg2.liveDO.liveId) && !TextUtils.equals(dataModel.mVideoInfo.tbtvLiveDO.liveId, msg2.liveDO.liveId)) {
                        dataModel.mVideoInfo.tbtvLiveDO = msg2.liveDO;
                        dataModel.mVideoInfo.curItemNum = 0;
                        dataModel.mVideoInfo.millionBaby = msg2.liveDO.millionBaby;
                        notifyStatusChange(STATUS_CLOSED, null);
                    } else {
                        return;
                    }
                }
                break;
            case 1041:
                if (data instanceof String) {
                    try {
                        // The payload is a JSON string whose themeAction value picks the theme
                        // handling; parse errors are swallowed and the message is still
                        // dispatched.
                        HashMap<String, String> hashMap = (HashMap<String, String>) JSON.parseObject((String) data, HashMap.class);
                        String action = hashMap.get("themeAction");
                        applyTheme(action);
                    } catch (Exception ex) {
                    }
                }
                break;
            case 1053:
                VideoInfo info2 = null;
                if (dataModel != null) {
                    info2 = dataModel.mVideoInfo;
                }

                if (info2 != null && data != null) {
                    if (data instanceof TaskStatusMsg) {
                        UserLevelAvatar avatar = new UserLevelAvatar();
                        avatar.userid = LiveAdapterManager.getInstance().getLoginAdapter().getUserId();
                        avatar.nick = LiveAdapterManager.getInstance().getLoginAdapter().getNickName();
                        if (avatar.identify == null) {
                            avatar.identify = new HashMap<>();
                        }
                        // The fan level from the task status is sent under the key fanLevel with
                        // message type 10033 to the topic.
                        avatar.identify.put("fanLevel", ((TaskStatusMsg) data).currentLevel);
                        InteractBusiness.sendStudioMessage(info2.topic, 10033, JSON.toJSONString(avatar), null, null);
                    }
                }
                break;
            case 1002:
                if (dataModel != null && dataModel.mVideoInfo != null && dataModel.mVideoInfo.status != 1) {
                    // The payload must be a Long here; it replaces the praise count rather than
                    // adding to it.
                    dataModel.mVideoInfo.praiseCount = (Long) data;
                }
                break;
            case 102:
                if (dataModel != null && dataModel.mVideoInfo != null && dataModel.mVideoInfo.status != 1) {
                    TBLiveMessage.JoinNotify joinMsg = (TBLiveMessage.JoinNotify) data;
                    if (joinMsg != null) {
                        // Online, total and page-view counts are copied from the join notice as a
                        // whole set.
                        dataModel.mVideoInfo.joinCount = joinMsg.onlineCount;
                        dataModel.mVideoInfo.totalJoinCount = joinMsg.totalCount;
                        dataModel.mVideoInfo.viewCount = joinMsg.pageViewCount;
                    }
                }
                break;
        }
        dispatchMessage(type, data);
    }

    @Override
    public void onGetVideoInfoFail(String errorMsg) {
        LiveLogger.log(TAG, "onGetVideoInfoFail-----");
        notifyStatusChange(STATUS_FAILED, errorMsg);
    }

    public void startMessageReceiving() {
        LiveLogger.log(TAG, (new StringBuilder("startGetNewMessage:")).append(messageProvider).toString());
        if (messageProvider != null) {
            messageProvider.startGetNewMessage();
        }
    }

    public void stopMessageReceiving() {
        LiveLogger.log(TAG, (new StringBuilder("stopGetNewMessage:")).append(messageProvider).toString());
        if (messageProvider != null) {
            messageProvider.stopGetNewMessage();
        }
    }

    public void pauseMessages() {
        if (messageProvider != null) {
            messageProvider.pauseGetNewMessage();
        }
    }

    public void resumeMessages() {
        if (messageProvider != null) {
            messageProvider.resumeGetNewMessage();
        }
    }

    public void pullChat() {
        LiveLogger.log(TAG, "pullChatMessage");
        if (messageProvider != null && messageProvider instanceof TBLiveMessageProvider) {
            TBLiveMessageProvider provider = (TBLiveMessageProvider) messageProvider;
            provider.pullChatMessage();
        }
    }

    /**
     * Each listener whose filter accepts the type gets the message. The try wraps the whole loop,
     * so an exception from one listener skips the listeners after it and is ignored.
     */
    private void dispatchMessage(int type, Object data) {
        try {
            if (this.messageFilters != null && this.messageFilters.size() > 0) {
                // Holds message listeners, not the status listener field of the same name.
                Set<TBMessageProvider.IMessageListener> listeners = messageFilters.keySet();
                if (listeners != null && listeners.size() > 0) {
                    MessageTypeFilter filter = null;
                    Iterator<TBMessageProvider.IMessageListener> iterator = listeners.iterator();
                    TBMessageProvider.IMessageListener listener = null;
                    while (iterator.hasNext()) {
                        listener = iterator.next();
                        filter = messageFilters.get(listener);
                        if (filter != null && filter.filter(type)) {
                            listener.onMessageReceived(type, data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore the exception
        }
    }

    /**
     * Requests the theme for the room's topic and broadcaster account. On success the theme map is
     * stored and type 1042 goes straight to message listeners, bypassing onMessageReceived; errors
     * leave the old theme in place.
     */
    private void loadTheme() {
        if (dataModel != null && dataModel.mVideoInfo != null) {
            VideoInfo info = dataModel.mVideoInfo;
            ThemeBusiness themeRemote = new ThemeBusiness(new IRemoteBaseListener() {
                public void onError(int errorCode, MtopResponse response, Object data) {
                }

                public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object data) {
                    // Checked again because a destroy may have cleared the model before the
                    // response arrives.
                    if (dataModel != null && dataModel.mVideoInfo != null) {
                        dataModel.mVideoInfo.theme = (HashMap<String, String>) baseOutDo.getData();
                        dispatchMessage(1042, null);
                    }
                }

                public void onSystemError(int errorCode, MtopResponse response, Object data) {
                }
            });

            themeRemote.queryTheme(info.topic, info.broadCaster.accountId);
        }
    }

    private void refreshThemeIfNeeded() {
        if (dataModel != null && dataModel.mVideoInfo != null) {
            VideoInfo info = dataModel.mVideoInfo;
            // Loads only when the action is "update" and no theme has been loaded yet.
            if (TextUtils.equals(info.themeAction, "update") && info.theme == null) {
                loadTheme();
            }
        }
    }

    /**
     * "default" clears the theme and notifies listeners right away; "update" notifies only after
     * the remote load succeeds. Any other action leaves themeAction unchanged.
     */
    private void applyTheme(String action) {
        if (dataModel != null && dataModel.mVideoInfo != null && !TextUtils.isEmpty(action)) {
            if (TextUtils.equals(action, "default")) {
                dataModel.mVideoInfo.themeAction = action;
                dataModel.mVideoInfo.theme = null;
                dispatchMessage(1042, null);
            } else if (TextUtils.equals(action, "update")) {
                dataModel.mVideoInfo.themeAction = action;
                loadTheme();
            }
        }
    }

    /**
     * Opens the room in OWNER_NORMAL mode; only destroyNormal can tear it down afterwards.
     */
    public void startNormal() {
        LiveLogger.log(TAG, "startNormal------");
        startWithMode(MODE_NORMAL);
    }

    /**
     * Opens the room in OWNER_VR mode; only destroyVRMode can tear it down afterwards.
     */
    public void startByVR() {
        LiveLogger.log(TAG, "startByVR------");
        startWithMode(MODE_VR);
    }

    public void destroyNormal() {
        LiveLogger.log(TAG, "destroyNormal------");
        destroyMode(MODE_NORMAL);
    }

    public void destroyVRMode() {
        LiveLogger.log(TAG, "destroyByVR------");
        destroyMode(MODE_VR);
    }
}
