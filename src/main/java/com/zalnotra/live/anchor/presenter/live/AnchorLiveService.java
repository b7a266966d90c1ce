/*
 * Wraps a live-streaming media engine for an anchor's broadcast. The constructor registers the
 * push appkey and environment code, initSDK creates and initializes the engine from a PushConfig
 * built out of the LiveItem, and the lifecycle methods start and stop the preview and the stream
 * push. Engine state, error, network and frame-rate callbacks are forwarded both to a
 * LiveEngineTracker and to an optional OnLiveStateChangedListener. isLiving ties the calls
 * together: startLive sets it, stopLive clears it, and onStart, onStop and restartLive touch the
 * push only while it is set. Each method that drives the engine does nothing while mediaSDK is
 * null, so initSDK must run first.
 */
package com.zalnotra.live.anchor.presenter.live;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import anet.channel.strategy.HttpDnsAdapter;

import c.w.q.a.PushConfig;
import c.w.q.a.TBMediaSDKEngine;

import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.common.orange.LiveConfig;
import com.zalnotra.live.common.spm.LiveEngineTracker;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.taobao.accs.ACCSManager;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.internal.TBMediaSDKEngineImpl;
import com.taobao.living.utils.TBLSLog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * LiveService proxies lifecycle of taobao live platform.
 * It takes responsibility of
 * <ul>
 * <li>create/destroy MediaSDK instance</li>
 * <li>start/stop pushing stream by calling MediaSdk</li>
 * </ul>
 */
public class AnchorLiveService {
    public static final int WHAT_SWITCH_CAMERA = 1233;
    public static final String TAG = "AnchorLiveService";
    public boolean isLiving = false;
    public RelativeLayout previewLayout;

    public LiveItem liveItem;

    public LiveEngineTracker liveEngineTracker;
    public TBMediaSDKEngine mediaSDK;

    public OnLiveStateChangedListener liveStateChangedListener;

    /**
     * Holds the last value passed to onToggleLinkMic; after a camera switch the beauty filter is
     * enabled again only when this is true.
     */
    public boolean isBeautyOn = true;

    /**
     * Read only when building the PushConfig, so changing it after initSDK has no effect until
     * initSDK runs again.
     */
    public boolean isLandscapeLiving = false;

    public Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SWITCH_CAMERA:
                    // The Boolean was boxed into msg.obj by onCameraSwitch.
                    boolean isFront = ((Boolean) msg.obj);
                    try {
                        // The flag must match the camera in use. With true, the engine switches
                        // only if it faces front and a back camera exists. With false, it switches
                        // only if it faces back and a front camera exists. Any other combination
                        // does nothing.
                        if (isFront && mediaSDK.isBackCameraAvaliable() && mediaSDK.isFrontFacingCamera()) {
                            mediaSDK.switchCamera();
                            if (isBeautyOn) {
                                mediaSDK.setFaceBeautyEnable(true);
                            }
                            updateFaceBeautyParam();
                        } else if (!isFront && mediaSDK.isFrontCameraAvaliable() && !mediaSDK.isFrontFacingCamera()) {
                            mediaSDK.switchCamera();
                            if (isBeautyOn) {
                                mediaSDK.setFaceBeautyEnable(true);
                            }
                            updateFaceBeautyParam();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TBLSLog.a(TAG, "error", e, new Object[0]);
                    }
                    break;
                default:
                    super.dispatchMessage(msg);
            }
        }
    };

    /**
     * The container's context is needed to register the appkey. Both containerLayout and liveItem
     * are dereferenced here, so neither may be null.
     */
    public AnchorLiveService(LiveItem liveItem, RelativeLayout containerLayout, OnLiveStateChangedListener liveStateChangedListener, boolean isLandscapeLiving) {
        int envCode = LazLivePushSDKRuntime.getInstance().getILivePushProvider().getEnvCode();
        String appkey = LazLivePushSDKRuntime.getInstance().getILivePushProvider().getAppkey();
        ACCSManager.setAppkey(containerLayout.getContext(), appkey, envCode);

        this.liveItem = liveItem;
        liveEngineTracker = new LiveEngineTracker(liveItem.uuid, liveItem);
        this.previewLayout = containerLayout;
        this.liveStateChangedListener = liveStateChangedListener;
        this.isLandscapeLiving = isLandscapeLiving;
    }

    private PushConfig getMSDKConfig() {
        int envCode = LazLivePushSDKRuntime.getInstance().getILivePushProvider().getEnvCode();
        String appkey = LazLivePushSDKRuntime.getInstance().getILivePushProvider().getAppkey();

        // inputCodeLevel 3 selects high definition; any other value, such as 1 or 2, gives
        // standard definition.
        TBConstants.VideoDefinition videoDefinition = liveItem.streamInfo.inputCodeLevel == 3 ?
                TBConstants.VideoDefinition.HighDefinition : TBConstants.VideoDefinition.StandardDefinition;

        // userId is passed as a string and envCode is reused as the stream type. Hardware encoding
        // follows LiveConfig.isHwSupport(), while the soft-encode flag is always set.
        PushConfig config = new PushConfig.Builder().setAppKey(appkey)
                .setServiceName("lazada_live")
                .setSoftEncodeFlag(true)
                .setRole(TBConstants.Role.ANCHOR)
                .setLocalUserId(String.valueOf(liveItem.userId))
                .setStreamType(envCode)
                .setPushStreamMode(TBConstants.PushStreamMode.MODE_RTMP)
                .setLandscape(isLandscapeLiving)
                .setVideoDefinition(videoDefinition)
                .setHardwareEncode(LiveConfig.isHwSupport())
                .build();

        return config;
    }

    private void updateFaceBeautyParam() {
    }

    // Resets the SDK's private "hasInited" flag through reflection.
    private void setInnerInitState(boolean hasInit) {
        if (mediaSDK == null) {
            return;
        }

        try {
            // getDeclaredField looks only at mediaSDK's runtime class, not its superclasses. A
            // missing field or denied access is printed and otherwise ignored, leaving the flag
            // unchanged.
            Field field = mediaSDK.getClass().getDeclaredField("hasInited");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(mediaSDK, hasInit);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private void startLiveByDNS() throws TBMediaSDKException {
        if (LiveConfig.isPushStreamByHTTPDNS()) {
            Uri streamUrl = Uri.parse(liveItem.streamInfo.inputStreamUrl);
            String ip = HttpDnsAdapter.getIpByHttpDns(streamUrl.getHost());
            String inputStreamUrl = liveItem.streamInfo.inputStreamUrl;
            if (!TextUtils.isEmpty(ip)) {
                inputStreamUrl = liveItem.streamInfo.inputStreamUrl.replace(
                        streamUrl.getHost(),
                        ip + ":" + 1935 + "/" + streamUrl.getHost());
            }
            mediaSDK.startLive(liveItem.uuid, inputStreamUrl);
        } else {
            mediaSDK.startLive(liveItem.uuid, liveItem.streamInfo.inputStreamUrl);
        }
    }

    /**
     * Create a mediaSDK and initialize it with specified {@link LiveItem}.
     *
     * @param context Context instance which is needed by MediaSDK.
     */
    public void initSDK(Context context) {
        // If create throws, mediaSDK keeps its previous value, which is null on the first call,
        // and later calls are skipped. If init throws, the engine is kept even though init failed.
        // Either exception is only logged.
        try {
            mediaSDK = TBMediaSDKEngine.create(context,
                    getMSDKConfig(),
                    new TBMediaSDKEngineImpl.OnNetworkStatusListener() {
                        @Override
                        public void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts tbMediaSDKNetworkStauts) {
                            liveEngineTracker.onNetStatus(tbMediaSDKNetworkStauts);
                            // The listener is optional; every forward checks it for null, while
                            // the tracker always receives the event.
                            if (liveStateChangedListener != null) {
                                liveStateChangedListener.onNetworkStatus(tbMediaSDKNetworkStauts);
                            }
                        }
                    }, new TBMediaSDKEngineImpl.OnTBMediaSDKStateListener() {
                        @Override
                        public void onTBMediaSDKState(TBConstants.TBMediaSDKState tbMediaSDKState) {
                            if (liveStateChangedListener != null) {
                                liveStateChangedListener.onTBMediaSDKState(tbMediaSDKState);
                            }
                            liveEngineTracker.onTBMediaSDKState(tbMediaSDKState);
                        }

                        @Override
                        public void onTBMediaSDKError(Map args) {
                            liveEngineTracker.onTBMediaSDKError(args);
                            if (liveStateChangedListener != null) {
                                liveStateChangedListener.onTBMediaSDKError(args);
                            }
                        }

                        // Bluetooth, channel-id and software-encoder callbacks are received but
                        // ignored.
                        @Override
                        public void onBlueToothDeviceConnected() {

                        }

                        @Override
                        public void onBlueToothDeviceDisconnected() {

                        }

                        @Override
                        public void onVideoFpsTooSlow() {
                            liveEngineTracker.onVideoFpsTooSlow();
                            if (liveStateChangedListener != null) {
                                liveStateChangedListener.onVideoFpsTooSlow();
                            }
                        }

                        @Override
                        public void onTBMediaSDKLiveChannelId(String s) {

                        }

                        @Override
                        public void onTBLiveEncoderSoftware(boolean isOpen) {

                        }
                    }, null);
            mediaSDK.init();
        } catch (TBMediaSDKException e) {
            TBLSLog.a(TAG, "error", e, new Object[0]);
        }
    }

    public void onCameraSwitch(boolean front) {
        if (mediaSDK != null) {
            // Debounces switching: each call cancels the pending switch and schedules a new one
            // 500 ms later. Three taps within 500 ms therefore give a single switch using the last
            // value.
            eventHandler.removeMessages(WHAT_SWITCH_CAMERA);
            eventHandler.sendMessageDelayed(eventHandler.obtainMessage(WHAT_SWITCH_CAMERA, front), 500);
        }
    }

    public void onDestroy() {
        // Pending camera switches are cleared first so none runs after the engine is
        // de-initialized.
        eventHandler.removeCallbacksAndMessages(null);
        if (mediaSDK != null) {
            try {
                mediaSDK.deInit();
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.a(TAG, "error", e, new Object[0]);
            }
        }
    }

    public void onStart() {
        if (mediaSDK != null) {
            try {
                // The preview is always restored. The push resumes only if isLiving is still true,
                // and onStop leaves it set, so a broadcast paused in onStop resumes here.
                mediaSDK.startPreview(previewLayout);

                if (isLiving) {
                    startLiveByDNS();
                    updateFaceBeautyParam();
                }
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.a(TAG, "error", e, new Object[0]);
            }

        }
    }

    public void onStop() {
        if (mediaSDK != null) {
            try {
                mediaSDK.stopPreview();
                if (isLiving) {
                    // While live, the engine's hasInited flag is cleared before the push stops.
                    // isLiving stays true so onStart can resume. Any Throwable, errors included,
                    // is printed and swallowed.
                    setInnerInitState(false);
                    mediaSDK.stopLive();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void onToggleLinkMic(boolean isChecked) {
        if (mediaSDK != null) {
            try {
                // Recorded before the engine call, so later camera switches honour the choice even
                // if setFaceBeautyEnable throws.
                isBeautyOn = isChecked;
                mediaSDK.setFaceBeautyEnable(isChecked);
                if (isChecked) {
                    updateFaceBeautyParam();
                }
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.a(TAG, "error", e, new Object[0]);
            }
        }
    }

    /**
     * Restart preview and stream push while living.
     */
    public void restartLive() {
        // Runs only while live. It logs the restart to the tracker, stops the push, recycles the
        // preview and pushes again through the same DNS path. An exception midway skips the
        // remaining steps; for example, a failing startPreview leaves the push stopped.
        if (mediaSDK != null && isLiving) {
            liveEngineTracker.onRestartLive();
            try {
                mediaSDK.stopLive();
                mediaSDK.stopPreview();
                mediaSDK.startPreview(previewLayout);
                startLiveByDNS();
                updateFaceBeautyParam();
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.a(TAG, "error", e, new Object[0]);
            }
        }
    }

    /**
     * Toggle on/off flashlight
     *
     * @param isOn Whether to turn on flashlight.
     */
    public void startFlashLight(boolean isOn) {
        if (mediaSDK != null) {
            try {
                // Failures are logged, not thrown to the caller.
                mediaSDK.enableCameraLight(isOn);
                updateFaceBeautyParam();
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.a(TAG, "error", e, new Object[0]);
            }
        }
    }

    public void startLive() {
        if (mediaSDK != null) {
            // Set before trying, so it stays true even if the preview or push fails, and a later
            // onStart will attempt the push again. Only TBMediaSDKException is caught here; other
            // runtime exceptions propagate.
            isLiving = true;
            try {
                mediaSDK.startPreview(previewLayout);
                startLiveByDNS();
                updateFaceBeautyParam();
            } catch (TBMediaSDKException e) {
                TBLSLog.a(TAG, "error", e, new Object[0]);
            }
        }
    }

    public void stopLive() throws TBMediaSDKException {
        if (mediaSDK != null) {
            // Cleared even when stopping fails; engine exceptions are logged and swallowed, so
            // callers see none from this call.
            isLiving = false;
            try {
                mediaSDK.stopLive();
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.a(TAG, "error", e, new Object[0]);
            }
        }
    }

    /**
     * Optional receiver for engine events; passing null to the constructor only disables these
     * notifications, since the tracker still records them.
     */
    public interface OnLiveStateChangedListener {
        void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts tbMediaSDKNetworkStauts);

        void onTBMediaSDKState(TBConstants.TBMediaSDKState tbMediaSDKState);

        void onTBMediaSDKError(Map error);

        void onVideoFpsTooSlow();
    }
}
