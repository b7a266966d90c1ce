/*
 * Exposes screen recording, screenshots, permission checks, vibration and ringtone playback to web
 * pages as a JS-bridge plugin: execute() routes each action name to a private handler that parses
 * a JSON params string and answers through the WVCallBackContext. Recording and capture run in two
 * phases: the handler launches the system screen-capture consent intent through a headless
 * ForResultFragment and stores the callback in RecordBroadcastReceiver, which later gets the
 * consent result as a local broadcast, reconfigures the shared ScreenRecorder and starts the work.
 * Vibration and ringing keep their settings and running flags in fields, and each is stopped by a
 * CountDownTimer after a clamped timeout. A global event receiver pauses and resumes these effects
 * for a matching WXSDKInstance. initialize() must run before any action, since it creates the
 * recorder and registers both receivers that onDestroy() unregisters.
 */
package com.zalnotra.android.weex.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.utils.WVUtils;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.weex.utils.CompatPermissionUtil;
import com.zalnotra.android.weex.utils.ForResultFragment;
import com.zalnotra.android.weex.utils.ScreenRecorder;
import com.zalnotra.android.weex.utils.Utils;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.Serializable;

@SuppressWarnings("AlibabaUndefineMagicConstant")
public class WVScreenRecorderPlugin extends WVApiPlugin implements Serializable {

    public static final String TAG = "WVScreenRecorderPlugin";
    public static final String PUBLIC_KEY = "WVScreenRecorder";

    /** 屏幕录制请求码 */
    private static final int REQUEST_RECORD_CODE = 64324967;
    /** 屏幕截图请求码 */
    private static final int REQUEST_CAPTURE_CODE = 65423876;
    /**
     * Passed as the first argument of ScreenRecorder.startRecording when the record consent
     * broadcast arrives.
     */
    private static final int RECORD_FRAME_RATE = 30;

    /**
     * These four strings are the accepted values of the "permission_type" parameter. RECORD_SCREEN
     * is mapped only in requestPermissions; queryPermission has no case for it, so a query for it
     * falls to the default branch and reports "2".
     */
    private static final String PERMISSION_TYPE_CAMERA = "CAMERA";
    private static final String PERMISSION_TYPE_WRITE_STORAGE = "WRITE_STORAGE";
    private static final String PERMISSION_TYPE_RECORD_AUDIO = "RECORD_AUDIO";
    private static final String PERMISSION_TYPE_RECORD_SCREEN = "RECORD_SCREEN";

    /** 录屏最大时长 */
    private int mRecordTimeoutSeconds = 90;

    /** 录屏类 */
    private ScreenRecorder mScreenRecorder;

    /** 录屏广播回调接收器 */
    private final RecordBroadcastReceiver mRecordBroadcastReceiver = new RecordBroadcastReceiver();
    /** 监听WEEX全局广播事件-生命周期 */
    private WXSDKInstance mWXInstance;
    /**
     * Acts only when mWXInstance is set and the broadcast's "wx_instanceid" extra equals its
     * instance id, so events meant for other pages are ignored. A missing extra gives null, which
     * equals() treats as a mismatch.
     */
    private final BroadcastReceiver mWXGlobalEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (mWXInstance != null) {
                    String instanceId = intent.getStringExtra("wx_instanceid");
                    if (mWXInstance.getInstanceId().equals(instanceId)) {
                        String wxEventName = intent.getStringExtra("eventName");
                        // The resign and become-active event names are mapped to pause and resume
                        // of recording, ringing and vibration; any other event name is ignored.
                        if ("WXApplicationWillResignActiveEvent".equals(wxEventName)) { // onPause
                            onPauseIfWeex();
                        } else if ("WXApplicationDidBecomeActiveEvent".equals(wxEventName)) { // onResume
                            onResumeIfWeex();
                        }
                    }
                }
            } catch (Throwable e) {
                Log.getStackTraceString(e);
            }
        }
    };

    /** 震动时长-单位秒 */
    private float mVibrateDuration = 3f;
    /** 震动间隔-单位秒 */
    private float mVibrateInterval = 0.5f;
    /** 震动持续时间定时器 */
    private CountDownTimer mVibrateCountDownTimer;
    /** 铃声持续时间定时器 */
    private CountDownTimer mRingCountDownTimer;

    /** true:正在震动/false:没有震动 */
    private boolean mIsVibrating = false;
    /** true:正在响铃/false:没有响铃 */
    private boolean mIsRinging = false;

    /** 铃声播放器 */
    private MediaPlayer mRingTongMediaPlayer;
    /**
     * Kept across calls, so a "loop" value from one startRing call also applies to later calls
     * that omit it and to the restart in onResumeIfWeex.
     */
    private boolean mLoop = true;
    /** 自定义铃声 */
    private String mRingUrl = "";

    /**
     * Both action and params must be non-empty, so even actions that ignore their params, such as
     * getVersion, need a non-empty string such as "{}". Returns true once a handler has been
     * dispatched, whatever the handler later reports; any Throwable a handler throws synchronously
     * (bad JSON, a wrong cast, a null value) is caught below and answered with a bare
     * callback.error().
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        String.format("action: {%s} params: {%s}", action, params);
        try {
            if (TextUtils.isEmpty(action) || TextUtils.isEmpty(params)) {
                callback.error("data error");
                return false;
            }
            switch (action) {
                case "setAlbumPathType":
                    setAlbumPathType(params, callback);
                    break;
                case "queryPermission":
                    queryPermission(params, callback);
                    break;
                case "requestPermissions":
                    requestPermissions(params, callback);
                    break;
                case "startRecordScreen":
                    startRecordScreen(params, callback);
                    break;
                case "stopRecordScreen":
                    stopRecordScreen(params, callback);
                    break;
                case "captureScreen":
                    captureScreen(params, callback);
                    break;
                case "vibrateStart":
                    vibrateStart(params, callback);
                    break;
                case "vibrateStop":
                    vibrateStop(params, callback);
                    break;
                case "startRing":
                    startRing(params, callback);
                    break;
                case "stopRing":
                    stopRing(params, callback);
                    break;
                case "getDefaultRingPath":
                    getDefaultRingPath(params, callback);
                    break;
                case "getDefaultVideoPath":
                    getDefaultVideoPath(params, callback);
                    break;
                case "getVersion":
                    getVersion(params, callback);
                    break;
                // Unknown action names are answered with an error message and false, without
                // calling any handler.
                default:
                    callback.error("action name wrong");
                    return false;
            }
            return true;
        } catch (Throwable e) {
            e.getMessage();
            callback.error();
        }
        return false;
    }

    /**
     * 设置写入相册时使用的路径类型
     *
     * @param params
     *
     * {
     * type
     * }
     */
    private void setAlbumPathType(String params, WVCallBackContext callback) {
        // Writes the shared static Utils.ALBUM_PATH_TYPE, so the value affects every later reader
        // of that field, not just this plugin instance.
        JSONObject jsonObject = JSON.parseObject(params);
        Utils.ALBUM_PATH_TYPE = jsonObject.getInteger("type");
        callback.success();
    }

    /**
     * 查询权限接口
     *
     * @param params
     *
     * {
     * "permission_type": "WRITE_STORAGE" //其他权限以文档为准
     * }
     */
    private void queryPermission(String params, WVCallBackContext callback) {
        JSONObject data = JSON.parseObject(params);
        // The cast requires a string value; another JSON type throws ClassCastException, and a
        // missing key makes the switch below throw on null, and execute turns either into an error
        // callback.
        String permissionType = (String) data.get("permission_type");

        // 1 授权/ 2 拒绝
        boolean granted = false;
        // Without a context no check is made and the answer is the denied value "2".
        if (null != mContext) {
            switch (permissionType) {
                case PERMISSION_TYPE_CAMERA:
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    }
                    break;
                case PERMISSION_TYPE_WRITE_STORAGE:
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    }
                    break;
                case PERMISSION_TYPE_RECORD_AUDIO:
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    }
                    break;
                default:
                    break;
            }
        }

        // The answer is always delivered through success; "1" means granted and "2" means denied
        // or unknown type, so callers must read the "result" field rather than rely on success
        // versus error.
        WVResult result = new WVResult();
        result.addData("result", granted ? "1" : "2");
        callback.success(result);
    }

    /**
     * 获得权限接口
     *
     * @param params
     *
     * {
     * "permission_type": "WRITE_STORAGE" //其他权限以文档为准
     * }
     */
    private void requestPermissions(String params, WVCallBackContext callback) {
        JSONObject data = JSON.parseObject(params);
        // A missing "permission_type" gives null, and the first equals call below then throws;
        // execute catches it and sends an error.
        final String permissionType = (String)data.get("permission_type");

        String permissionStr;
        if (permissionType.equals(WVScreenRecorderPlugin.PERMISSION_TYPE_CAMERA)) {
            permissionStr = Manifest.permission.CAMERA;
        } else if (permissionType.equals(WVScreenRecorderPlugin.PERMISSION_TYPE_WRITE_STORAGE)) {
            permissionStr = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (permissionType.equals(WVScreenRecorderPlugin.PERMISSION_TYPE_RECORD_AUDIO)) {
            permissionStr = Manifest.permission.RECORD_AUDIO;
        } else if (permissionType.equals(WVScreenRecorderPlugin.PERMISSION_TYPE_RECORD_SCREEN)) {
            // Screen recording is not an Android manifest permission here; the type maps to this
            // custom permission string, which is handled specially in the listener below.
            permissionStr = "com.taobao.taobao.ar.recordScreen";
        } else {
            // Only unknown types are reported through error, with the message under the key
            // "massage"; every known type is answered through success.
            WVResult data2RN = new WVResult();
            data2RN.addData("massage", "name error");
            callback.error(data2RN);
            return;
        }

        // Any Throwable from the permission request is swallowed here, and in that case no
        // callback is sent to the page.
        try {
            final      String finalPermissionStr    = permissionStr;
            final WVCallBackContext wvCallBackContext = callback;
            // CompatPermissionUtil is asked first and reports through compatPermissionResult; ret
            // decides whether the page is answered at once or a runtime permission request
            // follows.
            CompatPermissionUtil.requestPermissionUnderAndroidM(this.mContext,
                    new CompatPermissionUtil.CompatPermissionResultListener() {
                        @Override
                        public void compatPermissionResult(boolean ret, String message) {
                            try {
                                // One result object is shared by both runnables below; only one of
                                // them is expected to run, so the name and result keys are added
                                // once.
                                final WVResult wvResult = new WVResult();
                                // Granted on the first check: answer immediately with result 1.
                                if (ret) {
                                    wvResult.addData("name", permissionType);
                                    wvResult.addData("result", 1);
                                    wvCallBackContext.success(wvResult);
                                } else {
                                    // Screen recording gets no runtime-permission fallback; a
                                    // refusal is answered at once with result 2, still through
                                    // success.
                                    if (permissionType.equals(WVScreenRecorderPlugin.PERMISSION_TYPE_RECORD_SCREEN)) {
                                        wvResult.addData("name", permissionType);
                                        wvResult.addData("result", 2);
                                        wvCallBackContext.success(wvResult);
                                        return;
                                    }
                                    // For camera, storage and audio, a refusal falls back to a
                                    // runtime permission request with an empty rationale; granted
                                    // gives result 1 and denied gives result 2, both through
                                    // success.
                                    PermissionProposer.buildPermissionTask(mContext,
                                            new String[]{ finalPermissionStr})
                                            .setRationalStr("")
                                            .setTaskOnPermissionGranted(new Runnable() {
                                                @Override
                                                public void run() {
                                                    wvResult.addData("name", permissionType);
                                                    wvResult.addData("result", 1);
                                                    wvCallBackContext.success(wvResult);
                                                }
                                            }).setTaskOnPermissionDenied(new Runnable() {
                                        @Override
                                        public void run() {
                                            wvResult.addData("name", permissionType);
                                            wvResult.addData("result", 2);
                                            wvCallBackContext.success(wvResult);
                                        }
                                    }).execute();
                                }
                            } catch (Throwable e) {
                                e.getMessage();
                            }
                        }
                    },
                    new String[]{permissionStr});
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * 核心业务逻辑(代码在RecordBroadcastReceiver-onReceive里面)，需要准备
     * （1）远程wvRecordCallBackContext-广播接收器回调
     * （2）命令REQUEST_RECORD_CODE-BroadcastRecevier所需
     * （3）提供RecordBroadcastReceiver监听获取-resultCode/data/REQUEST_RECORD_CODE
     * （4）开始录屏
     *
     * @param params
     * {
     * "timeoutSec":60
     * }
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startRecordScreen(String params, WVCallBackContext callback) {
        // Only one recording at a time; a second start while recording is answered with an error.
        // This needs mScreenRecorder, which initialize creates.
        if (mScreenRecorder.isRecording()) {
            callback.error();
            return;
        }

        JSONObject data = JSON.parseObject(params);
        // The cast needs an Integer value; another value type throws ClassCastException, which
        // execute answers with an error. Without the key the previous stored timeout is reused, 90
        // seconds at first.
        if (data.containsKey("timeoutSec")) {
            mRecordTimeoutSeconds = (Integer) data.get("timeoutSec");
        }
        // Clamps to the range 3 to 600 seconds, e.g. 1 becomes 3 and 1000 becomes 600; the clamped
        // value stays in the field for later calls.
        if (mRecordTimeoutSeconds < 3) {
            mRecordTimeoutSeconds = 3;
        } else if (mRecordTimeoutSeconds > 600) {
            mRecordTimeoutSeconds = 600;
        }

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager != null) {
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            // Starts the system consent dialog. The outcome does not come back here: it arrives as
            // a broadcast whose request code routes it to the recording branch of
            // RecordBroadcastReceiver.
            getForResultFragment(captureIntent, REQUEST_RECORD_CODE);
            // The stored callback is answered later by the receiver or by ScreenRecorder; a new
            // start replaces any earlier stored callback. If the context is not an Activity,
            // getForResultFragment does nothing, so no broadcast follows and this callback is not
            // answered.
            mRecordBroadcastReceiver.setWvRecordCallBackContext(callback);
        } else {
            callback.error();
        }
    }

    /**
     * 停止录屏接口，调用后回调返回录屏文件路径
     *
     * @param params
     * {
     *  "needSave":true//是否需要保存文件默认全部保存
     * }
     */
    private void stopRecordScreen(String params, WVCallBackContext callback) {
        // Without a recorder the call is answered with a bare error.
        if (mScreenRecorder != null) {
            JSONObject data = JSON.parseObject(params);
            boolean needSave = true;
            if (data.containsKey("needSave")) {
                // The cast needs a Boolean; when the key is missing the recording is saved.
                needSave = (Boolean)data.get("needSave");
            }
            // stopRecording returns the file path, which the branches below check only when saving
            // was requested.
            String filePath = mScreenRecorder.stopRecording(needSave);
            if (needSave) {
                if (!TextUtils.isEmpty(filePath)) {
                    WVResult result = new WVResult();
                    File recordFile = new File(filePath);
                    // A zero-length file counts as a failed recording: it is deleted, and the
                    // error result still carries "valid":"false" and the path.
                    if (recordFile.length() == 0) {
                        result.addData("valid", "false");
                        result.addData("path", filePath);
                        recordFile.delete();
                        callback.error(result);
                    } else {
                        result.addData("valid", "true");
                        result.addData("path", filePath);
                        callback.success(result);
                    }
                } else {
                    callback.error();
                }
            } else {
                // When saving was not requested, success is sent with whatever path stopRecording
                // returned, which may be empty.
                WVResult result = new WVResult();
                result.addData("path", filePath);
                callback.success(result);
            }
        } else {
            callback.error();
        }
    }

    /**
     * 截图，结果在RecordBroadcastReceiver-onReceive里处理
     */
    private void captureScreen(String params, WVCallBackContext callback) {
        if (mContext != null) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null) {
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                getForResultFragment(captureIntent, REQUEST_CAPTURE_CODE);
                mRecordBroadcastReceiver.setWvCaptureCallBackContext(callback);
            } else {
                callback.error();
            }
        } else {
            callback.error();
        }
    }

    /**
     * 开始震动
     *
     * @param params
     * {
     * "vibrateDuration":震动的时长（单位为秒，限定在0.5~10之间）
     * "vibrateInterval":震动的时间间隔（单位为秒）
     * "timeoutSec":震动最大时长，超过则不震动，单位秒
     * }
     */
    private void vibrateStart(String params, final WVCallBackContext callback) {
        JSONObject jsonParams = JSON.parseObject(params);
        // Only Integer or Float values are taken; a value of any other type leaves the previous
        // duration in place. The value persists in the field across calls, 3 seconds at first.
        if (jsonParams.containsKey("vibrateDuration")) {
            if (jsonParams.get("vibrateDuration") instanceof Integer) {
                mVibrateDuration = ((Integer)jsonParams.get("vibrateDuration"));
            } else if (jsonParams.get("vibrateDuration") instanceof Float) {
                mVibrateDuration = (Float)jsonParams.get("vibrateDuration");
            }
        }

        // The interval is taken the same way and also persists, but unlike the duration it is not
        // clamped.
        if (jsonParams.containsKey("vibrateInterval")) {
            if (jsonParams.get("vibrateInterval") instanceof Integer) {
                mVibrateInterval = ((Integer)jsonParams.get("vibrateInterval"));
            } else if (jsonParams.get("vibrateInterval") instanceof Float) {
                mVibrateInterval = (Float)jsonParams.get("vibrateInterval");
            }
        }
        // Unlike recording, the timeout defaults to 60 seconds on each call rather than reusing
        // the last value; the cast needs an Integer.
        int timeOutSec = 60;
        if (jsonParams.containsKey("timeoutSec")) {
            timeOutSec = (Integer)jsonParams.get("timeoutSec");
        }

        // Both bounds apply before use: timeout 3 to 600 seconds, duration 0.5 to 10 seconds, e.g.
        // a duration of 0.2 becomes 0.5 and 12 becomes 10.
        if (timeOutSec < 3) {
            timeOutSec = 3;
        } else if (timeOutSec > 600) {
            timeOutSec = 600;
        }
        if (mVibrateDuration < 0.5f) {
            mVibrateDuration = 0.5f;
        } else if (mVibrateDuration > 10) {
            mVibrateDuration = 10;
        }

        // Success is reported and the stop timer is created only when a vibrator exists and
        // started; a device without one gets an error and no timer.
        if (doStartVibrate()) {
            mIsVibrating = true;
            callback.success();
            // The tick interval equals the total, so onTick does no work and onFinish runs once,
            // e.g. timeoutSec 60 gives 60000 ms, after which vibration stops and the flag clears.
            mVibrateCountDownTimer = new CountDownTimer(timeOutSec * 1000, timeOutSec * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    doStopVibrate();
                    mIsVibrating = false;
                    mVibrateCountDownTimer = null;
                }
            }.start();
        } else {
            callback.error();
        }
    }

    /**
     * With the defaults the pattern is {0, 3000, 500}: vibrate 3 s, pause 0.5 s, and repeat until
     * cancel, because the repeat index is 0.
     */
    private boolean doStartVibrate() {
        Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // 模式：延迟0、震动时长、间隔（单位ms），重复索引0表示循环震动直到取消
            vibrator.vibrate(
                new long[]{0, (long)(mVibrateDuration * 1000), (long)(mVibrateInterval * 1000)}, 0);
            return true;
        }
        return false;
    }

    /**
     * 震动停止
     *
     * @param params
     */
    private void vibrateStop(String params, final WVCallBackContext callback) {
        // The timer is cancelled first so its onFinish cannot run later and cancel a vibration
        // started by a subsequent vibrateStart.
        if (mVibrateCountDownTimer != null) {
            mVibrateCountDownTimer.cancel();
            mVibrateCountDownTimer = null;
        }

        if (doStopVibrate()) {
            callback.success();
        } else {
            callback.error();
        }
        // The flag is cleared even when stopping failed, so onResumeIfWeex will not restart the
        // vibration.
        mIsVibrating = false;
    }

    /**
     * 停止震动
     *
     * @return true震动停止成功/false停止失败
     */
    private boolean doStopVibrate() {
        // Returns true only when a vibrator exists and cancel was called; false on devices without
        // one or if any call throws.
        try {
            Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.cancel();
                return true;
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * 拉响接口
     *
     * @param params
     * {
     * "timeoutSec":60, //单位秒
     * "loop":false,//是否循环播放
     * "url":"",//播放的文件路径，远程url或本地文件路径
     * }
     */
    private void startRing(String params, final WVCallBackContext callback) {
        try {
            // timeoutSec defaults to 60 on each call, but "loop" and "url" are stored in fields
            // and reused by later calls that omit them, so a custom URL keeps being used until a
            // call sends an empty one.
            int timeoutSec = 60;
            JSONObject data = JSON.parseObject(params);
            if (data.containsKey("timeoutSec")) {
                timeoutSec = data.getInteger("timeoutSec");
            }
            if (data.containsKey("loop")) {
                mLoop = data.getBoolean("loop");
            }
            if (data.containsKey("url")) {
                mRingUrl = data.getString("url");
            }
            if (timeoutSec < 3) {
                timeoutSec = 3;
            } else if (timeoutSec > 600) {
                timeoutSec = 600;
            }

            final int finalTimeoutSec = timeoutSec;
            // A player that is still playing blocks a new start with an error; a finished or
            // stopped player is replaced below.
            if (mRingTongMediaPlayer != null && mRingTongMediaPlayer.isPlaying()) {
                callback.error();
                return;
            }

            // The source is chosen in order: custom URL when one is stored, otherwise the system
            // default ringtone, and, if that player cannot be created, the bundled SpringRing.mp3
            // asset.
            if (!TextUtils.isEmpty(mRingUrl)) {
                // 播放自定义铃声
                mRingTongMediaPlayer = new MediaPlayer();
                mRingTongMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 设置数据源
                mRingTongMediaPlayer.setDataSource(mRingUrl);
                // 设置是否循环播放
                mRingTongMediaPlayer.setLooping(mLoop);
                // 准备播放(异步)
                mRingTongMediaPlayer.prepareAsync();
                // 为播放器设置一个监听器
                mRingTongMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            // 开始播放(同步)
                            mRingTongMediaPlayer.start();
                            // For a custom URL, success, the ringing flag and the stop timer all
                            // wait until preparation completes; a source that never prepares gets
                            // no callback from this path.
                            mIsRinging = true;
                            callback.success();
                            startCountDownRing(finalTimeoutSec);
                        } catch (Throwable e) {
                            callback.error();
                            e.getMessage();
                        }
                    }
                });
            } else {
                WVResult result = new WVResult();
                // 播放系统铃声
                mRingTongMediaPlayer = MediaPlayer.create(mContext,
                        RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE));
                if (mRingTongMediaPlayer != null) {
                    mRingTongMediaPlayer.setLooping(mLoop);
                    mRingTongMediaPlayer.start();
                    result.addData("message", "system ringtone");
                } else {// 播放内置默认铃声
                    // openFd throws if the asset cannot be opened, which reaches the outer catch
                    // and answers with an error.
                    AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("SpringRing.mp3");
                    mRingTongMediaPlayer = new MediaPlayer();
                    mRingTongMediaPlayer
                            .setDataSource(assetFileDescriptor.getFileDescriptor(),
                                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    mRingTongMediaPlayer.setLooping(mLoop);
                    mRingTongMediaPlayer.prepare();
                    mRingTongMediaPlayer.start();
                    result.addData("message", "default ringtone");
                }
                // Here playback has already started synchronously, so success is sent at once with
                // a message naming which source plays.
                mIsRinging = true;
                callback.success(result);
                startCountDownRing(timeoutSec);
            }
        } catch (Throwable e) {
            callback.error();
            e.getMessage();
        }
    }

    /**
     * One-shot stop timer, like the vibration one: the tick interval equals the total, so
     * timeoutSec 60 runs onFinish once after 60000 ms. Each call replaces the stored timer
     * reference.
     */
    private void startCountDownRing(int timeoutSec) {
        mRingCountDownTimer = new CountDownTimer(timeoutSec * 1000, timeoutSec * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                try {
                    doStopRing();
                } catch (Throwable e) {
                    e.getMessage();
                } finally {
                    // The finally block clears the flag and timer reference even if stopping
                    // throws, so onResumeIfWeex will not restart ringing after the timeout.
                    mIsRinging = false;
                    mRingCountDownTimer = null;
                }
            }
        }.start();
    }

    /**
     * 停止响铃
     */
    private void stopRing(String params, final WVCallBackContext callback) {
        // isSuccess is false only if doStopRing reports a failure; the timer is cancelled after
        // the player stops so it cannot fire later against a new player.
        boolean isSuccess = false;
        try {
            isSuccess  = doStopRing();
            if (mRingCountDownTimer != null) {
                mRingCountDownTimer.cancel();
                mRingCountDownTimer = null;
            }
        } catch (Throwable e) {
            e.getMessage();
        } finally {
            // The flag is cleared in every case, so a later resume does not restart the ringtone.
            mIsRinging = false;
        }

        if (isSuccess) {
            callback.success();
        } else {
            callback.error();
        }
    }

    /**
     * Returns true also when no player exists, since there is nothing to stop. Nulling the field
     * after release keeps later stops no-ops and lets startRing's isPlaying check skip the
     * released player.
     */
    private boolean doStopRing() {
        try {
            if (mRingTongMediaPlayer != null) {
                mRingTongMediaPlayer.stop();
                mRingTongMediaPlayer.release();
                mRingTongMediaPlayer = null;
            }
            return true;
        } catch (Throwable e) {
            e.getMessage();
        }
        return false;
    }


    /**
     * 获取内置铃声
     *
     * @param params
     * @param callback {
     * "path":"xxx"
     * }
     */
    private void getDefaultRingPath(String params, WVCallBackContext callback) {
        // Looks for the copy that initialize writes into the app's files directory; if that copy
        // is missing, the page gets an error with an empty path.
        File file = new File(mContext.getFilesDir(), "SpringRing.mp3");
        WVResult result = new WVResult();
        if (file.exists()) {
            result.addData("path", file.getAbsolutePath());
            callback.success(result);
        } else {
            result.addData("path", "");
            callback.error(result);
        }
    }

    /**
     * 获取内置的视屏
     *
     * @param params
     * @param callback
     * {
     * "path":"xxx"
     * }
     */
    private void getDefaultVideoPath(String params, WVCallBackContext callback) {
        // Always answers with an error and an empty path.
        WVResult result = new WVResult();
        result.addData("path", "");
        callback.error(result);
    }

    /**
     * 获取版本号
     *
     * @param params
     * @param callback {
     * "version":0
     * }
     */
    private void getVersion(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        // The version is always reported as 0.
        result.addData("version", 0);
        callback.success(result);
    }

    /**
     * super.initialize must run first because later steps read mContext. The recorder is created
     * before the receivers are registered, so broadcasts can use it; any Throwable aborts the
     * remaining steps silently.
     */
    @Override
    public void initialize(Context context, IWVWebView wv) {

        try {
            super.initialize(context, wv);
            mScreenRecorder = new ScreenRecorder(context);
            LocalBroadcastManager.getInstance(context).registerReceiver(mRecordBroadcastReceiver,
                    new IntentFilter(RecordBroadcastReceiver.RECORD_RECEIVER_ACTION));
            LocalBroadcastManager.getInstance(context).registerReceiver(mWXGlobalEventReceiver,
                    new IntentFilter("wx_global_action"));
            // Copies the bundled ringtone into the files directory when it is not already there,
            // which is what getDefaultRingPath reports.
            Utils.copyAssetFileToPathIfNotExist(mContext, "SpringRing.mp3", mContext.getFilesDir().getAbsolutePath());
            wv.getView().getParent();

        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * Stops recording without saving and stops sound and vibration, but leaves mIsVibrating and
     * mIsRinging set and the stop timers running, so resume can restart the effects and the timers
     * still end them at the original deadline.
     */
    private void onPauseIfWeex() {
        try {
            super.onPause();
            if (mScreenRecorder != null) {
                mScreenRecorder.stopRecording(false);
            }
            doStopRing();
            doStopVibrate();
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    private void onResumeIfWeex() {
        try {
            super.onResume();
            // Restarts from the stored duration, interval, URL and loop settings; no page callback
            // is sent for these restarts.
            if (mIsVibrating) {
                doStartVibrate();
            }
            if (mIsRinging) {
                // The ringtone restarts from the beginning with the same source order as
                // startRing; a custom URL starts playing once preparation completes.
                if (!TextUtils.isEmpty(mRingUrl)) {
                    // 播放自定义铃声
                    mRingTongMediaPlayer = new MediaPlayer();
                    mRingTongMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mRingTongMediaPlayer.setDataSource(mRingUrl);
                    mRingTongMediaPlayer.setLooping(mLoop);
                    mRingTongMediaPlayer.prepareAsync();
                    mRingTongMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mRingTongMediaPlayer.start();
                        }
                    });
                } else {
                    mRingTongMediaPlayer = MediaPlayer.create(mContext,
                            RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE));
                    if (mRingTongMediaPlayer != null) {
                        mRingTongMediaPlayer.setLooping(mLoop);
                        mRingTongMediaPlayer.start();
                    } else {
                        AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("SpringRing.mp3");
                        mRingTongMediaPlayer = new MediaPlayer();
                        mRingTongMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        mRingTongMediaPlayer.setLooping(mLoop);
                        mRingTongMediaPlayer.prepare();
                        mRingTongMediaPlayer.start();
                    }
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }


    /**
     * Base cleanup runs first, then release stops everything this plugin started.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            release();
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * 释放
     */
    private void release() {
        // Timers are cancelled before the effects stop, so no onFinish can run after the plugin is
        // gone; the recorder is released after the receivers are unregistered so no late broadcast
        // reaches it.
        try {
            if (mContext != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRecordBroadcastReceiver);
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mWXGlobalEventReceiver);
            }
            if (mScreenRecorder != null) {
                mScreenRecorder.release();
            }
            if (mRingCountDownTimer != null) {
                mRingCountDownTimer.cancel();
                mRingCountDownTimer = null;
            }
            doStopRing();
            if (mVibrateCountDownTimer != null) {
                mVibrateCountDownTimer.cancel();
                mVibrateCountDownTimer = null;
            }
            doStopVibrate();
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * Inner class so it can reach the plugin's recorder, context and fragment helper. It holds
     * only the latest record and capture callbacks; each new start or capture request replaces the
     * earlier one.
     */
    public class RecordBroadcastReceiver extends BroadcastReceiver implements Serializable {
        // 录屏相关广播
        public static final String RECORD_RECEIVER_ACTION = "record.screen.receiver";
        public static final String RECORD_RECEIVER_RESULT_CODE = "RESULT_CODE";
        public static final String RECORD_RECEIVER_RESULT_DATA = "RESULT_DATA";
        public static final String RECORD_RECEIVER_REQUEST_CODE = "REQUEST_CODE";

        private WVCallBackContext wvRecordCallBackContext;
        private WVCallBackContext wvCaptureCallBackContext;

        public void setWvRecordCallBackContext(WVCallBackContext wvRecordCallBackContext) {
            this.wvRecordCallBackContext = wvRecordCallBackContext;
        }

        public void setWvCaptureCallBackContext(WVCallBackContext wvCaptureCallBackContext) {
            this.wvCaptureCallBackContext = wvCaptureCallBackContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The helper fragment is removed before the action is checked, so any received
            // broadcast ends the pending consent request.
            removeForResultFragment();

            if (intent == null || !RECORD_RECEIVER_ACTION.equals(intent.getAction())) {
                return;
            }
            Intent data = intent.getParcelableExtra(RECORD_RECEIVER_RESULT_DATA);
            // Missing extras default to 0, which matches neither request code, so such a broadcast
            // is ignored after the fragment removal.
            int resultCode = intent.getIntExtra(RECORD_RECEIVER_RESULT_CODE, 0);
            int requestCode = intent.getIntExtra(RECORD_RECEIVER_REQUEST_CODE, 0);
            if (requestCode == REQUEST_RECORD_CODE) {
                // Recording starts only with consent data and RESULT_OK; it uses the clamped
                // timeout, and ScreenRecorder is handed the record callback to answer.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // 准备录屏
                    prepareScreenRecord(data, resultCode);
                    mScreenRecorder.startRecording(RECORD_FRAME_RATE, mRecordTimeoutSeconds, wvRecordCallBackContext);
                } else {
                    // 发送取消录屏状态回调
                    if (wvRecordCallBackContext != null) {
                        WVResult result = new WVResult();
                        result.addData("message", "usercancel");
                        wvRecordCallBackContext.error(result);
                    }
                }
            } else if (requestCode == REQUEST_CAPTURE_CODE) {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // 发送截图准备完成状态回调
                    if (wvCaptureCallBackContext != null) {
                        // The page is told the capture is about to happen before the recorder is
                        // prepared and the screenshot is taken.
                        wvCaptureCallBackContext.fireEvent("captureReady");
                    }
                    // 截图
                    prepareScreenRecord(data, resultCode);
                    mScreenRecorder.captureScreen(wvCaptureCallBackContext);
                } else {
                    // 发送取消截图状态回调
                    if (wvCaptureCallBackContext != null) {
                        WVResult result = new WVResult();
                        result.addData("path", "");
                        result.addData("message", "usercancel");
                        // A cancelled capture reports an empty path together with "usercancel".
                        wvCaptureCallBackContext.error(result);
                    }
                }
            }
        }

        // 准备录屏
        private void prepareScreenRecord(Intent data, int resultCode) {
            try {
                if (mScreenRecorder != null) {
                    mScreenRecorder.stopRecording(false);
                    mScreenRecorder.release();
                    mScreenRecorder.refreshData(data, resultCode);
                } else {
                    mScreenRecorder = new ScreenRecorder(mContext);
                    mScreenRecorder.refreshData(data, resultCode);
                }
                mScreenRecorder.setOnCaptureScreenFinishListener(new ScreenRecorder.OnCaptureScreenFinishListener() {
                    @Override
                    public void onCaptureFinished(File file) {
                        try {
                            if (wvCaptureCallBackContext != null) {
                                WVResult result = new WVResult();
                                // A non-zero value from saveBitmapToCache is turned into a virtual
                                // path; zero yields an empty "virtualpath".
                                long module = WVUtils.saveBitmapToCache(file);
                                String virtualPath = "";
                                if (module != 0) {
                                    virtualPath = WVUtils.getVirtualPath(module);
                                    result.addData("virtualpath", virtualPath);
                                } else {
                                    result.addData("virtualpath", "");
                                }
                                String path = "";
                                // The local path is empty when the file is null or no longer
                                // exists; success is sent either way.
                                if (file != null && file.exists()) {
                                    path = file.getAbsolutePath();
                                }
                                result.addData("path", path);
                                wvCaptureCallBackContext.success(result);
                            }
                        } catch (Throwable e) {
                            e.getMessage();
                        }
                    }
                });
            } catch (Throwable e) {
                e.getMessage();
            }
        }

    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state, instead of throwing.
     */
    private void removeForResultFragment() {
        if (mContext instanceof Activity) {
            FragmentManager fragmentManager = ((Activity)mContext).getFragmentManager();
            ForResultFragment forResultFragment = (ForResultFragment)fragmentManager
                    .findFragmentByTag("ForResultFragmentJDOE");
            String.valueOf(forResultFragment);
            if (forResultFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(forResultFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Does nothing unless the context is an Activity. An existing fragment under the tag is reused
     * through sendNewRequest; otherwise a new one is added, carrying the intent and request code
     * as arguments.
     */
    private void getForResultFragment(Intent intent, int requestCode) {
        if (mContext != null && mContext instanceof Activity) {
            FragmentManager fragmentManager = ((Activity)mContext).getFragmentManager();
            ForResultFragment forResultFragment;
            if (fragmentManager.findFragmentByTag("ForResultFragmentJDOE") != null) {
                forResultFragment = (ForResultFragment)fragmentManager.findFragmentByTag(("ForResultFragmentJDOE"));
                forResultFragment.sendNewRequest(intent, requestCode);
            } else {
                forResultFragment = new ForResultFragment();
                Bundle arguments = new Bundle();
                arguments.putParcelable("for_result_intent", intent);
                arguments.putInt("for_result_request_code", requestCode);
                forResultFragment.setArguments(arguments);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(forResultFragment, "ForResultFragmentJDOE");
                transaction.commitAllowingStateLoss();
            }
        }
    }

}
