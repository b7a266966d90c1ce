/*
 * Wraps one push-streaming engine (TaoLive) behind the BaseMediaEngine interface and reports state
 * and network changes to three listener interfaces. The constructor picks a capture resolution
 * from the config. It creates the engine only in RTMP or default push mode, and only when the
 * blocking network probe in shouldUseLfrtc answers false; while taoLive is null most methods do
 * nothing. Callers run init (directly or through startPreview or startLive), then preview and live
 * start, then stopLive, stopPreview and deInit, and the flags initialized, previewStarted,
 * liveStarted, sendingStarted and cameraOpened keep each step idempotent. Engine callbacks reach
 * this object through the instance field that init sets, and a main-looper Handler times the
 * preview first-frame check that is reported to AppMonitor.
 */
package com.taobao.living.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.living.api.TBConstants.PushStreamMode;
import com.taobao.living.api.TBConstants.Role;
import com.taobao.living.api.TBConstants.TBMediaSDKNetworkStauts;
import com.taobao.living.api.TBConstants.TBMediaSDKState;
import com.taobao.living.api.TBConstants.VCLinkLiveEvent;
import com.taobao.living.api.TBConstants.VideoDefinition;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.utils.TBLSLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.TaoLive;
import com.taobao.taolive.TaoLive.TaoLiveConfig;
import com.taobao.taolive.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mediasdk.BaseMediaEngine;

public class TBMediaSDKEngineImpl extends BaseMediaEngine {
    public static final String TAG = "TBMediaSDKEngineImpl";
    public static final int MSG_CHECK_BLANK = 1;
    /**
     * Chooses the standard-definition capture height (480 instead of 368) and is passed to
     * openCamera; the separate softwareEncode field is what initTaoLive hands to the engine.
     */
    public final boolean softEncodeFlag;   // 是否软编码
    public Context context = null;
    public TaoLive taoLive = null;
    public TaoLiveConfig taoLiveConfig = null;
    public Runnable compositorChangedCallback = null;
    public String appKey = null;
    public String serviceName = null;
    public String deviceId = null;
    public String localUserId = null;
    public int streamType = 0;
    public Map extraParams = null;
    public boolean initialized = false;        // 是否初始化过
    public boolean previewStarted = false;     // 是否启动预览
    public boolean liveStarted = false;        // 是否启动推流
    public boolean sendingStarted = false;     // 是否开始发送流
    /**
     * Changed only through setState; each caller notifies the state listener separately.
     */
    public TBMediaSDKState state = TBMediaSDKState.TBMediaSDKStateNone;    // 当前播放状态
    /**
     * Starts as Excellent, so a first network level of 2 or more is not treated as a change by
     * updateNetworkStatus.
     */
    public TBMediaSDKNetworkStauts networkStatus = TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent;
    public View cameraView = null;
    public RelativeLayout previewContainer = null;
    public RelativeLayout remoteContainer = null;
    public boolean frontCamera = true;         // 是否前置摄像头
    public boolean cameraOpened = false;       // 摄像头是否打开
    public boolean faceBeautyEnabled = false;  // 是否开启美颜
    /**
     * Defaults that the constructor overwrites in every definition branch.
     */
    public int videoWidth = 640;
    public int videoHeight = 480;
    public boolean landscape = false;
    public boolean softwareEncode = true;     // 是否软编码
    public boolean highDefinition = false;
    public boolean useQueenBeauty = false;
    public int fps = 20;
    public Role role = Role.ANCHOR;
    /**
     * Set to this by init; the three engine listeners below read every field through it, so they
     * rely on init having run.
     */
    public TBMediaSDKEngineImpl instance = null;
    public String serverUrl = null;
    public String streamKey = null;
    public String pushUrl = null;
    public String channelId = null;
    public int retryCount = 0;
    public Handler checkHandler; // 调起预览开始后延时检测回调接口 onFirstFrame() 是否被回调，用于监控
    public long firstFrameTime; // 记录onFirstFrame被回调的时间
    /// 预览启动后延时检测的间隔(毫秒)
    public int blankCheckInterval = 1000;
    /**
     * Starts with zero permits, so the acquire in shouldUseLfrtc blocks until its worker thread
     * releases one; each probe pairs one release with one acquire.
     */
    public volatile Semaphore modeProbeSignal = new Semaphore(0);
    public OnNetworkStatusListener networkStatusListener = null;
    public OnTBMediaSDKStateListener stateListener = null;
    public OnLinkMicEventListener linkMicEventListener = null;

    public TBMediaSDKEngineImpl(Context context, TBLSConfig tbLSConfig, OnNetworkStatusListener networkStatusListener, OnTBMediaSDKStateListener stateListener, OnLinkMicEventListener linkMicListener) {
        TBLSLog.h(TAG, "Create TBMediaSDKEngineImpl, tbLSConfig.videoDefinition:", tbLSConfig.getVideoDefinition());
        try {
            // Read from remote config with a default of 1000 ms; a non-numeric value throws, is
            // caught, and leaves the field at 1000.
            blankCheckInterval = Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive", "checkBlankTime", "1000"));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        softEncodeFlag = tbLSConfig.softEncodeFlag;
        // Low definition gives 352x288, high gives 1280x720 and sets highDefinition, and any other
        // value falls to standard definition.
        if (tbLSConfig.getVideoDefinition() == VideoDefinition.LowDefinition) {
            // 流畅
            videoWidth = 352;
            videoHeight = 288;
        } else if (tbLSConfig.getVideoDefinition() == VideoDefinition.HighDefinition) {
            // 高清
            videoWidth = 1280;
            videoHeight = 720;
            highDefinition = true;
        } else {
            // 标清
            videoWidth = 640;
            // Standard definition starts at 640x368, or at 640x480 when soft encoding is on; for
            // example, softEncodeFlag true on a camera that supports 640x480 ends at 640x480.
            videoHeight = 368;
            if (softEncodeFlag) {
                videoHeight = 480;
            }

            // The fallback applies to both standard sizes, so either becomes 1280x720 when the
            // camera lacks 640x480.
            if (util.checkIsCameraSupport(640, 480) == false) {
                // 摄像头不支持640x480时改用720P
                videoWidth = 1280;
                videoHeight = 720;
                highDefinition = true;
            }
        }

        landscape = tbLSConfig.isLandscape();
        softwareEncode = tbLSConfig.isSoftwareEncode();
        role = tbLSConfig.getRole();
        appKey = tbLSConfig.getAppKey();
        serviceName = tbLSConfig.getServiceName();
        deviceId = tbLSConfig.getDeviceId();
        localUserId = tbLSConfig.getLocalUserId();
        streamType = tbLSConfig.getStreamType();
        extraParams = tbLSConfig.getExtraParams();
        useQueenBeauty = tbLSConfig.isUseQueenBeauty();
        fps = tbLSConfig.getFps();

        this.networkStatusListener = networkStatusListener;
        this.stateListener = stateListener;
        this.linkMicEventListener = linkMicListener;

        // In every other case taoLive stays null, and the camera, preview and live calls below
        // skip their engine work.
        if (taoLive == null) {
            if (tbLSConfig.getPushStreamMode() == PushStreamMode.MODE_RTMP || tbLSConfig.getPushStreamMode() == PushStreamMode.MODE_DEFAULT) {
                // Blocks the constructing thread until the probe thread finishes; each network
                // step is bounded by its 3-second connect and read timeouts.
                if (shouldUseLfrtc() == false) {
                    taoLive = new TaoLive(context, context.getApplicationContext());
                    // The listeners are field initialisers, which run before the constructor body,
                    // so they are already non-null here.
                    taoLive.setOnPreparedListener(preparedListener);
                    taoLive.setOnErrorListener(errorListener);
                    taoLive.setOnInfoListener(infoListener);
                }
            }
        }

        this.context = context;
    }

    /**
     * Maps the engine's network level to a status: 0 is Worse, 1 is Normal, and any other value is
     * Excellent. Listeners hear only of changes, and only then is a bitrate pushed to the engine,
     * and only while initialized and live.
     */
    public final void updateNetworkStatus() {
        int level = taoLive.getNetworkLevel();
        TBMediaSDKNetworkStauts previousNetworkStatus = networkStatus;
        // Needs taoLiveConfig, which buildTaoLiveConfig creates during init; the configured
        // bitrate is the base for the adjustment.
        long previousBitrate = taoLiveConfig.videoBitrate;

        if (level == 0) {
            setNetworkStatus(TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
            // Example: a configured 700000 becomes 490000 at level 0; for higher levels the
            // configured value is passed unchanged, which restores it after a drop.
            previousBitrate = (long) (previousBitrate * 0.7);   // 码率减小30%
        } else if (1 == level) {
            setNetworkStatus(TBMediaSDKNetworkStauts.TBMediaSDKNetworkNormal);
        } else {
            setNetworkStatus(TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent);
        }

        if (previousNetworkStatus != networkStatus) {
            if (networkStatusListener != null) {
                networkStatusListener.onNetworkStatus(networkStatus);

                // The bitrate is applied only inside the network-listener check, so without that
                // listener no adaptation happens.
                if (taoLive != null && taoLive != null && initialized && liveStarted) {
                    taoLive.setAdaptiveBitrate(previousBitrate);
                    TBLSLog.h(TAG, "setAdaptiveBitrate: " + previousBitrate);
                }
            }
        }
    }

    /**
     * Asks a remote JSON document, on a worker thread, whether this user should use lfrtc, and
     * blocks until the worker ends. Any I/O or JSON failure leaves the answer false.
     */
    public final boolean shouldUseLfrtc() {
        // A one-element array lets the anonymous Runnable write the result that the caller reads
        // after acquire.
        final boolean[] lfrtc = {false};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://h5.live.example/livehost/liveprot_21380790.html");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET"); // 设置请求方法
                    httpURLConnection.setConnectTimeout(3000); // 设置连接超时
                    httpURLConnection.setReadTimeout(3000);// 设置读取超时
                    InputStream inputStream = httpURLConnection.getInputStream();
                    StringBuffer response = new StringBuffer();
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    // Each chunk is decoded separately with the platform default charset before it
                    // is appended.
                    while ((len = inputStream.read(buf)) != -1) {
                        response.append(new String(buf, 0, len));
                    }
                    TBLSLog.h(TAG, response.toString());

                    JSONObject object = new JSONObject(response.toString());
                    // The LFRTC field holds a JSON array as a string: element 0 is matched against
                    // the lfrtc markers and element 1 against the rtmp markers.
                    JSONArray lfrtcObjs = new JSONArray(object.getString("LFRTC"));
                    String lfrtcUrl = lfrtcObjs.getString(0);
                    String rtmpUrl = lfrtcObjs.getString(1);
                    // Order matters: a global rtmp marker wins over a global lfrtc marker, which
                    // wins over the user id appearing in the rtmp entry, then in the lfrtc entry;
                    // with no match the result stays false. For example, an rtmp entry without
                    // allrtmp and an lfrtc entry containing alllfrtc yield true.
                    if (rtmpUrl != null && rtmpUrl.contains("allrtmp")) {
                        lfrtc[0] = false;
                    } else if (lfrtcUrl != null && lfrtcUrl.contains("alllfrtc")) {
                        lfrtc[0] = true;
                    } else if (rtmpUrl != null && rtmpUrl.contains(localUserId)) {
                        lfrtc[0] = false;
                    } else if (lfrtcUrl != null && lfrtcUrl.contains(localUserId)) {
                        lfrtc[0] = true;
                    }
                    httpURLConnection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The release sits in a finally block, so the waiting caller wakes after any
                    // failure in the worker.
                    modeProbeSignal.release();
                }
            }
        }).start();

        try {
            // If this thread is interrupted, the method returns whatever lfrtc[0] holds at that
            // moment, which may be before the worker has written it.
            modeProbeSignal.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return lfrtc[0];
    }

    /**
     * post一个延迟消息，到时后记录并上报预览首帧异常
     */
    public final void scheduleBlankCheck() {
        // Clears the flag so a later reportFirstFrameStats reflects only this preview;
        // removeMessages drops any earlier pending check, so only one timer is live.
        firstFrameReceived = false;
        // With no handler (init not run, or deInit cleared it), nothing is scheduled.
        if (checkHandler != null) {
            checkHandler.removeMessages(MSG_CHECK_BLANK);
            checkHandler.sendEmptyMessageDelayed(MSG_CHECK_BLANK, blankCheckInterval);
        }
    }

    /**
     * Called by the engine after prepareAsync; sending starts here rather than in startLive, and a
     * false reconnect flag is only logged.
     */
    public TaoLive.OnPreparedListener preparedListener = new TaoLive.OnPreparedListener() {
        @Override
        public void onPrepared(TaoLive session, boolean reconnect) {
            if (reconnect == false) {
                TBLSLog.h(TAG, "onPrepared failed!");
            } else {
                TBLSLog.h(TAG, "onPrepared finished!");

                // Guarded so sending starts once per session; deInit and stopLive clear
                // sendingStarted.
                if (instance.sendingStarted == false &&
                        instance.initialized == true) {
                    TBLSLog.h(TAG, "startSendAudio startSendVideo");
                    instance.taoLive.startSendAudio();
                    instance.taoLive.startSendVideo();
                    instance.sendingStarted = true;
                }
                // Started is reported and the network status refreshed before Connected, so
                // listeners see both states in that order; without a state listener all of this is
                // skipped.
                if (instance.stateListener != null) {
                    instance.setState(TBMediaSDKState.TBMediaSDKStateStarted);
                    instance.stateListener.onTBMediaSDKState(instance.state);
                    instance.updateNetworkStatus();
                }
                if (instance.stateListener != null) {
                    instance.setState(TBMediaSDKState.TBMediaSDKStateConnected);
                    instance.stateListener.onTBMediaSDKState(instance.state);
                }
            }
        }
    };

    /**
     * Maps engine error codes without using extra: 18 and 19 report ConnectionRetry, 21 marks the
     * network Worse, 22 reports Error, and any other code is only logged.
     */
    public TaoLive.OnErrorListener errorListener = new TaoLive.OnErrorListener() {
        @Override
        public boolean onError(TaoLive mp, int what, int extra) {
            TBLSLog.h(TAG, "onError what = ", what, ", extra = ", extra);

            // The whole block is gated on the network listener, and the branches that call
            // stateListener check it for null first.
            if (instance.networkStatusListener != null) {
                if (18 == what) {
                    instance.setState(TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                    if (instance.stateListener != null) instance.stateListener.onTBMediaSDKState(instance.state);
                } else if (19 == what) {
                    instance.setState(TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                    if (instance.stateListener != null) instance.stateListener.onTBMediaSDKState(instance.state);
                } else if (21 == what) {
                    instance.setNetworkStatus(TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
                    instance.networkStatusListener.onNetworkStatus(instance.networkStatus);
                } else if (22 == what) {
                    instance.setState(TBMediaSDKState.TBMediaSDKStateError);
                    if (instance.stateListener != null) instance.stateListener.onTBMediaSDKState(instance.state);
                }
            }
            return false;
        }
    };

    /**
     * Info codes 58 and 59 report whether the software encoder is in use (true and false), and 14
     * reports a slow frame rate; other codes are only logged.
     */
    public TaoLive.OnInfoListener infoListener = new TaoLive.OnInfoListener() {
        @Override
        public boolean onInfo(TaoLive mp, int what, int extra) {
            TBLSLog.h(TAG, "onInfo what = ", what, ", extra = ", extra);

            if (instance.stateListener != null) {
                if (58 == what) {
                    instance.stateListener.onTBLiveEncoderSoftware(true);
                } else if (59 == what) {
                    instance.stateListener.onTBLiveEncoderSoftware(false);
                } else if (14 == what) {
                    instance.stateListener.onVideoFpsTooSlow();
                }
            }
            return false;
        }
    };

    @Override
    public void cancelLinkLiveWithPeer(String peerId, String extra, String token) {
        TBLSLog.h(TAG, "cancelLinkLiveWithPeer");
    }

    @Override
    public void changeLocalVideoPreview(RelativeLayout previewContainer) throws TBMediaSDKException {
        TBLSLog.h(TAG, "changeLocalVideoPreview");
        this.previewContainer = previewContainer;
        if (taoLive != null) {
            closeCamera();
            openCameraAndBindPreview();
        }
    }

    @Override
    public boolean checkCameraLight() {
        if (taoLive != null) {
            return !isFrontFacingCamera();
        }
        return false;
    }

    /**
     * Releases the engine camera, clears the container and forgets cameraView, so the guard in
     * openCameraAndBindPreview allows a fresh open.
     */
    public final void closeCamera() {
        // This only acts when the camera is open and bound, which keeps it idempotent.
        // A null previewContainer is skipped here.
        if (cameraView != null && cameraOpened == true && taoLive != null) {
            taoLive.closeCamera();
            cameraOpened = false;
            if (previewContainer != null) {
                previewContainer.removeAllViews();
            }
            cameraView = null;
        }
    }

    @Override
    public void deInit() {
        TBLSLog.h(TAG, "deInit");

        if (initialized == false) {
            super.deInit();
            return;
        }

        initialized = false;
        liveStarted = false;
        if (taoLive != null) {
            if (sendingStarted) {
                TBLSLog.h(TAG, "stopSendAudio stopSendVideo");
                taoLive.stopSendAudio();
                taoLive.stopSendVideo();
                sendingStarted = false;
            }

            taoLive.deInit();
            // init rebuilds this through initTaoLive; updateNetworkStatus reads it, so it needs
            // init to run again first.
            taoLiveConfig = null;
        }

        if (stateListener != null) {
            setState(TBMediaSDKState.TBMediaSDKStateNone);
            stateListener.onTBMediaSDKState(state);
        }

        cancelBlankCheck();
        // Nulling the handler turns scheduleBlankCheck and cancelBlankCheck into no-ops until init
        // creates a new one.
        checkHandler = null;
        super.deInit();
    }

    /**
     * 取消延迟消息
     */
    public final void cancelBlankCheck() {
        if (checkHandler != null) {
            checkHandler.removeMessages(MSG_CHECK_BLANK);
        }
    }

    public final void createHandler() {
        // Bound to the main looper, so the delayed check runs on the UI thread whichever thread
        // scheduled it.
        checkHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CHECK_BLANK:
                        // Reached only when the delay expires without being cancelled.
                        onFirstFrame();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void enableCameraLight(boolean enabled) {
        if (taoLive != null){
            if (enabled){
                taoLive.turnLightOn();
            } else {
                taoLive.turnLightOff();
            }
        }
    }

    @Override
    public void encodeVideoCustomFrame(String frame) {
        TBLSLog.h(TAG,"encodeVideoCustomFrame");
    }

    @Override
    public void endLinkLiveWithPeer(String peerId, String docUrl, String token) {
        TBLSLog.h(TAG,"endLinkLiveWithPeer");
    }

    @Override
    public Object getCompositor() {
        // This engine has no compositor, so callers always get null.
        return null;
    }

    @Override
    public Bitmap getLastPreviewFrame() {
        // A frame is only available while the camera is open; otherwise the result is null.
        if (taoLive != null && cameraOpened) {
            return taoLive.getLastPreviewFrame();
        }
        return null;
    }

    /**
     * Set by onFirstFrame when the delayed check fires, cleared by scheduleBlankCheck, and read by
     * reportFirstFrameStats.
     */
    public boolean firstFrameReceived = false;

    /**
     * Runs from the delayed check: sets the flag, notes the time and commits a failure alarm.
     */
    public final void onFirstFrame() {
        firstFrameReceived = true;
        firstFrameTime = System.currentTimeMillis();
        AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "onFirstFrame", "", "");
    }

    // 取消掉检查预览回调，上报预览启动时间
    public final void reportFirstFrameStats() {
        if (checkHandler != null) {
            checkHandler.removeMessages(MSG_CHECK_BLANK);
        }

        if (firstFrameReceived) {
            long duration = (System.currentTimeMillis() - firstFrameTime) / 1000;
            String durationStr = duration + "";
            AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "onFirstFrameException", durationStr, "", durationStr);
        } else {
            AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "onFirstFrameException");
        }

        // The onFirstFrame alarm is committed as a success in both branches.
        AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "onFirstFrame");
    }

    @Override
    public void init() {
        if (initialized == true) {
            return;
        }

        TBLSLog.h(TAG, "init", "PushKit sdk version", "1.0.2");

        previewStarted = false;
        liveStarted = false;

        if (taoLive != null) {
            sendingStarted = false;
            initTaoLive();
        }

        initialized = true;

        // The engine listeners read everything through instance, so they depend on this
        // assignment.
        instance = this;
        createHandler();
    }

    /**
     * Initialises the engine with the software-encode choice, then builds and applies the config;
     * a non-zero setConfig result is only logged, and init still marks the engine initialized.
     */
    public final void initTaoLive() {
        TBLSLog.h(TAG, "initTBMediaSDKEngine enter!");
        if (taoLive != null) {
            taoLive.init(softwareEncode);
            buildTaoLiveConfig();
            if(taoLive.setConfig(taoLiveConfig) != 0) {
                TBLSLog.e(TAG, "rtmpEngine.setConfig error");
            }
        }
    }

    /**
     * Builds the engine config from the constructor values, with bitrates taken from remote
     * config.
     */
    public final void buildTaoLiveConfig() {
        taoLiveConfig = new TaoLiveConfig();
        taoLiveConfig.appKey = appKey;
        taoLiveConfig.serviveName = serviceName;
        taoLiveConfig.deviceId = deviceId;
        taoLiveConfig.localUserId = localUserId;
        taoLiveConfig.dataDir = 1;
        taoLiveConfig.mediaType = 3;
        taoLiveConfig.isLandscape = landscape ? 1 : 0;
        taoLiveConfig.videoWidth = videoHeight;

        int rtmpVideoBitrate = 700000;
        int rtmp720VideoBitrate =1500000;
        // If the first value fails to parse, the second is not read and both keep their defaults;
        // if only the second fails, the first keeps its parsed value.
        try {
            rtmpVideoBitrate =  Integer.parseInt( OrangeConfig.getInstance().getConfig("taolive", "rtmpVideoBitrate", "700000"));
            rtmp720VideoBitrate = Integer.parseInt( OrangeConfig.getInstance().getConfig("taolive", "rtmp720VideoBitrate", "1500000"));
        }catch (Throwable t){

        }

        taoLiveConfig.videoBitrate = rtmpVideoBitrate;
        // Only a 720-high capture gets the 720p bitrate: high definition and the standard fallback
        // both give 1280x720, so 1500000 by default; every other size uses 700000 by default.
        if (videoHeight == 720) {
            taoLiveConfig.videoBitrate = rtmp720VideoBitrate;
        }

        taoLiveConfig.videoHeight = videoWidth;
    }

    @Override
    public boolean isBackCameraAvaliable() {
        if (taoLive != null) {
            return (taoLive.getCameraStatus() & 0x2) == 2;
        }
        return true;
    }

    @Override
    public boolean isFaceBeautyAvaliable() {
        TBLSLog.h(TAG, "isFaceBeautyAvaliable");
        // Beauty is reported as available exactly when an engine exists.
        return (taoLive != null ? true: false);
    }

    @Override
    public boolean isFrontCameraAvaliable() {
        if (taoLive != null) {
            return (taoLive.getCameraStatus() & 0x1) == 1;
        }
        return true;
    }

    @Override
    public boolean isFrontFacingCamera() {
        if (taoLive != null) {
            return frontCamera;
        }

        return true;
    }

    /**
     * Opens the camera chosen by frontCamera (1 for front, 0 for back) at the chosen size, fills
     * previewContainer with its view and reports PreviewStarted. The guard makes a second call a
     * no-op until closeCamera clears cameraView and cameraOpened.
     */
    public final void openCameraAndBindPreview() {
        TBLSLog.h(TAG, "openCameraAndBindPreview enter!");
        if (cameraView == null && cameraOpened == false && taoLive != null) {
            cameraView = taoLive.openCamera(frontCamera ? 1 : 0, videoWidth, videoHeight, landscape, softEncodeFlag);

            // removeAllViews runs inside the null check below, so a null previewContainer is
            // skipped.
            if (previewContainer != null) {
                previewContainer.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                previewContainer.addView(cameraView, params);
            }
            // Marked open even without a container, so changeLocalVideoPreview has to close the
            // camera before the view can be attached.
            cameraOpened = true;

            setState(TBMediaSDKState.TBMediaSDKStatePreviewStarted);
            if (stateListener != null) {
                stateListener.onTBMediaSDKState(state);
            }

            TBLSLog.h(TAG, "openCameraAndBindPreview done!");
        }
    }

    @Override
    public int reconnectServerAsync() {
        TBLSLog.h(TAG, "reconnectServerAsync");
        if (taoLive != null) {
            return taoLive.reconnectServer();
        }
        return -1;
    }

    @Override
    public void respondToLinkLiveCall(String peerId, boolean confirm, String extra, String token) {
        TBLSLog.h(TAG,"respondToLinkLiveCall");
    }

    /**
     * Records and logs only; callers notify the network listener themselves.
     */
    public final void setNetworkStatus(TBMediaSDKNetworkStauts networkStatus) {
        TBLSLog.h(TAG, "setCurNetStatus: ", networkStatus.name());

        this.networkStatus = networkStatus;
    }

    /**
     * Records and logs only; callers decide whether to notify the state listener.
     */
    public final void setState(TBMediaSDKState state) {
        TBLSLog.h(TAG, "setCurTBLSState: ", state.name());

        this.state = state;
    }

    @Override
    public void setCompositorChangedCallback(Runnable callback) {
        this.compositorChangedCallback = callback;
    }

    @Override
    public void setFaceBeautyEnable(boolean enable) {
        TBLSLog.h(TAG, "setFaceBeautyEnable");
        faceBeautyEnabled = enable;
        if (taoLive != null) {
            taoLive.setBeautyEnable(enable);
        }
    }

    @Override
    public void setFrontCameraMirrored(boolean flag) {
        TBLSLog.h(TAG, "setViewerMirror");
        if (taoLive != null) {
            taoLive.setViewerMirror(flag);
        }
    }

    @Override
    public void setRemoteRenderView(RelativeLayout view) {
        if (remoteContainer != null) {
            remoteContainer.removeAllViews();
        }

        remoteContainer = view;
    }

    @Override
    public void setUseQueenBeauty(boolean userQueenBeauty) {
        TBLSLog.h(TAG, "setUseQueenBeauty " + userQueenBeauty);
        if (taoLive != null) {
            taoLive.setUseQueenBeauty(userQueenBeauty);
        }
    }

    /**
     * Engine callbacks read the current listener field at call time, so a replacement takes effect
     * at once.
     */
    public void setmOnLinkMicEventListener(OnLinkMicEventListener linkMicEventListener) {
        this.linkMicEventListener = linkMicEventListener;
    }

    public void setmOnNetworkStatusListener(OnNetworkStatusListener networkStatusListener) {
        this.networkStatusListener = networkStatusListener;
    }

    public void setmOnTBMediaSDKStateListener(OnTBMediaSDKStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void startLinkLiveWithPeer(String peerId, int timeout, String extra, String token) {
        TBLSLog.h(TAG,"startLinkLiveWithPeer");
    }

    @Override
    public void startLive(String serverUrl, String streamKey) throws TBMediaSDKException {
        TBLSLog.h(TAG, "startLive");

        if (initialized == false) {
            init();
        }

        String livePushMode = "unknown";
        if (taoLive != null) {
            if (liveStarted) {
                if (taoLive != null && sendingStarted == false) {
                    TBLSLog.h(TAG, "startSendAudio startSendVideo");
                    taoLive.startSendAudio();
                    taoLive.startSendVideo();
                    sendingStarted = true;
                }

                return;
            }

            // A non-zero result is logged, but the method still reports Starting and marks the
            // session live.
            int ret = taoLive.prepareAsync(serverUrl, streamKey);
            if (ret != 0) {
                TBLSLog.e(TAG, "rtmpEngine.prepare error");
            }
            livePushMode = "livePushModeRTMP";
        }

        // The push-mode stat is recorded as unknown when no engine exists.
        Map dims = new HashMap();
        dims.put("mode", livePushMode);
        AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", "livePushMode", DimensionValueSet.fromStringMap(dims), null);

        if (stateListener != null) {
            setState(TBMediaSDKState.TBMediaSDKStateStarting);
            stateListener.onTBMediaSDKState(state);
        }

        liveStarted = true;
    }

    @Override
    public void startPreview(RelativeLayout previewContainer) throws TBMediaSDKException {
        TBLSLog.h(TAG, "startPreview");
        this.previewContainer = previewContainer;
        if (previewStarted == false) {
            if (initialized == false) {
                init();
            }

            if (taoLive != null) {
                openCameraAndBindPreview();
            }

            previewStarted = true;
            // init above guarantees the handler exists by this point.
            scheduleBlankCheck();
        }
    }

    @Override
    public void stopLive() throws TBMediaSDKException {
        TBLSLog.h(TAG, "stopLive");
        if (liveStarted == false && role == Role.ANCHOR) {
            return;
        }

        liveStarted = false;
        if (taoLive != null) {
            if (sendingStarted) {
                TBLSLog.h(TAG, "stopSendAudio stopSendVideo");
                taoLive.stopSendAudio();
                taoLive.stopSendVideo();
                sendingStarted = false;
            }

            if (initialized == true) {
                taoLive.deInit();
                initialized = false;
            }
        }

        // Ended is recorded even when there is no engine or listener.
        setState(TBMediaSDKState.TBMediaSDKStateEnded);
        if (stateListener != null) {
            stateListener.onTBMediaSDKState(state);
        }
    }

    @Override
    public void stopPreview() {
        TBLSLog.h(TAG, "stopPreview");
        if (previewStarted == true) {
            previewStarted = false;
            if (taoLive != null) {
                closeCamera();
                frontCamera = true;
            }

            cancelBlankCheck();
        }
    }

    @Override
    public void switchCamera() {
        TBLSLog.h(TAG, "switchCamera");
        if (taoLive != null) {
            closeCamera();
            frontCamera = !frontCamera;
            openCameraAndBindPreview();
        }
    }

    // +start 连麦功能相关定义
    public static interface OnLinkMicEventListener {
        /**
         * Receives link-live events together with a raw data map.
         */
        void handleLinkLiveEvent(VCLinkLiveEvent event, Map data);
    }
    // ~end


    public static interface OnNetworkStatusListener {
        /**
         * Called from updateNetworkStatus only when the status changes, and from the error
         * listener on code 21.
         */
        void onNetworkStatus(TBMediaSDKNetworkStauts networkStatus);
    }

    /**
     * Within this class only onTBMediaSDKState, onTBLiveEncoderSoftware and onVideoFpsTooSlow are
     * invoked.
     */
    public static interface OnTBMediaSDKStateListener {

        /**
         * TBMediaSDK播放状态改变
         *
         * @param state 状态
         */
        public void onTBMediaSDKState(TBMediaSDKState state);

        /**
         * TBMediaSDK播放错误
         *
         * @param userInfo 错误信息
         */
        public void onTBMediaSDKError(Map userInfo);

        public void onTBLiveEncoderSoftware(boolean flag);

        public void onVideoFpsTooSlow();

        public void onTBMediaSDKLiveChannelId(String channelId);

        // 蓝牙耳机回调, 耳机连接上
        void onBlueToothDeviceConnected();

        // 蓝牙耳机回调, 耳机断开
        void onBlueToothDeviceDisconnected();
    }
}
