/*
 * Drives the media SDK for an anchor's outgoing stream. The constructor registers the app key for
 * the configured environment. initSDK builds the SDK from a push config derived from the live
 * item, and forwards state, error, network and frame-rate events to OnLiveStateChangedListener.
 * The lifecycle hooks and action methods then start and stop the preview and the stream. isLiving
 * records whether a stream should be running, so onStart resumes it and onStop halts it. Every
 * method after the constructor except initSDK skips its SDK calls while mediaSDK is null. Camera
 * switches are debounced through a main-looper handler.
 */
package com.zalnotra.live.anchor.anchorfeature.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import anet.channel.strategy.HttpDnsAdapter;

import com.zalnotra.android.ConfigEnv;
import com.zalnotra.android.utils.EnvUtils;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.StreamCodeLevel;
import com.zalnotra.live.common.orange.LiveConfig;
import com.taobao.accs.ACCSManager;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.internal.TBMediaSDKEngineImpl;
import com.taobao.living.utils.TBLSLog;

import java.lang.reflect.Field;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

import mediasdk.MediaSDK;

public class AnchorLiveService {
    private static final String TAG = "AnchorLiveService";

    private static final int WHAT_SWITCH_CAMERA = 1233;

    /**
     * Stays null until MediaSDK.create returns inside initSDK; if create throws, it remains null.
     */
    private MediaSDK mediaSDK;

    /**
     * Set by startLive and cleared by stopLive. onStart, onStop and restartLive read it to decide
     * whether the stream must be resumed or stopped along with the preview.
     */
    private boolean isLiving = false;
    /**
     * Remembered so that a camera switch can turn beauty back on for the new camera.
     */
    private boolean isBeautyOn = true;
    private boolean isLandscapeLiving = false;
    private LiveItem liveItem;
    private RelativeLayout previewLayout;
    private OnLiveStateChangedListener liveStateChangedListener;

    public AnchorLiveService(LiveItem liveItem,
                             RelativeLayout previewLayout,
                             OnLiveStateChangedListener liveStateChangedListener,
                             boolean isLandscapeLiving) {
        EnvModeEnum env = EnvUtils.getConfigedEnvMode();
        // The TEST environment uses the daily key and any other mode uses the release key;
        // getMSDKConfig repeats the same choice.
        String appKey = env == EnvModeEnum.TEST ? ConfigEnv.DAILY_APP_KEY : ConfigEnv.APP_KEY;
        ACCSManager.setAppkey(previewLayout.getContext(), appKey, env.getEnvMode());

        this.liveItem = liveItem;
        this.previewLayout = previewLayout;
        this.liveStateChangedListener = liveStateChangedListener;
        this.isLandscapeLiving = isLandscapeLiving;
    }

    private com.taobao.living.api.PushConfig getMSDKConfig() {
        EnvModeEnum env = EnvUtils.getConfigedEnvMode();
        String appKey = env == EnvModeEnum.TEST ? ConfigEnv.DAILY_APP_KEY : ConfigEnv.APP_KEY;

        // Only an inputCodeLevel equal to StreamCodeLevel.High gives HighDefinition; every other
        // level falls back to StandardDefinition.
        TBConstants.VideoDefinition definition = liveItem.streamInfo.inputCodeLevel == StreamCodeLevel.High.getValue() ? TBConstants.VideoDefinition.HighDefinition : TBConstants.VideoDefinition.StandardDefinition;

        // The builder takes the user id as a string, the stream type from the environment mode,
        // RTMP push mode, the landscape flag from the constructor, and hardware encoding and
        // camera-resolution adaptation from LiveConfig.
        com.taobao.living.api.PushConfig config = new com.taobao.living.api.PushConfig.Builder()
                .setAppKey(appKey)
                .setServiceName("lazada_live")
                .setSoftEncodeFlag(true)
                .setRole(TBConstants.Role.ANCHOR)
                .setLocalUserId(String.valueOf(liveItem.userId))
                .setStreamType(env.getEnvMode())
                .setPushStreamMode(TBConstants.PushStreamMode.MODE_RTMP)
                .setLandscape(isLandscapeLiving)
                .setVideoDefinition(definition)
                .setHardwareEncode(LiveConfig.isHwSupport())
                .setAdaptCameraResolution(LiveConfig.supportAdaptCameraResolution())
                .build();
        return config;
    }

    /**
     * Uses reflection to write the SDK instance's private boolean hasInited. If the field is
     * missing or cannot be written, the exception is only printed and the flag is left unchanged.
     * onStop calls this with false before stopLive.
     */
    private void setInnerInitState(boolean hasInited) {
        if (mediaSDK != null) {
            try {
                Field cField = mediaSDK.getClass().getDeclaredField("hasInited");
                if (cField != null) {
                    cField.setAccessible(true);
                    cField.setBoolean(mediaSDK, hasInited);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only four SDK callbacks reach the listener. Bluetooth connect and disconnect, channel id and
     * software-encoder events are ignored. If create or init throws TBMediaSDKException, the error
     * is only logged.
     */
    public void initSDK(Context context) {
        try {
            mediaSDK = MediaSDK.create(context, getMSDKConfig(),
                    new TBMediaSDKEngineImpl.OnNetworkStatusListener() {
                        @Override
                        public void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts tbMediaSDKNetworkStauts) {
                            if (liveStateChangedListener != null) {
                                liveStateChangedListener.onNetworkStatus(tbMediaSDKNetworkStauts);
                            }
                        }
                    },
                    new TBMediaSDKEngineImpl.OnTBMediaSDKStateListener() {
                        @Override
                        public void onTBMediaSDKState(TBConstants.TBMediaSDKState tbMediaSDKState) {
                            if (liveStateChangedListener != null) {
                                liveStateChangedListener.onTBMediaSDKState(tbMediaSDKState);
                            }

                        }

                        @Override
                        public void onBlueToothDeviceConnected() {

                        }

                        @Override
                        public void onBlueToothDeviceDisconnected() {

                        }

                        @Override
                        public void onTBMediaSDKError(Map map) {
                            if (liveStateChangedListener != null) {
                                liveStateChangedListener.onTBMediaSDKError(map);
                            }
                        }

                        @Override
                        public void onVideoFpsTooSlow() {
                            if (liveStateChangedListener != null) {
                                liveStateChangedListener.onVideoFpsTooSlow();
                            }
                        }

                        @Override
                        public void onTBMediaSDKLiveChannelId(String s) {

                        }

                        @Override
                        public void onTBLiveEncoderSoftware(boolean b) {

                        }
                    }, null
            );
            // init() runs after create has already assigned mediaSDK, so a failure here still
            // leaves a non-null mediaSDK.
            mediaSDK.init();
        } catch (TBMediaSDKException e) {
            TBLSLog.d(TAG,"error",e);
        }
    }

    private void startLiveByDNS() throws TBMediaSDKException {
        if (LiveConfig.isPushStreamByHTTPDNS()) {
            Uri uri = Uri.parse(liveItem.streamInfo.inputStreamUrl);
            String ip = HttpDnsAdapter.getIpByHttpDns(uri.getHost());
            String newUrl = liveItem.streamInfo.inputStreamUrl;
            if (!TextUtils.isEmpty(ip)) {
                newUrl = liveItem.streamInfo.inputStreamUrl.replace(uri.getHost(), ip + ":1935/" + uri.getHost());
            }
            mediaSDK.startLive(liveItem.uuid, newUrl);
        } else {
            mediaSDK.startLive(liveItem.uuid, liveItem.streamInfo.inputStreamUrl);
        }
    }

    public void onCameraSwitch(boolean useBackCamera) {
        if (null != mediaSDK) {
            eventHandler.removeMessages(WHAT_SWITCH_CAMERA);
            // Each call replaces any pending switch and posts a new one after 500 ms, so only the
            // last request in a burst takes effect. The boolean travels boxed in msg.obj.
            eventHandler.sendMessageDelayed(eventHandler.obtainMessage(WHAT_SWITCH_CAMERA, useBackCamera), 500);
        }
    }

    public void onDestroy() {
        // Pending camera switches are removed before deInit so none runs against a torn-down SDK.
        eventHandler.removeCallbacksAndMessages(null);
        if (mediaSDK != null) {
            try {
                mediaSDK.deInit();
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.d(TAG,"error",e);
            }
        }
    }

    public void onStart() {
        if (mediaSDK != null) {
            try {
                mediaSDK.startPreview(previewLayout);
                // Coming back to the foreground restarts the stream and not just the preview, but
                // only if startLive was called and stopLive was not.
                if (isLiving) {
                    startLiveByDNS();
                    updateFaceBeautyParam();
                }
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.d(TAG,"error",e);
            }
        }
    }

    public void onStop() {
        if (mediaSDK != null) {
            try {
                mediaSDK.stopPreview();
                if (isLiving) {
                    // hasInited is cleared before stopLive; the whole block catches Throwable, so
                    // any failure here is printed and swallowed.
                    setInnerInitState(false);
                    mediaSDK.stopLive();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void onToggleLinkMic(boolean isBeautyOn) {
        if (mediaSDK != null) {
            try {
                // The flag is stored before the SDK call, so a later camera switch honours it even
                // if setFaceBeautyEnable throws. Turning beauty off skips reapplying the
                // parameters.
                this.isBeautyOn = isBeautyOn;
                mediaSDK.setFaceBeautyEnable(isBeautyOn);
                if (isBeautyOn) {
                    updateFaceBeautyParam();
                }
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.d(TAG,"error",e);
            }
        }
    }

    public void restartLive() {
        if (mediaSDK != null) {
            if (isLiving) {
                try {
                    // The full stream and preview are torn down and rebuilt in order: stop stream,
                    // stop preview, start preview, start stream. This happens only while isLiving
                    // is true.
                    mediaSDK.stopLive();
                    mediaSDK.stopPreview();
                    mediaSDK.startPreview(previewLayout);
                    startLiveByDNS();
                    updateFaceBeautyParam();
                } catch (Exception e) {
                    e.printStackTrace();
                    TBLSLog.d(TAG,"error",e);
                }
            }
        }
    }

    public void restartPreview() {
        if (mediaSDK != null) {
            mediaSDK.stopPreview();
            mediaSDK.startPreview(previewLayout);
        }
    }

    public void setUseQueenBeauty(boolean use) {
        if (mediaSDK != null) {
            mediaSDK.setUseQueenBeauty(use);
        }
    }

    public void startFlashLight(boolean isOn) {
        if (mediaSDK != null) {
            try {
                mediaSDK.enableCameraLight(isOn);
                updateFaceBeautyParam();
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.d(TAG,"error",e);
            }
        }
    }

    public void startLive() {
        if (mediaSDK != null) {
            // The flag is set before pushing starts, so if startLiveByDNS throws, isLiving stays
            // true and the next onStart tries again.
            isLiving = true;
            try {
                mediaSDK.startPreview(previewLayout);
                startLiveByDNS();
                updateFaceBeautyParam();
            } catch (TBMediaSDKException e) {
                TBLSLog.d(TAG,"error",e);
            }
        }
    }

    public void stopLive() {
        if (mediaSDK != null) {
            // The flag is cleared even if stopLive throws, so onStart will not resume the stream.
            isLiving = false;
            try {
                mediaSDK.stopLive();
            } catch (Exception e) {
                e.printStackTrace();
                TBLSLog.d(TAG,"error",e);
            }
        }
    }



    /**
     * Receives the events forwarded from initSDK's SDK callbacks; every forward is skipped when no
     * listener was given.
     */
    public interface OnLiveStateChangedListener {
        void onTBMediaSDKState(TBConstants.TBMediaSDKState tbMediaSDKState);

        void onTBMediaSDKError(Map map);

        void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts tbMediaSDKNetworkStauts);

        void onVideoFpsTooSlow();
    }

    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SWITCH_CAMERA:
                    boolean useBackCamera = (boolean) msg.obj;
                    try {
                        // The camera switches only when the requested side differs from the
                        // current facing and the target camera is available. For example,
                        // requesting the back camera while already on it does nothing. After a
                        // switch, beauty is re-enabled if isBeautyOn is set.
                        if (useBackCamera && mediaSDK.isBackCameraAvaliable() && mediaSDK.isFrontFacingCamera()) {
                            mediaSDK.switchCamera();
                            if (isBeautyOn) {
                                mediaSDK.setFaceBeautyEnable(true);
                            }
                            updateFaceBeautyParam();
                        } else if (!useBackCamera && mediaSDK.isFrontCameraAvaliable() && !mediaSDK.isFrontFacingCamera()) {
                            mediaSDK.switchCamera();
                            if (isBeautyOn) {
                                mediaSDK.setFaceBeautyEnable(true);
                            }
                            updateFaceBeautyParam();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TBLSLog.d(TAG,"error",e);
                    }
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    };

    private void updateFaceBeautyParam() {
    }
}
