/*
 * Handles two bridge calls from a mini-app runtime: picking a video and saving a video to the
 * album. chooseVideo stores the calling activity, a responder and the duration limit. It registers
 * a broadcast receiver on the application, then requests camera, audio and media permissions. Once
 * they are granted, it opens the recorder or the album picker directly, or first shows a chooser
 * dialog. Each launched screen carries a sequence id that is also added to sequenceIds. The
 * receiver answers only broadcasts whose id is in that list and removes the id before replying.
 * Permission results come back as a local broadcast with request code 32, which PerReceiver turns
 * into the PermissionCallback methods.
 */
package com.taobao.android.minivideo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.desgemini.mini_media_common.MiniMediaStatus;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoAlbumSaver;
import com.taobao.android.minivideo.video.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

import bridge.BridgeResponder;

/**
 * 视频处理的桥
 */
public class AriverVideoExtension implements BridgeExtension {

    /**
     * Responder for the latest chooseVideo call; the receiver replies through whatever responder
     * this holds when the broadcast arrives.
     */
    public BridgeResponder context;
    public Activity activity;

    /**
     * Parallel arrays: sourceItems holds the raw source keys and sourceNames holds the matching
     * dialog labels at the same index.
     */
    public String[] sourceItems;
    public String[] sourceNames;

    //录制的最大值
    public int maxDuration;

    public IntentFilter intentFilter;

    /**
     * Handles the album-selection action by checking the VIDEO_SELECT_SEQ_ID extra. Every other
     * action in the filter is handled through the VIDEO_SEQ_ID extra.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //相册选择视频的广播
            if ("select_video_info".equals(intent.getAction())) {
                String containSeqId = intent.getStringExtra("VIDEO_SELECT_SEQ_ID");
                if (TextUtils.isEmpty(containSeqId))
                    return;

                // Removing the id before replying means a repeated broadcast with the same id gets
                // no second reply.
                if (sequenceIds.contains(containSeqId)) {
                    sequenceIds.remove(containSeqId);
                    Bundle videlBundle = intent.getExtras();
                    VideoModel videoModel = (VideoModel) videlBundle.get("video_model");

                    //视频长度超过限制
                    if (videoModel.duration > maxDuration) {
                        // An album clip longer than maxDuration is not returned; instead an inner
                        // video screen is opened with the path, the limit and the real duration,
                        // and no reply is sent here.
                        Intent videoActivity = new Intent("com.taobao.miniapp.video.videoactivity");
                        videoActivity.addCategory("com.taobao.miniapp.video.category.INNER_NAVIGATION");
                        videoActivity.putExtra("path", videoModel.apFilePath);
                        videoActivity.putExtra("maxDuration", maxDuration);
                        videoActivity.putExtra("duration", videoModel.duration);
                        activity.startActivity(videoActivity);
                    } else {
                        // Every value except the converted path is sent as a string; an empty
                        // converted path is reported as PARAM_ERR.
                        Map<String, Object> result = new HashMap<>();
                        String url = FileUtils.filePathToApUrl(videoModel.apFilePath, "video");
                        if (!TextUtils.isEmpty(url)) {
                            result.put("apFilePath", url);
                            result.put("width", videoModel.width + "");
                            result.put("height", videoModel.height + "");
                            result.put("duration", videoModel.duration + "");
                            result.put("size", videoModel.size + "");
                            AriverVideoExtension.this.context.sendSuccess(result);
                        } else {
                            Map errorMsg = new HashMap();
                            errorMsg.put("msg", "获取视频文件相对路径失败");
                            AriverVideoExtension.this.context.sendError(MiniMediaStatus.PARAM_ERR, errorMsg);
                        }
                    }
                }
            } else {
                // Recorded clips skip the duration check that album selections get.
                String containSeqId = intent.getStringExtra("VIDEO_SEQ_ID");
                if (TextUtils.isEmpty(containSeqId)) {
                    return;
                }
                if (sequenceIds.contains(containSeqId)) {
                    sequenceIds.remove(containSeqId);
                    Bundle videlBundle = intent.getExtras();
                    VideoModel videoModel = (VideoModel) videlBundle.get("video_model");

                    Map<String, Object> result = new HashMap<>();
                    String url = FileUtils.filePathToApUrl(videoModel.apFilePath, "video");
                    if (!TextUtils.isEmpty(url)) {
                        result.put("apFilePath", url);
                        result.put("width", videoModel.width + "");
                        result.put("height", videoModel.height + "");
                        result.put("duration", videoModel.duration + "");
                        result.put("size", videoModel.size + "");
                        AriverVideoExtension.this.context.sendSuccess(result);
                    } else {
                        Map errorMsg = new HashMap();
                        errorMsg.put("msg", "获取视频文件相对路径失败");
                        AriverVideoExtension.this.context.sendError(MiniMediaStatus.PARAM_ERR, errorMsg);
                    }
                }
            }
        }
    };
    /**
     * Synchronized list of ids for launched pickers or recorders that have not replied yet; the
     * receiver reads it on the main thread while entries are added from the callbacks.
     */
    public List<String> sequenceIds = new Vector<>();

    public AriverVideoExtension() {
        // One filter covers both id schemes, so a single receiver handles the recorder and album
        // results.
        intentFilter = new IntentFilter();
        intentFilter.addAction("get_video_info_action");
        intentFilter.addAction("get_video_info_from_album_action");
        intentFilter.addAction("select_video_info");
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }


    @ActionFilter
    public void chooseVideo(@BindingApiContext ApiContext apiContext,
                            @BindingParam("sourceType") String[] sourceType,
                            @BindingParam("compressed") boolean compressed,
                            @BindingParam("maxDuration") int maxDuration,
                            @BindingRequest JSONObject jsonReq,
                            @BindingCallback BridgeCallback bridgeCallback) {
        activity = apiContext.getActivity();
        // Replaces the responder of any earlier call, so later results are answered through this
        // call's callback.
        context = new BridgeResponder(bridgeCallback, apiContext.getActivity());

        // Devices below API 16 get NOT_SUPPORTED, and no receiver or permission request is made.
        if (Build.VERSION.SDK_INT < 16) {
            Map<String, Object> data = new HashMap<>();
            data.put("msg", "当前的系统版本暂不支持chooseVideo API");
            context.sendError(MiniMediaStatus.NOT_SUPPORTED, data);
            return;
        }

        this.maxDuration = maxDuration;

        // For example, ["album","camera"] gives the labels 相册 and 相机; an unknown key gets 其他来源,
        // which the dialog later answers with a toast.
        sourceItems = new String[sourceType.length];
        sourceNames = new String[sourceType.length];
        for (int i = 0; i < sourceType.length; i++) {
            sourceItems[i] = sourceType[i];
            if ("album".equals(sourceItems[i])) {
                sourceNames[i] = "相册";
            } else if ("camera".equals(sourceItems[i])) {
                sourceNames[i] = "相机";
            } else {
                sourceNames[i] = "其他来源";
            }
        }


        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                // From API 33 a runtime receiver must declare whether it is exported; this one is
                // marked not exported, so only this app's broadcasts reach it.
                activity.getApplication().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }else{
                activity.getApplication().registerReceiver(receiver, intentFilter);
            }

            String[] requestPermission;
            // API 33 replaced the storage permissions with the READ_MEDIA_* permissions; the
            // camera and microphone are requested in both cases because recording may be chosen.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                requestPermission = new String[]{Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_AUDIO,Manifest.permission.READ_MEDIA_VIDEO,  Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO};
            }else{
                requestPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO};
            }

            // Captured as a final local so the callback keeps using the activity of this call even
            // if the field changes later.
            final Activity hostActivity = activity;
             checkAndRequestPermissions(hostActivity, new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    // A single source launches directly; any other single key leaves videoIntent
                    // null, so nothing is launched or recorded.
                    if (sourceItems.length == 1) {  //sourceType：相册传album 相机传camera
                        Intent videoIntent = null;
                        String sequenceId = null;
                        if ("camera".equals(sourceItems[0])) {
                            videoIntent = new Intent(hostActivity, RecordVideoActivity.class);
                            videoIntent.putExtra("maxDuration", maxDuration);
                            sequenceId = "video_record_" + System.currentTimeMillis();
                            videoIntent.putExtra("VIDEO_SEQ_ID", sequenceId);
                        } else if ("album".equals(sourceItems[0])) {
                            videoIntent = new Intent(hostActivity, SelectVideoActivity.class);
                            sequenceId = "video_select_" + System.currentTimeMillis();
                            videoIntent.putExtra("VIDEO_SELECT_SEQ_ID", sequenceId);
                        }

                        // The id is stored before the screen starts so the receiver can match its
                        // result.
                        if(videoIntent != null&&!TextUtils.isEmpty(sequenceId)){
                            sequenceIds.add(sequenceId);
                            hostActivity.startActivity(videoIntent);
                        }
                    } else {
                        showSelectDialog(sourceNames);
                    }
                }

                @Override
                public void onPermissionsDenied(String permission) {
                    // Any denied permission fails the whole call with NO_PERMISSION.
                    Map data = new ArrayMap();
                    data.put("msg", "VideoBridge 没有权限进行录制操作");
                    context.sendError(MiniMediaStatus.NO_PERMISSION, data);
                }
            }, requestPermission);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存视频至相册
     */
    @ActionFilter
    public void saveVideoToPhotosAlbum(@BindingApiContext ApiContext context,
                                       @BindingParam(value = {"filePath"}) String filePath,
                                       @BindingRequest JSONObject request,
                                       @BindingCallback BridgeCallback callback) {
        // Uses a local responder, so saving does not overwrite the chooseVideo responder held in
        // the field.
        final BridgeResponder responder = new BridgeResponder(callback, context.getActivity());

        // When chooseVideo has not run yet, this takes the activity from the responder and
        // registers the receiver, so later video broadcasts can be received.
        if (activity == null) {
            activity = (Activity) responder.getContext();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                activity.getApplication().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }else{
                activity.getApplication().registerReceiver(receiver, intentFilter);
            }
        }

        // Saving needs only media or storage access, so the camera and microphone are not
        // requested here.
        String[] requestPermission;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            requestPermission = new String[]{Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_AUDIO,Manifest.permission.READ_MEDIA_VIDEO};
        }else{
            requestPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        checkAndRequestPermissions(activity, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // Success is sent with an empty map as soon as saveVideo returns.
                VideoAlbumSaver.saveVideo(activity, filePath, System.currentTimeMillis(), 0L);
                ArrayMap<String, Object> arrayMap = new ArrayMap<>();
                responder.sendSuccess(arrayMap);
            }

            @Override
            public void onPermissionsDenied(String permission) {
                Map data = new ArrayMap();
                data.put("msg", "VideoBridge 没有权限进行录制操作");
                responder.sendError(MiniMediaStatus.NO_PERMISSION, data);
            }
        }, requestPermission);
    }

    /**
     * One-shot receiver for a local "actionRequestPermissionsResult" broadcast that carries the
     * requestCode, grantResults and permissions extras; it is registered by
     * checkAndRequestPermissions.
     */
    public static class PerReceiver extends BroadcastReceiver {

        public PermissionCallback callback;

        public PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Only code 32 is treated as this bridge's request; a missing requestCode reads as
                // 0 and is ignored.
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == 32) {
                    boolean isSuccess = true;

                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // Without a grantResults extra, the request counts as granted.
                    if (grantResults == null) {
                        isSuccess = true;
                    } else {
                        int length = grantResults.length;
                        // Stops at the first refused permission and reports its name through
                        // permissions[i], so at most one denial callback fires and the granted
                        // callback does not.
                        for (int i = 0; i < length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                continue;
                            }
                            isSuccess = false;
                            callback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }

                    if (isSuccess)
                        callback.onPermissionsGranted();
                }
                // Unregisters after any broadcast it receives, including ones with another request
                // code, so each receiver handles at most one result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                // Exceptions are caught so a malformed broadcast cannot crash the host.
                Log.getStackTraceString(e);
            }
        }
    }


    /**
     * Grants at once when nothing is missing; otherwise the answer arrives later and
     * asynchronously through PerReceiver.
     */
    public final void checkAndRequestPermissions(Activity act, final PermissionCallback callback, String... permissions) {
        // Before API 23 permissions are granted at install, so the callback runs immediately.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> rePerList = new ArrayList<String>();

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                    rePerList.add(permission);
                }
            }

            // For example, if CAMERA is already granted, only the other permissions are requested;
            // if all are granted, no system dialog is shown.
            if (rePerList.size() == 0) {
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
            } else {
                try {
                    // The result is not delivered to this class directly; the PerReceiver
                    // registered next reacts only when a matching local broadcast is sent.
                    ActivityCompat.requestPermissions(act, rePerList.toArray(new String[rePerList.size()]), 32);
                    LocalBroadcastManager.getInstance(act).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
                } catch (Throwable e) {
                    Log.getStackTraceString(e);
                }
            }
        } else if (callback != null) {
            callback.onPermissionsGranted();
        }
    }


    public void showSelectDialog(final String[] names) {

        // The dialog needs the activity field set, so it relies on chooseVideo having stored an
        // activity first.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择视频来源");

        builder.setItems(names, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Branches on the displayed label rather than the source key, so the labels must
                // match the ones chooseVideo assigned.
                if ("相册".equals(names[which])) {
                    Intent videoIntent = new Intent(activity, SelectVideoActivity.class);
                    String sequenceId = "video_select_" + System.currentTimeMillis();
                    videoIntent.putExtra("VIDEO_SELECT_SEQ_ID", sequenceId);
                    sequenceIds.add(sequenceId);
                    activity.startActivity(videoIntent);
                } else if ("相机".equals(names[which])) {
                    Intent videoIntent = new Intent(activity, RecordVideoActivity.class);
                    // Same launch as the single-camera path: the duration limit goes to the
                    // recorder, and the id is stored before the recorder starts.
                    videoIntent.putExtra("maxDuration", maxDuration);
                    String sequenceId = "video_record_" + System.currentTimeMillis();
                    videoIntent.putExtra("VIDEO_SEQ_ID", sequenceId);
                    sequenceIds.add(sequenceId);
                    activity.startActivity(videoIntent);
                } else {
                    // Labels with no launcher get only a toast; no bridge reply is sent.
                    Toast.makeText(activity, "暂不支持该来源", Toast.LENGTH_LONG).show();

                }
            }
        });

        // The positive button serves as the cancel button and only closes the dialog; no reply
        // goes to the bridge in that case.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Exactly one of the two methods runs for each completed permission check.
     */
    public static interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String deniedPermisions);
    }
}
