/*
 * Runs an anchor's live broadcast. It builds a push service from the room info, except when the
 * room streams from a PC, and turns the push SDK's callbacks into status events posted on the
 * event bus. It asks the server to start the live once streaming connects, and to destroy it when
 * the anchor ends. A keep-alive service is started in the constructor and told when the live
 * begins or ends. Like and join counts from the power-message receiver go through a main-looper
 * handler. Camera, flash, beauty, start time and like count are saved to and restored from the
 * instance-state Bundle, and onDestroy releases the push service, keep-alive, pending messages and
 * listener registration.
 */
package com.zalnotra.live.anchor.anchorfeature.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.anchor.LiveAnchorSPMUtils;
import com.zalnotra.live.anchor.R;
import com.zalnotra.live.anchor.anchorfeature.base.AbstractAnchorPresenter;
import com.zalnotra.live.anchor.anchorfeature.base.view.AnchorLiveControllerView;
import com.zalnotra.live.utils.LazDialogGeneric;
import com.zalnotra.live.anchor.common.LiveNetService;
import com.zalnotra.live.anchor.common.Request;
import com.zalnotra.live.anchor.event.OnEndLiveEvent;
import com.zalnotra.live.anchor.event.OnLiveStatusEvent;
import com.zalnotra.live.anchor.event.OnStartLiveEvent;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.common.orange.LiveConfig;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.fans.utils.NetworkUtils;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class AnchorLiveControllerImpl extends AbstractAnchorPresenter<AnchorLiveControllerView>
        implements MessageReceiverImpl.OnPowerMessageListener {
    private static final String TAG = "AnchorLiveControllerImp";

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; each key's value equals
     * its name, so changing one makes previously saved state unreadable under the new key.
     */
    private static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ROOMINFO =
            "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ROOMINFO";
    private static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_STARTLIVETIME =
            "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_STARTLIVETIME";
    private static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_CURRENTLIKECOUNT =
            "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_CURRENTLIKECOUNT";
    private static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_BIZCODE =
            "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_BIZCODE";
    private static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_LIVEUUID =
            "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_LIVEUUID";

    private static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBEAUTY =
            "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBEAUTY";
    private static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBACKGROUNDCAMERA =
            "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBACKGROUNDCAMERA";
    private static final String KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGFLASHLIGHT =
            "KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGFLASHLIGHT";

    /** 开播时间 */
    private long startLiveTime = -1;

    /** 是否使用美颜 */
    private boolean isUsingBeauty = true;

    /** 是否使用后置相机 */
    private boolean isUsingBackgroundCamera = false;

    /** 是否使用闪光灯 */
    private boolean isUsingFlashLight = false;

    /** 当前主播点赞 */
    private long currentLikeCount = 0L;

    /** 当前直播流 id */
    private String liveUuid;

    /** 业务 biz_code */
    private String bizCode;

    /** 是否正在直播中 */
    private boolean isLiving = false;

    /**
     * Stays null when the room streams from a PC, because initLiveControllerIfNeed returns early;
     * every use below is null-checked for that reason.
     */
    @Nullable
    private AnchorLiveService liveController;

    /**
     * Message codes for eventHandler; the like-count code carries a Long in msg.obj from
     * onReceivePowerMessage.
     */
    private static final int WHAT_UPDATE_LIVE_START = 1002;
    private static final int WHAT_UPDATE_ONLINE_AUDIENCE_COUNT = 1003;
    private static final int WHAT_UPDATE_LIKE_COUNT = 1004;

    /**
     * Bound to the main looper, so like-count updates and the one-second tick change fields on the
     * UI thread even when power messages arrive elsewhere; the switch runs before
     * super.dispatchMessage, which still delivers any Runnable or handleMessage.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case WHAT_UPDATE_LIVE_START:
                    // The tick reschedules itself every 1000 ms only while startLiveTime is
                    // positive; endLive removes pending ticks and sets it back to -1, which ends
                    // the loop.
                    if (startLiveTime > 0) {
                        eventHandler.sendEmptyMessageDelayed(WHAT_UPDATE_LIVE_START, 1000);
                    }
                    break;
                case WHAT_UPDATE_LIKE_COUNT:
                    // Unboxes the Long posted by onReceivePowerMessage. The count only rises: with
                    // 50 stored, a message of 48 is ignored and 60 replaces it, so late messages
                    // cannot lower it.
                    long likeCount = (long) msg.obj;
                    if (currentLikeCount < likeCount) {
                        currentLikeCount = likeCount;
                    }
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Dereferenced without a null check in initLiveControllerIfNeed, startLive, endLive and
     * updateStreamingStatus, so the constructor effectively needs a non-null room.
     */
    private LiveItem roomInfo;

    private AnchorLiveKeepAliveService liveKeepAliveService;

    /**
     * The keep-alive is started before the push service is built and its SDK initialised with the
     * view's context; the listener registered last is only unregistered in onDestroy.
     */
    public AnchorLiveControllerImpl(@NonNull AnchorLiveControllerView view,
            LiveItem roomInfo, String liveUuid, String bizCode) {
        super(view);
        this.liveUuid = liveUuid;
        this.bizCode = bizCode;
        this.roomInfo = roomInfo;
        liveKeepAliveService = new AnchorLiveKeepAliveService(liveUuid);
        liveKeepAliveService.start();
        initLiveControllerIfNeed(view);
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }

    /**
     * Builds a fresh tracking map on each call so callers can add keys; liveUuid is always put,
     * the user, push mode and code level only when roomInfo and the nested objects exist.
     */
    private HashMap<String, String> getUtArgs() {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("liveUuid", liveUuid);
        if (roomInfo != null) {
            args.put("userId", String.valueOf(roomInfo.userId));
            if (roomInfo.features != null) {
                args.put("push_mode", String.valueOf(roomInfo.features.pushMode));
            }
            if (roomInfo.streamInfo != null) {
                args.put("code_level", String.valueOf(roomInfo.streamInfo.inputCodeLevel));
            }
        }
        return args;
    }

    private void initLiveControllerIfNeed(@NonNull AnchorLiveControllerView view) {
        // A PC-streamed room has no local push; startLive then reports a connection directly
        // instead of waiting for an SDK callback.
        if (roomInfo.isStreamingFromPC()) {
            return;
        }
        // Each listener callback posts an OnLiveStatusEvent holding one key: livenetwork,
        // liveerror, liveslow or livestatus. The last argument selects landscape when the room is
        // landscape or forced landscape.
        liveController = new AnchorLiveService(roomInfo, getView().onGetPreview(),
                new AnchorLiveService.OnLiveStateChangedListener() {
            @Override
            public void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts status) {
                HashMap<String, Object> map = new HashMap<>();
                // The enum ordinal is posted, so event consumers depend on the SDK enum's
                // declaration order.
                map.put("livenetwork", status.ordinal());
                LazLivePushSDKRuntime.getInstance().getEventBusAdapter().post(new OnLiveStatusEvent(map));
            }

            @Override
            public void onTBMediaSDKError(Map tbMediaSDKError) {
                HashMap<String, Object> map = new HashMap();
                map.put("liveerror", tbMediaSDKError);
                LazLivePushSDKRuntime.getInstance().getEventBusAdapter().post(new OnLiveStatusEvent(map));
            }

            @Override
            public void onVideoFpsTooSlow() {
                HashMap<String, Object> map = new HashMap();
                map.put("liveslow", true);
                LazLivePushSDKRuntime.getInstance().getEventBusAdapter().post(new OnLiveStatusEvent(map));
            }

            @Override
            public void onTBMediaSDKState(TBConstants.TBMediaSDKState tbMediaSDKState) {
                // Only Connected and Error change state here (server start or failure dialog);
                // retry shows a toast, other states are only logged, and every state is posted
                // below.
                if (tbMediaSDKState == TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry) {
                    LLog.d("onTBMediaSDKState", "TBMediaSDKStateConnectionRetry");
                    getView().onToast(R.string.taolive_anchor_network_error);
                } else if (tbMediaSDKState == TBConstants.TBMediaSDKState.TBMediaSDKStateStarting) {
                    LLog.d("onTBMediaSDKState", "TBMediaSDKStateStarting");
                } else if (tbMediaSDKState == TBConstants.TBMediaSDKState.TBMediaSDKStateConnected) {
                    updateStreamingStatus(true);
                } else if (tbMediaSDKState == TBConstants.TBMediaSDKState.TBMediaSDKStateError) {
                    updateStreamingStatus(false);
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateStarted == tbMediaSDKState) {
                    LLog.d("onTBMediaSDKState", "TBMediaSDKStateStarted");
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateEnded == tbMediaSDKState) {
                    LLog.d("onTBMediaSDKState", "TBMediaSDKStateEnded");
                }
                HashMap<String, Object> map = new HashMap();
                map.put("livestatus", tbMediaSDKState.ordinal());
                LazLivePushSDKRuntime.getInstance().getEventBusAdapter().post(new OnLiveStatusEvent(map));
            }
        }, roomInfo.isLandscape() || roomInfo.isForceLandscape());
        // The SDK is initialised right after construction, using the view's context rather than
        // the preview.
        liveController.initSDK(view.getContext());
    }

    private void updateStreamingStatus(boolean liveStatus) {
        if (liveStatus) {
            // Once a start request has succeeded, isLiving is true and later Connected states do
            // not call the server again.
            if (!isLiving) {
                LiveNetService.startLive(roomInfo.uuid, roomInfo.bizCode, new Request.NetworkListener() {
                    @Override
                    public void onSuccess(JSONObject model) {
                        // The live is marked as on and the loading is dismissed before the view,
                        // keep-alive and event bus are notified.
                        isLiving = true;
                        getView().onDismissLoading();
                        getView().onStartLive();
                        getView().onToast(R.string.taolive_status_living);
                        if (liveKeepAliveService != null) {
                            liveKeepAliveService.setLiving(true);
                        }
                        LazLivePushSDKRuntime.getInstance().getEventBusAdapter().post(new OnStartLiveEvent());
                        // -1 means no start recorded; a reconnect, or a start time restored from
                        // the Bundle, keeps the original time so elapsed time counts from the
                        // first start.
                        if (startLiveTime == -1) {
                            startLiveTime = System.currentTimeMillis();
                        }
                        eventHandler.sendEmptyMessage(WHAT_UPDATE_LIVE_START);
                    }

                    @Override
                    public void onFailure(MtopResponse response) {
                        getView().onToast(response.getRetMsg());
                        getView().onDismissLoading();
                        if (liveController != null) {
                            liveController.stopLive();
                            liveController.restartPreview();
                        }
                    }
                });
            }
        } else {
            // Streaming error path: the dialog cannot be cancelled, and its confirm button
            // finishes the Activity, so the view's context must be an Activity.
            getView().onToast(R.string.live_anchor_start_live_failed_tips);
            getView().onDismissLoading();
            LazDialogGeneric dialog = LazDialogGeneric.newInstance(getView().getContext(), "",
                    getView().getContext().getString(R.string.live_network_check_is_unstable),
                    "",
                    getView().getContext().getString(R.string.lazlive_common_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) getView().getContext()).finish();
                        }
                    });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Destroys the live using the liveUuid field and roomInfo.bizCode; on failure only the loading
     * is dismissed and isLiving stays true, so the broadcast carries on.
     */
    public void endLive(boolean gotoResult) {
        getView().onShowLoading();
        LiveNetService.destroyLive(liveUuid, roomInfo.bizCode,
                new Request.NetworkListener() {
                    @Override
                    public void onSuccess(JSONObject model) {
                        getView().onDismissLoading();
                        isLiving = false;
                        if (liveKeepAliveService != null) {
                            liveKeepAliveService.setLiving(false);
                        }
                        LazLivePushSDKRuntime.getInstance().getEventBusAdapter().post(new OnEndLiveEvent());
                        // An exception from any step in this block is printed and skips the steps
                        // after it, including the view's onEndLive.
                        try {
                            if (liveController != null) {
                                liveController.stopLive();
                            }
                            // Ticks are removed before startLiveTime is reset, so a later start
                            // records a new time.
                            eventHandler.removeMessages(WHAT_UPDATE_LIVE_START);
                            startLiveTime = -1;
                            getView().onEndLive(gotoResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(MtopResponse response) {
                        getView().onDismissLoading();
                    }
                });
    }

    public void initInfo() {
        // Applies the configured beauty choice; it does nothing when the room has no push service.
        setUseQueenBeauty(LiveConfig.isUseQueenBeauty());
    }

    public boolean isLiving() {
        return isLiving;
    }

    public boolean isUsingBackgroundCamera() {
        return isUsingBackgroundCamera;
    }

    public boolean isUsingBeauty() {
        return isUsingBeauty;
    }

    public boolean isUsingFlashLight() {
        return isUsingFlashLight;
    }

    /**
     * A restored Bundle together with a recorded start time means a live was running, so streaming
     * starts again; this depends on onRestoreInstanceState having set startLiveTime first.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null && startLiveTime != -1) {
            startLive();
        }
    }

    /**
     * Must run once at the end of the screen's life; the push service, keep-alive, handler and
     * power-message listener are all released here.
     */
    public void onDestroy() {
        if (liveController != null) {
            liveController.onDestroy();
        }
        if (liveKeepAliveService != null) {
            liveKeepAliveService.stop();
        }
        // A null token removes every pending message and callback, which also stops the one-second
        // tick.
        eventHandler.removeCallbacksAndMessages(null);
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
    }

    @Override
    public void onReceivePowerMessage(PowerMessage msg) {
        // Type 102 carries like counts under the "dig" key and type 103 join counts; both are
        // forwarded to eventHandler rather than changing fields on this thread.
        switch (msg.type) {
            // 点赞数消息
            case 102:
                if (msg instanceof CountPowerMessage) {
                    CountPowerMessage msgBody = (CountPowerMessage) msg;
                    Map<String, Long> map = msgBody.value;
                    if (map != null) {
                        Long l = map.get("dig");
                        if (l != null) {
                            eventHandler.obtainMessage(WHAT_UPDATE_LIKE_COUNT, l).sendToTarget();
                        }
                    }
                }
                break;
            // 进场人数消息
            case 103:
                if (msg instanceof JoinPowerMessage) {
                    JoinPowerMessage msgBody = (JoinPowerMessage) msg;
                    long audience = msgBody.pageViewCount;
                    // Negative page-view counts are clamped, so -5 is posted as 0.
                    if (audience < 0) {
                        audience = 0;
                    }
                    eventHandler.obtainMessage(WHAT_UPDATE_ONLINE_AUDIENCE_COUNT, audience).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMsgError(int errorCode, Object error) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys give Bundle defaults: 0 for longs and false for booleans, so beauty would
        // read false even though the field starts true. Restored flags are not pushed to the
        // service here; onStart reapplies beauty.
        if (savedInstanceState != null) {
            roomInfo = savedInstanceState.getParcelable(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ROOMINFO);
            startLiveTime = savedInstanceState.getLong(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_STARTLIVETIME);
            bizCode = savedInstanceState.getString(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_BIZCODE);
            liveUuid = savedInstanceState.getString(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_LIVEUUID);
            isUsingBackgroundCamera = savedInstanceState.getBoolean(
                    KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBACKGROUNDCAMERA);
            isUsingBeauty = savedInstanceState.getBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBEAUTY);
            isUsingFlashLight = savedInstanceState.getBoolean(
                    KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGFLASHLIGHT);
            currentLikeCount = savedInstanceState.getLong(
                    KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_CURRENTLIKECOUNT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // roomInfo must be Parcelable for putParcelable; startLiveTime is saved even when it is
        // -1, so onActivityCreated can tell whether a live was running.
        outState.putParcelable(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ROOMINFO, roomInfo);
        outState.putString(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_BIZCODE, bizCode);
        outState.putString(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_LIVEUUID, liveUuid);
        outState.putLong(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_STARTLIVETIME, startLiveTime);
        outState.putBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBEAUTY, isUsingBeauty);
        outState.putBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGBACKGROUNDCAMERA,
                isUsingBackgroundCamera);
        outState.putBoolean(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_ISUSINGFLASHLIGHT,
                isUsingFlashLight);
        outState.putLong(KEY_ANCHOR_LIVE_CONTROLLER_PRESENTER_IMPL_CURRENTLIKECOUNT, currentLikeCount);
    }

    /**
     * After the push service resumes, the beauty flag is passed again to onToggleLinkMic, which
     * reapplies the restored setting.
     */
    public void onStart() {
        if (liveController != null) {
            liveController.onStart();
            liveController.onToggleLinkMic(isUsingBeauty);
        }
    }

    public void onStop() {
        if (liveController != null) {
            liveController.onStop();
        }
    }

    public void setUseQueenBeauty(boolean use) {
        // Without a push service, as for a PC-streamed room, the beauty choice is dropped.
        if (liveController != null) {
            liveController.setUseQueenBeauty(use);
        }
    }

    public void showSettingMenu() {
    }

    public void shareLive() {
        if (roomInfo == null) {
            return;
        }
        if ("Online".equals(roomInfo.roomStatus)) {
        } else if ("Notice".equals(roomInfo.roomStatus)) {
        }
    }

    /**
     * Loading is shown here and dismissed by the start result or the error path; a PC room gets no
     * SDK state, so the server start is triggered directly.
     */
    public void startLive() {
        getView().onShowLoading();
        if (liveController != null) {
            liveController.startLive();
        }
        if (roomInfo.isStreamingFromPC()) {
            updateStreamingStatus(true);
        }
    }

    /**
     * The flag flips even without a push service, but the service call and click tracking happen
     * only when it exists.
     */
    public void toggleBeauty() {
        isUsingBeauty = !isUsingBeauty;
        if (liveController != null) {
            liveController.onToggleLinkMic(isUsingBeauty);
            HashMap<String, String> args = getUtArgs();
            args.put("isUsingBeauty", String.valueOf(isUsingBeauty));
            LiveAnchorSPMUtils.trackClickEvent("lazlive_anchor_room",
                    "/live.anchor.is.toggle.beauty", "", args);
        }
    }

    /**
     * Flash is tied to the back camera. Going from back with flash to front clears the flash flag;
     * switching back to the rear camera relights the flash only if the flag is still set.
     */
    public void toggleCamera() {
        isUsingBackgroundCamera = !isUsingBackgroundCamera;
        if (liveController != null) {
            liveController.onCameraSwitch(isUsingBackgroundCamera);
            if (isUsingBackgroundCamera && isUsingFlashLight) {
                liveController.startFlashLight(true);
            }
        }
        if (!isUsingBackgroundCamera) {
            isUsingFlashLight = false;
        }
    }

    public void toggleFlashLight() {
        // Flash toggles are ignored on the front camera, so the flag can only turn on while the
        // back camera is in use.
        if (!isUsingBackgroundCamera) {
            return;
        }
        isUsingFlashLight = !isUsingFlashLight;
        if (liveController != null) {
            liveController.startFlashLight(isUsingFlashLight);
        }
    }

    /**
     * While living, ending needs confirmation and ends with the result page. Otherwise the live
     * starts at once on Wi-Fi, or after a warning on any other network. The click is tracked only
     * after the action runs.
     */
    public void toggleLiveState() {
        if (isLiving) {
            LazDialogGeneric dialog = LazDialogGeneric.newInstance(
                    getView().getContext(), R.string.lazlive_live_anchor_end_live_tips_title,
                    R.string.lazlive_live_anchor_end_live_tips_content, R.string.live_manager_item_button_continue,
                    R.string.live_anchor_controller_end_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                endLive(true);
                                LiveAnchorSPMUtils.sendClick("lazlive_anchor_room",
                                        "a211g0.lazlive_anchor_room.bottombar.end", getUtArgs());
                            }
                        }
                    });
            dialog.show();
        } else {
            // The Wi-Fi check returns early; only the dialog's positive button starts the live,
            // and the negative button does nothing.
            if (!NetworkUtils.isWifi(getView().getContext())) {
                LazDialogGeneric dialog = LazDialogGeneric.newInstance(getView().getContext(),
                        R.string.lazlive_nowifi_dialog_title, R.string.lazlive_nowifi_dialog_content,
                        R.string.no_label, R.string.ok_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                    startLive();
                                    LiveAnchorSPMUtils.sendClick(
                                            "lazlive_anchor_room", "a211g0.lazlive_anchor_room.bottombar.start",
                                            getUtArgs());
                                }
                            }
                        });
                dialog.show();
                return;
            }
            startLive();
            LiveAnchorSPMUtils.sendClick("lazlive_anchor_room",
                    "a211g0.lazlive_anchor_room.bottombar.start", getUtArgs());
        }

    }
}
