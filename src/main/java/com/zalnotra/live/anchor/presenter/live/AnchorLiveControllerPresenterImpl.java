/*
 * Runs an anchor's live broadcast session on Android. The constructor starts a keep-alive service,
 * builds a streaming controller for rooms pushed from the phone, and registers for push messages.
 * startLive starts the stream through AnchorLiveService. When the SDK reports Connected (or at
 * once for PC-pushed rooms), updateStreamingStatus asks the server to start the live and, on
 * success, marks isLiving and starts a once-per-second elapsed-time tick on a main-looper Handler.
 * Like and audience counts arriving as PowerMessages go through that same Handler, so view updates
 * run on the main thread. endLive reverses the start, the save/restore pair carries timing and
 * camera toggles across recreation, and onDestroy stops the service, drops queued messages and
 * unregisters the listener.
 */
package com.zalnotra.live.anchor.presenter.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.event.LazadaEventBus;
import com.zalnotra.live.anchor.event.OnEndLiveEvent;
import com.zalnotra.live.anchor.event.OnLiveStatusEvent;
import com.zalnotra.live.anchor.event.OnStartLiveEvent;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.anchor.utils.LazResourceHelper;
import com.zalnotra.live.anchor.view.live.AnchorLiveControllerView;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.fans.utils.NetworkUtils;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.utils.LazDialogGeneric;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class AnchorLiveControllerPresenterImpl extends AbstractPresenter<AnchorLiveControllerView> implements AnchorLiveControllerPresenter, MessageReceiverImpl.OnPowerMessageListener {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; each field has its own
     * key so saved values cannot overwrite each other.
     */
    public static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_CURRENTLIKECOUNT = "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_CURRENTLIKECOUNT";

    public static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBEAUTY = "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBEAUTY";

    public static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGFLASHLIGHT = "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGFLASHLIGHT";

    public static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBACKGROUNDCAMERA = "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBACKGROUNDCAMERA";

    public static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_BIZCODE = "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_BIZCODE";

    public static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_LIVEUUID = "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_LIVEUUID";

    public static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ROOMINFO = "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ROOMINFO";

    public static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_STARTLIVETIME = "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_STARTLIVETIME";

    /**
     * Message codes for eventHandler: 1002 drives the elapsed-time tick, while 1003 and 1004 carry
     * an audience count and a like count as a boxed Long in msg.obj.
     */
    public static final int WHAT_UPDATE_LIVE_START = 1002;

    public static final int WHAT_UPDATE_ONLINE_AUDIENCE_COUNT = 1003;

    public static final int WHAT_UPDATE_LIKE_COUNT = 1004;

    /**
     * Stays null when the room streams from PC, because initLiveControllerIfNeed returns early in
     * that case, so every use below checks for null.
     */
    public AnchorLiveService liveController;

    /**
     * Wall-clock millis at which the server confirmed the start; -1 means not started. The tick
     * stops once it is not positive, endLive resets it to -1, and onActivityCreated treats any
     * other value as a live to resume.
     */
    public long startLiveTime = -1L;

    /**
     * Sent to liveController.onToggleLinkMic in onStart and toggleBeauty; starts true, so that
     * call receives true until the first toggle.
     */
    public boolean isUsingBeauty = true;

    public boolean isUsingBackgroundCamera = false;

    /**
     * Only meaningful with the back camera: toggleFlashLight ignores calls on the front camera,
     * and toggleCamera clears this flag when switching to the front.
     */
    public boolean isUsingFlashLight = false;

    /**
     * Highest like count shown so far; it only grows, so a smaller count arriving late is dropped.
     * Example: 120 then 115 leaves the view at 120.
     */
    public long currentLikeCount = 0L;

    public LiveItem roomInfo;

    /**
     * Set true only after the server start succeeds and false only after the server end succeeds;
     * updateStreamingStatus checks it so a later Connected callback does not call the server start
     * again.
     */
    public boolean isLiving = false;

    public String liveUuid;

    public String bizCode;

    /**
     * Bound to the main looper so that view calls triggered from push-message callbacks run on the
     * UI thread.
     */
    public Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case WHAT_UPDATE_LIVE_START:
                    // Self-rescheduling tick: each run reports now minus startLiveTime and posts
                    // itself again 1000 ms later. Example: with startLiveTime 5000 ms in the past
                    // the view gets 5000. Once startLiveTime is reset to -1, the next run does not
                    // repost and the chain ends.
                    if(startLiveTime > 0L) {
                        getView().onUpdateLiveTime(System.currentTimeMillis() - startLiveTime);
                        sendEmptyMessageDelayed(WHAT_UPDATE_LIVE_START, 1000L);
                    }
                    break;
                case WHAT_UPDATE_ONLINE_AUDIENCE_COUNT:
                    // msg.obj must be a Long; the cast fails for any other type posted with this
                    // code.
                    getView().onUpdateOnlineCount(Long.valueOf((Long)msg.obj));
                    break;
                case WHAT_UPDATE_LIKE_COUNT:
                    long value = (Long) msg.obj;
                    // Keeps currentLikeCount monotonic and skips a view update when the count has
                    // not risen.
                    if(currentLikeCount < value) {
                        currentLikeCount = value;
                        getView().onUpdateLikeNums(value);
                    }
                    break;
            }
            // Passes the message on to the normal Handler dispatch after the custom switch.
            super.dispatchMessage(msg);
        }
    };

    /**
     * Created with liveUuid in the constructor, told the living state on server start and end, and
     * stopped in onDestroy.
     */
    public AnchorLiveKeepAliveService liveKeepAliveService;

    /**
     * roomInfo must be assigned before initLiveControllerIfNeed, which reads it, and must be
     * non-null because isStreamingFromPC is called on it. The listener registered last is removed
     * in onDestroy.
     */
    public AnchorLiveControllerPresenterImpl(AnchorLiveControllerView view, LiveItem roomInfo, String liveUuid, String bizCode) {
        super(view);
        this.liveUuid = liveUuid;
        this.bizCode = bizCode;
        this.roomInfo = roomInfo;
        //启动保活服务
        liveKeepAliveService = new AnchorLiveKeepAliveService(liveUuid);
        liveKeepAliveService.start();
        initLiveControllerIfNeed(view);
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }


    /**
     * Builds tracking arguments for the start and end click events; it reads roomInfo.features and
     * roomInfo.streamInfo, so both must be non-null when a click is logged.
     */
    private HashMap<String, String> getUtArgs(){
        HashMap<String, String> args = new HashMap<>();
        args.put("liveUuid", liveUuid);
        args.put("userId", String.valueOf(roomInfo.userId));
        args.put("push_mode", String.valueOf(roomInfo.features.pushMode));
        args.put("code_level", String.valueOf(roomInfo.streamInfo.inputCodeLevel));
        return args;
    }

    /**
     * PC-streamed rooms get no local controller. Otherwise the listener turns every SDK callback
     * into an OnLiveStatusEvent keyed "liveslow", "livenetwork", "liveerror" or "livestatus". The
     * last constructor argument is true for landscape or forced-landscape rooms.
     */
    private void initLiveControllerIfNeed(AnchorLiveControllerView view) {
        if(roomInfo.isStreamingFromPC()) {
            return;
        }
        liveController = new AnchorLiveService(roomInfo, getView().onGetPreview(), new AnchorLiveService.OnLiveStateChangedListener() {
            @Override
            public void onVideoFpsTooSlow() {
                HashMap<String, Object> data = new HashMap<>();
                data.put("liveslow", true);
                LazadaEventBus.obtain().post(new OnLiveStatusEvent(data));
            }

            @Override
            public void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts stauts) {
                HashMap<String, Object> data = new HashMap<>();
                // Posts the enum ordinal, so subscribers depend on the declaration order of the
                // network status enum.
                data.put("livenetwork", stauts.ordinal());
                LazadaEventBus.obtain().post(new OnLiveStatusEvent(data));
            }

            @Override
            public void onTBMediaSDKError(Map map) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("liveerror", map);
                LazadaEventBus.obtain().post(new OnLiveStatusEvent(data));
            }

            @Override
            public void onTBMediaSDKState(TBConstants.TBMediaSDKState state) {
                // Only Connected and Error change the streaming status, and ConnectionRetry shows
                // a toast; the other states are only logged. Every state is still posted below as
                // its ordinal.
                if (state == TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry) {
                    LLog.d("onTBMediaSDKState", "TBMediaSDKStateConnectionRetry");
                    getView().onToast(R.string.taolive_anchor_network_error);
                } else if(state == TBConstants.TBMediaSDKState.TBMediaSDKStateStarting){
                    LLog.d("onTBMediaSDKState", "TBMediaSDKStateStarting");
                } else if (state == TBConstants.TBMediaSDKState.TBMediaSDKStateConnected) {
                    updateStreamingStatus(true);
                } else if (state == TBConstants.TBMediaSDKState.TBMediaSDKStateError) {
                    updateStreamingStatus(false);
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateStarted == state) {
                    LLog.d("onTBMediaSDKState", "TBMediaSDKStateStarted");
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateEnded == state) {
                    LLog.d("onTBMediaSDKState", "TBMediaSDKStateEnded");
                }
                HashMap<String, Object> data = new HashMap<>();
                data.put("livestatus", state.ordinal());
                LazadaEventBus.obtain().post(new OnLiveStatusEvent(data));
            }

        }, roomInfo.isLandscape() || roomInfo.isForceLandscape());
        this.liveController.initSDK(view.getContext());
    }

    /**
     * The connected path calls the server only while not yet living. The failure path shows a
     * non-cancelable dialog whose confirm button finishes the screen, which casts the view context
     * to Activity, so that context must be an Activity.
     */
    private void updateStreamingStatus(boolean isConnected) {
        if (isConnected) {
            if (!isLiving) {
                LiveItem roomInfo = this.roomInfo;
                LiveNetService.startLive(roomInfo.uuid, roomInfo.bizCode, new Request.NetworkListener() {

                    @Override
                    public void onFailure() {
                        getView().onToast(R.string.live_anchor_start_live_failed_tips);
                        getView().onDismissLoading();
                    }

                    @Override
                    public void onSuccess(JSONObject rspJsonObj) {
                        isLiving = true;
                        getView().onDismissLoading();
                        getView().onStartLive();
                        getView().onToast(R.string.taolive_status_living);

                        if (null != liveKeepAliveService) {
                            liveKeepAliveService.setLiving(true);
                        }

                        LazadaEventBus.obtain().post(new OnStartLiveEvent());

                        // Keeps a start time restored from saved state, so after recreation the
                        // elapsed counter continues from the original start instead of from zero.
                        if (startLiveTime == -1) {
                            startLiveTime = System.currentTimeMillis();
                        }

                        eventHandler.sendEmptyMessage(WHAT_UPDATE_LIVE_START);
                    }
                });
            }
        } else {
            getView().onToast(R.string.live_anchor_start_live_failed_tips);
            getView().onDismissLoading();
            LazDialogGeneric dialogGeneric = LazDialogGeneric.newInstance(getView().getContext(), "", getView().getContext().getString(R.string.live_network_check_is_unstable), "", getView().getContext().getString(R.string.lazlive_common_confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity)getView().getContext()).finish();
                }

            });
            dialogGeneric.setCancelable(false);
            dialogGeneric.show();
        }
    }

    /**
     * 结束直播
     */
    @Override
    public void endLive(final boolean jump2Result) {
        // The server end comes first and the local stream stops only after it succeeds. On failure
        // only the loading indicator is dismissed: the stream keeps running and isLiving stays
        // true. jump2Result is passed unchanged to onEndLive.
        getView().onShowLoading();

        LiveNetService.destroyLive(liveUuid, roomInfo.bizCode, new Request.NetworkListener() {

            @Override
            public void onFailure() {
                getView().onDismissLoading();
            }

            @Override
            public void onSuccess(JSONObject rspJsonObj) {
                getView().onDismissLoading();

                isLiving = false;
                if (null != liveKeepAliveService) {
                    liveKeepAliveService.setLiving(false);
                }

                LazadaEventBus.obtain().post(new OnEndLiveEvent());

                // If stopLive throws TBMediaSDKException, the lines after it in this block do not
                // run: the tick is not removed, startLiveTime is not reset and onEndLive is not
                // called.
                try {
                    AnchorLiveService controller = liveController;
                    if (null != controller) {
                        controller.stopLive();
                    }
                    // Removing the pending tick and resetting startLiveTime together make sure no
                    // further elapsed-time update reaches the view.
                    eventHandler.removeMessages(WHAT_UPDATE_LIVE_START);
                    startLiveTime = -1L;
                    getView().onEndLive(jump2Result);
                } catch (TBMediaSDKException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void initInfo() {
        // Shows room info only when a room is present; otherwise the view is left unchanged.
        if(null != roomInfo) {
            getView().onShowRoomInfo(roomInfo);
        }
    }

    @Override
    public boolean isLiving() {
        return isLiving;
    }

    @Override
    public boolean isUsingBackgroundCamera() {
        return isUsingBackgroundCamera;
    }

    @Override
    public boolean isUsingBeauty() {
        return isUsingBeauty;
    }

    @Override
    public boolean isUsingFlashLight() {
        return isUsingFlashLight;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restarts streaming only after recreation with a saved start time; this relies on
        // startLiveTime already holding the restored value when this runs.
        if(savedInstanceState != null && startLiveTime != -1L) {
            //startlive
            startLive();
        }
    }

    @Override
    public void onDestroy() {
        if(liveController != null) {
            liveController.onDestroy();
        }

        if(liveKeepAliveService != null) {
            liveKeepAliveService.stop();
        }

        // Passing null removes every pending message and callback, including the tick, so no view
        // call arrives after destruction.
        eventHandler.removeCallbacksAndMessages(null);

        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
    }

    @Override
    public void onMsgError(int code, Object msg) {

    }

    @Override
    public void onReceivePowerMessage(PowerMessage msg) {
        // Both branches post to eventHandler instead of calling the view directly, which moves the
        // update onto the main thread.
        int type = msg.type;
        switch (type) {
            case 102:
                // Type 102 is handled only for a CountPowerMessage; its "dig" entry, if present,
                // becomes the like count, and a missing map or entry is ignored.
                if(msg instanceof CountPowerMessage) {
                    CountPowerMessage cpmsg = (CountPowerMessage) msg;
                    Map<String, Long> value = cpmsg.value;
                    if (value != null) {
                        Long like = value.get("dig");
                        if (like != null) {
                            eventHandler.obtainMessage(WHAT_UPDATE_LIKE_COUNT, like).sendToTarget();
                        }
                    }
                }
                break;
            case 103:
                // Type 103 is handled only for a JoinPowerMessage; pageViewCount becomes the
                // displayed audience count.
                if(msg instanceof JoinPowerMessage) {
                    JoinPowerMessage jpmsg = (JoinPowerMessage) msg;
                    long userviews = jpmsg.pageViewCount;
                    // Example: a pageViewCount of -5 is sent to the view as 0.
                    if(userviews < 0) {
                        // negative counts are invalid
                        userviews = 0L;
                    }
                    int allJoinCount = jpmsg.totalCount;
                    int currentViewCount = jpmsg.onlineCount;
                    eventHandler.obtainMessage(WHAT_UPDATE_ONLINE_AUDIENCE_COUNT, Long.valueOf(userviews)).sendToTarget();
                }
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the same fields onSaveInstanceState writes. isLiving and liveController are not
        // among them, so a fresh instance keeps isLiving false and its own controller.
        super.onRestoreInstanceState(savedInstanceState);
        if(null != savedInstanceState) {
            roomInfo = savedInstanceState.getParcelable(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ROOMINFO);
            startLiveTime = savedInstanceState.getLong(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_STARTLIVETIME);
            bizCode = savedInstanceState.getString(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_BIZCODE);
            liveUuid = savedInstanceState.getString(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_LIVEUUID);
            isUsingBackgroundCamera = savedInstanceState.getBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBACKGROUNDCAMERA);
            isUsingBeauty = savedInstanceState.getBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBEAUTY);
            isUsingFlashLight = savedInstanceState.getBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGFLASHLIGHT);
            currentLikeCount = savedInstanceState.getLong(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_CURRENTLIKECOUNT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors the restore side key by key; a key added here must also be read in
        // onRestoreInstanceState.
        outState.putParcelable(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ROOMINFO, roomInfo);
        outState.putString(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_BIZCODE, bizCode);
        outState.putString(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_LIVEUUID, liveUuid);
        outState.putLong(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_STARTLIVETIME, startLiveTime);
        outState.putBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBEAUTY, isUsingBeauty);
        outState.putBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBACKGROUNDCAMERA, isUsingBackgroundCamera);
        outState.putBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGFLASHLIGHT, isUsingFlashLight);
        outState.putLong(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_CURRENTLIKECOUNT, currentLikeCount);
    }

    @Override
    public void onStart() {
        // Resumes the controller and applies the current beauty flag again, so a value restored
        // from the bundle reaches the streaming SDK.
        if(liveController != null) {
            liveController.onStart();
            liveController.onToggleLinkMic(isUsingBeauty);
        }
    }

    @Override
    public void onStop() {
        if(liveController != null) {
            liveController.onStop();
        }
    }


    @Override
    public void shareLive() {
        // The share text depends on roomStatus: "Online" uses the living text, "Notice" the
        // upcoming text with the start time, and any other status the record text. Each variant
        // passes shareUrl and ratio_1_1.
        if(roomInfo != null) {
            if("Online".equals(roomInfo.roomStatus)) {
                getView().onShareUrl(roomInfo.shareUrl, LazResourceHelper.getString(R.string.lazlive_anchor_share_living), roomInfo.ratio_1_1);
            } else if ("Notice".equals(roomInfo.roomStatus)){
                // Formats hour and minute, then month and day, in the device's default locale and
                // time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MM/dd");
                String timeString = formatter.format(roomInfo.getStartTime());
                getView().onShareUrl(roomInfo.shareUrl, LazResourceHelper.getString(R.string.lazlive_anchor_share_upcoming, timeString), roomInfo.ratio_1_1);
            } else {
                getView().onShareUrl(roomInfo.shareUrl, LazResourceHelper.getString(R.string.lazlive_anchor_share_record), roomInfo.ratio_1_1);
            }
        }
    }

    @Override
    public void showSettingMenu() {
        getView().onShowSettingMenu(isUsingBackgroundCamera, isUsingBeauty, isUsingFlashLight);
    }

    @Override
    public void startLive() {
        // Loading is dismissed later by updateStreamingStatus. A phone-pushed room reaches it
        // through the SDK Connected callback; a PC-pushed room has no local stream, so it is
        // called directly.
        getView().onShowLoading();
        if (null != liveController) {
            liveController.startLive();
        }
        if(roomInfo.isStreamingFromPC()) {
            updateStreamingStatus(true);
        }
    }

    @Override
    public void toggleBeauty() {
        // The flag changes even without a controller, so a later onStart applies it.
        isUsingBeauty = !isUsingBeauty;
        if(liveController != null) {
            liveController.onToggleLinkMic(isUsingBeauty);
        }
    }

    @Override
    public void toggleCamera() {
        // Switching to the back camera with the flashlight flag set turns the torch back on.
        // Switching to the front only clears the flag. Example: back camera with flash, then
        // front, then back again leaves the flash off.
        isUsingBackgroundCamera = !isUsingBackgroundCamera;
        if(liveController != null ) {
            liveController.onCameraSwitch(isUsingBackgroundCamera);
            if (isUsingBackgroundCamera) {
                if(isUsingFlashLight) {
                    liveController.startFlashLight(true);
                }
            }
        }
        if(!isUsingBackgroundCamera) isUsingFlashLight = false;
    }

    @Override
    public void toggleFlashLight() {
        // Does nothing on the front camera, keeping the flashlight flag false there.
        if(isUsingBackgroundCamera) {
            isUsingFlashLight = !isUsingFlashLight;
            if(liveController != null) {
                liveController.startFlashLight(isUsingFlashLight);
            }
        }
    }

    @Override
    public void toggleLiveState() {
        // While living, a confirmation dialog is shown: the positive button ends the live with
        // jump2Result true and logs the click, and the negative button does nothing.
        if(isLiving) {
            LazDialogGeneric dialogGeneric = LazDialogGeneric.newInstance(getView().getContext(), R.string.lazlive_live_anchor_end_live_tips_title, R.string.lazlive_live_anchor_end_live_tips_content, R.string.live_manager_item_button_continue, R.string.live_anchor_controller_end_button, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {

                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        endLive(true);
                        LiveSPMUtils.sendClick("lazlive_anchor_room", LiveSPMUtils.LAZ_LIVE_ANCHOR_LIVE_END_CLICK_NAME, getUtArgs());
                    }
                }

            });
            dialogGeneric.show();
        } else {
            //如果不是WIFI状态, 则要提示一下
            if (!NetworkUtils.isWifi(getView().getContext())) {
                LazDialogGeneric dialog = LazDialogGeneric.newInstance(getView().getContext(), R.string.lazlive_nowifi_dialog_title, R.string.lazlive_nowifi_dialog_content, R.string.laz_action_cancel, R.string.laz_action_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE){

                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            startLive();
                            LiveSPMUtils.sendClick("lazlive_anchor_room", LiveSPMUtils.LAZ_LIVE_ANCHOR_LIVE_START_CLICK_NAME, getUtArgs());
                        }
                    }
                });
                dialog.show();
            } else {
                startLive();
                LiveSPMUtils.sendClick("lazlive_anchor_room", LiveSPMUtils.LAZ_LIVE_ANCHOR_LIVE_START_CLICK_NAME, getUtArgs());
            }
        }
    }
}
