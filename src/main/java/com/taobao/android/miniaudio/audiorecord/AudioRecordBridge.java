/*
 * Exposes audio recording to a JavaScript bridge. startRecord requests media or storage
 * permissions plus the microphone, then creates a ChattingRecorder that writes to a file under
 * AudioStorage's directory. It reports volume samples while recording and, when the recorder
 * signals its end, the file's resolved relative path and its duration in seconds. stopRecord ends
 * the current recording on demand and reports the same result, while cancelRecord halts it without
 * reporting. The recorder, output path and start-record context are instance fields shared by
 * these methods, so each new startRecord replaces the previous recorder and path.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import storage.AudioStorage;
import apfile.ApFileResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioRecordBridge  extends JSBridge {

    /**
     * Absolute path of the latest recording, set in startRecord and read by both end paths; it is
     * not cleared when the recorder field is.
     */
    public String pathName;
    /**
     * Null before the first grant, and again after stopRecord, after a natural end, and after
     * onDestroy.
     */
    public ChattingRecorder chattingRecorder;
    private Map<Integer, ChattingRecorder> sources = new HashMap();
    /**
     * Volume updates go through this field rather than a captured parameter, so a later
     * startRecord redirects updates from any still-polling recorder to the newer context.
     */
    public JSInvokeContext startRecordCallback;


    @JSBridgeMethod
    public void startRecord(final JSONObject params, final JSInvokeContext invokeContext){
        // Stored before the permission request so the volume listener created after the grant can
        // use it.
        startRecordCallback = invokeContext;
        // The value from h() is cast to Activity for the permission request, so it must be an
        // Activity or the cast throws.
        final Context hostContext = invokeContext.h();

        String[] permissions;

        // From API 33 the three media read permissions replace the external storage pair;
        // RECORD_AUDIO is requested in both branches.
        if (Build.VERSION.SDK_INT >= 33) { // Android 13 (Tiramisu)
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,    // 新增权限
                    Manifest.permission.READ_MEDIA_AUDIO,     // 新增权限
                    Manifest.permission.READ_MEDIA_VIDEO,     // 新增权限
                    Manifest.permission.RECORD_AUDIO
            };
        }else {
            // 旧版本保持原有权限
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
        }


        requestPermission((Activity) hostContext, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {


                System.out.println("------>申请了权限");
                // Missing keys leave 0. maxDuration is multiplied by 1000 in startRecording, so 60
                // becomes a 60000 ms limit, and 0 passes through as 0.
                int maxDurationMS = 0;
                int minDurationMS = 0;

                if (params.containsKey("maxDuration")) {
                    maxDurationMS = params.getInteger("maxDuration");
                }

                if (params.containsKey("minDuration")) {
                    minDurationMS = params.getInteger("minDuration");
                }



                // 权限已经被允许，可以继续

                if (chattingRecorder != null) {
                    // A recorder left from an earlier start is stopped, released and its polling
                    // removed before being replaced, so it no longer writes or reports volume.
                    chattingRecorder.stopRecording();
                    chattingRecorder.releaseRecorder();
                    chattingRecorder.stopPolling();
                }
                chattingRecorder = new ChattingRecorder();
                // Directory and file name are joined by plain concatenation; no separator is
                // inserted here.
                pathName = AudioStorage.getDirectory(hostContext)
                                + AudioStorage.getFileName(AudioStorage.fileType);
                                chattingRecorder.setOutputFile(new File(pathName));
                                // Called from the recorder's info listener when it reports the end
                                // of recording.
                                chattingRecorder.setRecordEndListener(new ChattingRecorder.OnRecorderEndListener() {
                    @Override
                    public void onRecordEnd() {

                        MediaMetadataRetriever retr = null;
                        try {
                            // The recorder is stopped and released before reading metadata so the
                            // file is finished when MediaMetadataRetriever opens it.
                            chattingRecorder.stopRecording();
                            chattingRecorder.releaseRecorder();
                            chattingRecorder.stopPolling();
                            chattingRecorder = null;

                         retr = new MediaMetadataRetriever();
                            retr.setDataSource(pathName);
                            // Duration metadata is in milliseconds and integer-divided by 1000, so
                            // 5750 ms reports "5". Missing metadata makes parseLong throw, which
                            // lands in the catch and sends an error.
                            long duration = Long.parseLong(
                                    retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ) / 1000;
                            ArrayMap map = new ArrayMap();

                            // 解析音频的相对路径

                            String relativePath = ApFileResolver.getInstance().resolveFilePath(pathName);
                            // The result is sent only when the absolute path resolves to a
                            // non-empty relative path; the duration is sent as a string.
                            if(!TextUtils.isEmpty(relativePath)){
                                map.put("apFilePath", relativePath);
                                map.put("duration", duration+"");
                                invokeContext.l(map);
                            }else {
                                invokeContext.e("获取音频相对路径失败");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            invokeContext.e("自然结束录制异常");
                        }finally {
                            // The retriever is released on every path once it has been created;
                            // the catch is there because release declares IOException.
                            if(retr != null) {
                                try {
                                    retr.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }
                });
                chattingRecorder.setVolumeChangeListener(new ChattingRecorder.OnVolumeChangeListener() {
                    @Override
                    public void onVolumeChange(double volume) {
                        System.out.println("-------->监听到的音量是: "+volume);
                        // Sent only when pollVolume computes a level above 0 dB, with the value
                        // under averagePower.
                        ArrayMap map = new ArrayMap();
                        map.put("averagePower", volume);
                        startRecordCallback.l(map);
                    }
                });

                                // 按最大时长开始录音
                            chattingRecorder.startRecording(maxDurationMS);

            }

            @Override
            public void onPermissionsDenied(String permission) {
                System.out.println("------>拒绝了权限");
                //权限被拒绝,需要传递给js
                ArrayMap map = new ArrayMap();
                map.put("msg","AudioRecordBridge,用户拒绝了权限");
                // A denial is reported through d() with NO_PERMISSION and a message map.
                invokeContext.d(Status.NO_PERMISSION,map);
            }
        }, permissions);

    }



    @JSBridgeMethod
    public void startVoice(final JSONObject params, final JSInvokeContext invokeContext){
        System.out.println("-------->startVoice");

    }



    @JSBridgeMethod
    public void stopRecord(final JSONObject params, final JSInvokeContext invokeContext){

         MediaMetadataRetriever retr = null;
        // If no recorder is held, including after a natural end has already cleared it, only an
        // error is sent.
        if(chattingRecorder != null) {
            chattingRecorder.stopRecording();
            chattingRecorder.releaseRecorder();
            chattingRecorder.stopPolling();
            chattingRecorder = null;
        // Same teardown, metadata and path steps as the natural-end listener, but the result goes
        // to this call's context.
        try {

                retr = new MediaMetadataRetriever();
                retr.setDataSource(pathName);
                long duration = Long.parseLong(
                        retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ) / 1000;
                ArrayMap map = new ArrayMap();

                // 解析音频的相对路径

                String relativePath = ApFileResolver.getInstance().resolveFilePath(pathName);
                if(!TextUtils.isEmpty(relativePath)){
                    map.put("apFilePath", relativePath);
                    map.put("duration", duration+"");
                    invokeContext.l(map);
                }else {
                    invokeContext.e("获取音频相对路径失败");
                }


            } catch (Exception e) {
                e.printStackTrace();
                invokeContext.e("录音失败");
            }finally {
                if(retr != null) {
                    try {
                        retr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

        }else {
            invokeContext.e("结束录制");
        }
    }


    @JSBridgeMethod
    public void cancelRecord(final JSONObject params, final JSInvokeContext invokeContext){
        // The field is left set and nothing is sent back, so a later stopRecord still finds a
        // recorder and reports the file at pathName.
        if(chattingRecorder != null) {
            chattingRecorder.stopRecording();
            chattingRecorder.releaseRecorder();
            chattingRecorder.stopPolling();
        }
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Only releaseRecorder is called here, which stops the MediaRecorder only while its
        // recording flag is true.
        if(chattingRecorder != null) {
            chattingRecorder.releaseRecorder();
            chattingRecorder = null;
        }
    }








    /**
     * 定义权限请求的回调接口，用于处理权限请求的成功和失败情况。
     */
    public interface PermissionCallback {
        /**
         * 当所有请求的权限都被授予时调用。
         */
        void onPermissionsGranted();

        /**
         * 当任何请求的权限被拒绝时调用。
         *
         * @param permission 被拒绝的权限名称。
         */
        void onPermissionsDenied(String permission);
    }

    /**
     * 请求权限的方法，用于在 Android 6.0 及以上版本检查并请求必要的权限。
     *
     * @param context 上下文，通常是当前活动。
     * @param callback 权限请求的回调，用于处理授予结果。
     * @param permissions 需要请求的权限列表。
     */
    private void requestPermission(Activity context, PermissionCallback callback, String... permissions) {
        // Below API 23 permissions are granted at install time, so the callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            // When nothing is missing, the callback runs synchronously, before requestPermission
            // returns.
            if (mPermissionList.size() == 0) {
                // 如果所有权限已经被授予，直接回调成功授予
                if(callback != null){
                    callback.onPermissionsGranted();
                }
            } else {
                try {
                    // 注册广播接收器，处理权限请求结果
                    ActivityCompat.requestPermissions(context, mPermissionList.toArray(new String[mPermissionList.size()]), 25);
                    // Each request registers a fresh receiver, which unregisters itself after the
                    // first matching action it receives.
                    LocalBroadcastManager.getInstance(context).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
                } catch (Throwable t) {
                    // Any failure here means neither callback method is ever called.
                    Log.getStackTraceString(t);
                }
            }
        } else if(callback != null){
            callback.onPermissionsGranted();
        }
    }

    /**
     * 权限请求的广播接收器，用于处理系统发来的权限请求结果。
     */
    public static class PerReceiver extends BroadcastReceiver {

        public PermissionCallback callback;

        public PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0, so that broadcast is ignored, but the receiver
                // still unregisters.
                int code = intent.getIntExtra("requestCode", 0);
                if (code == 25) {
                    int[] result = intent.getIntArrayExtra("grantResults");
                    boolean success = true;
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // Only the first refusal is reported and the loop stops. For example,
                    // grantResults [0, -1, 0] reports permissions[1] alone, and a null array
                    // counts as success.
                    for (int i = 0; result != null && i < result.length; i++) {
                        if (result[i] != PackageManager.PERMISSION_GRANTED) {
                            success = false;
                            callback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }
                    if(success){
                        callback.onPermissionsGranted();
                    }
                }
                // Unregistering after any broadcast on this action means each receiver handles
                // exactly one.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(PerReceiver.this);
            } catch (Throwable t) {
                Log.getStackTraceString(t);
            }
        }
    }



}
