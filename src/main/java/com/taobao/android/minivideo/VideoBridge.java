/*
 * Exposes two JS bridge calls that first ask for runtime permissions and then either open a
 * recording or album-picking screen, or save a file to the photo album. chooseVideo stores the
 * invoke context, the duration limit and the source lists in instance fields. It then opens one
 * screen directly, or a chooser dialog when there are several sources, and tags each launched
 * screen with a timestamped sequence id kept in sequenceIds. Results come back as broadcasts
 * caught by receiver, which accepts only ids it still holds and answers the stored context with
 * the video's relative path, size and dimensions. Permission results arrive as a local broadcast
 * handled by a one-shot PerReceiver, and receiver is registered on the application by the first
 * call and unregistered in onDestroy.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoAlbumSaver;
import com.taobao.android.minivideo.video.VideoModel;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import apfile.ApFileResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 拍摄视频能力
 */

public class VideoBridge extends JSBridge {

    /**
     * Taken from the first invoke context; a non-null value also marks that receiver is already
     * registered, so later calls skip registering it again.
     */
    public Activity activity;
    /**
     * Context of the latest chooseVideo call; the cancel button and receiver both answer through
     * it, so a second chooseVideo before the first finishes sends the reply to the newer call.
     */
    public JSInvokeContext context;
    /**
     * Parallel to sourceNames: the same index holds the raw sourceType string here and its chooser
     * label there.
     */
    public String[] sourceItems;
    public String[] sourceNames;
    /**
     * Passed to the recording screen and compared against picked videos; 0 when the caller gives
     * no maxDuration.
     */
    public int maxDuration;

    /**
     * Outcome of a permission request: either no permission was reported as refused, or the first
     * refused one is passed back by name.
     */
    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String p);
    }

    /**
     * Listener for the permission-result local broadcast; it acts only on request code 32, the
     * value requestPermission uses, and unregisters itself after handling a broadcast, whatever
     * its code.
     */
    public static class PerReceiver extends BroadcastReceiver {

        public PermissionCallback callback;

        public PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int request = intent.getIntExtra("requestCode", 0);
                if (request == 32) {
                    boolean permitted = true;

                    int[] ints = intent.getIntArrayExtra("grantResults");
                    String[] p = intent.getStringArrayExtra("permissions");
                    // Stops at the first entry that is not granted and reports the permission at
                    // the same index; a missing grantResults array leaves permitted true, so it
                    // counts as fully granted.
                    for (int i = 0; ints != null && i < ints.length; i++) {
                        if (ints[i] != PackageManager.PERMISSION_GRANTED) {
                            permitted = false;
                            callback.onPermissionsDenied(p[i]);
                            break;
                        }
                    }
                    if (permitted) {
                        callback.onPermissionsGranted();
                    }
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.getStackTraceString(e);
            }
        }
    }


    /**
     * The tapped label, not its index, decides which screen opens, so the labels compared here
     * must match the ones chooseVideo writes into sourceNames.
     */
    public void showSelectDialog(final String[] items) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择视频来源");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("相册".equals(items[which])) {
                    Intent intent = new Intent(activity, SelectVideoActivity.class);
                    // Timestamp-based id; receiver only accepts a select_video_info result whose
                    // VIDEO_SELECT_SEQ_ID is still in sequenceIds.
                    String seq = "video_select_" + System.currentTimeMillis();
                    intent.putExtra("VIDEO_SELECT_SEQ_ID", seq);
                    sequenceIds.add(seq);
                    activity.startActivity(intent);
                } else if ("相机".equals(items[which])) {
                    Intent intent = new Intent(activity, RecordVideoActivity.class);
                    intent.putExtra("maxDuration", maxDuration);
                    String seq = "video_record_" + System.currentTimeMillis();
                    intent.putExtra("VIDEO_SEQ_ID", seq);
                    sequenceIds.add(seq);

                    activity.startActivity(intent);
                } else {
                    // The 其他来源 label made for an unknown sourceType lands here, and only a toast
                    // is shown.
                    Toast.makeText(activity, "暂不支持该来源", Toast.LENGTH_LONG).show();
                }

            }
        });

        // The cancel button fails the stored context, so the JS side gets an answer when the user
        // backs out of the chooser.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.fail("用户取消选择");
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Handles result broadcasts for the filtered actions; a matched id is removed before
     * answering, so a second broadcast with the same id is ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("select_video_info".equals(intent.getAction())) {
                String seq = intent.getStringExtra("VIDEO_SELECT_SEQ_ID");
                if (TextUtils.isEmpty(seq)) {
                    return;
                }
                if (sequenceIds.contains(seq)) {
                    sequenceIds.remove(seq);
                    Bundle extras = intent.getExtras();
                    VideoModel mode = (VideoModel) extras.get("video_model");

                    // Example: with maxDuration left out it is 0, so any picked video with a
                    // positive duration goes on to the video page instead of being returned; with
                    // maxDuration 15, a duration of 20 goes there and a duration of 10 returns
                    // directly.
                    if (mode.duration > maxDuration) {
                        // 视频时长超过限制时跳转到视频页面处理
                        Intent i = new Intent("com.taobao.miniapp.video.videoactivity");
                        i.addCategory("com.taobao.miniapp.video.category.INNER_NAVIGATION");
                        i.setPackage(activity.getPackageName());
                        i.putExtra("path", mode.apFilePath);
                        i.putExtra("maxDuration", maxDuration);
                        i.putExtra("duration", mode.duration);
                        i.putExtra("VIDEO_SEQ_ID", seq);
                        // Re-adds the id just removed, so the later broadcast carrying it as
                        // VIDEO_SEQ_ID passes the check in the other branch.
                        sequenceIds.add(seq);
                        activity.startActivity(i);
                    } else {
                        // 直接返回视频信息
                        Map<String, Object> map = new HashMap<>();
                        // The reply holds the resolver's relative path, not the raw file path;
                        // when that resolves to empty, the call fails instead of succeeding.
                        String relative = ApFileResolver.getInstance().getRelativePath(mode.apFilePath);
                        if (!TextUtils.isEmpty(relative)) {
                            map.put("apFilePath", relative);
                            // Numbers are sent as strings built by concatenation, for example a
                            // width of 720 becomes "720".
                            map.put("width", "" + mode.width);
                            map.put("height", "" + mode.height);
                            map.put("duration", "" + mode.duration);
                            map.put("size", "" + mode.size);
                            VideoBridge.this.context.succeed(map);
                        } else {
                            VideoBridge.this.context.fail("获取视频文件相对路径失败");
                        }
                    }
                }
            } else {
                // Both other filtered actions come here; they are matched by VIDEO_SEQ_ID and
                // returned with no duration check.
                String seq = intent.getStringExtra("VIDEO_SEQ_ID");
                if (TextUtils.isEmpty(seq)) {
                    return;
                }
                if (sequenceIds.contains(seq)) {
                    sequenceIds.remove(seq);
                    Bundle extras = intent.getExtras();
                    VideoModel mode = (VideoModel) extras.get("video_model");

                    Map<String, Object> map = new HashMap<>();
                    String relative = ApFileResolver.getInstance().getRelativePath(mode.apFilePath);
                    if (!TextUtils.isEmpty(relative)) {
                        map.put("apFilePath", relative);
                        map.put("width", "" + mode.width);
                        map.put("height", "" + mode.height);
                        map.put("duration", "" + mode.duration);
                        map.put("size", "" + mode.size);
                        VideoBridge.this.context.succeed(map);
                    } else {
                        VideoBridge.this.context.fail("获取视频文件相对路径失败");
                    }
                }
            }

        }
    };

    /**
     * Pending sequence ids; a Vector keeps add, contains and remove synchronized.
     */
    public List<String> sequenceIds = new Vector<>();
    private IntentFilter filter = new IntentFilter();

    /**
     * Builds the three actions receiver listens for; the filter is used only when a bridge call
     * registers receiver.
     */
    public VideoBridge() {
        filter.addAction("get_video_info_action");
        filter.addAction("get_video_info_from_album_action");
        filter.addAction("select_video_info");
    }

    @JSBridgeMethod
    public void chooseVideo(JSONObject params, JSInvokeContext invokeContext) {

        // Below JELLY_BEAN the call completes at once with NOT_SUPPORTED and writes no field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Map<String, Object> result = new HashMap<>();
            result.put("msg", "当前的系统版本暂不支持chooseVideo API");
            invokeContext.completeWithData(com.taobao.windmill.module.base.Status.NOT_SUPPORTED, result);
            return;
        }

        Integer duration = params.getInteger("maxDuration");

        JSONArray value = params.getJSONArray("sourceType");
        // sourceType is checked before any field is written, so a call that fails here leaves the
        // earlier maxDuration, sources and context in place.
        if (value == null) {
            invokeContext.fail("缺少参数 sourceType");
            return;
        }
        maxDuration = duration == null ? 0 : duration;
        sourceItems = new String[value.size()];
        sourceNames = new String[value.size()];

        context = invokeContext;

        // Example: ["camera","album"] gives sourceNames [相机, 相册] and later the chooser dialog; an
        // entry such as "file" becomes 其他来源.
        for (int i = 0; i < value.size(); i++) {
            sourceItems[i] = value.getString(i);
            if ("album".equals(sourceItems[i])) {
                sourceNames[i] = "相册";
            } else if ("camera".equals(sourceItems[i])) {
                sourceNames[i] = "相机";
            } else {
                sourceNames[i] = "其他来源";
            }
        }

        try {
            // Registration happens once per bridge on the application, because activity stays set
            // until onDestroy; API level 33 and above use the overload that takes a flags value.
            if ((activity == null)) {
                activity = (Activity) invokeContext.getContext();
                if (Build.VERSION.SDK_INT >= 33) {
                    activity.getApplication().registerReceiver(receiver, filter, 4);
                } else {
                    activity.getApplication().registerReceiver(receiver, filter);
                }
            }

            String[] permissions;
            // API level 33 and above ask for the media-read permissions, lower levels for external
            // storage access; both lists add camera and microphone.
            if (Build.VERSION.SDK_INT >= 33) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO};
            } else {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO};
            }

            requestPermission(activity, new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {

                    // A single source skips the dialog; a single unknown source leaves intent
                    // null, so nothing is launched.
                    if (sourceItems.length == 1) {
                        String seq = null;
                        Intent intent = null;

                        if ("camera".equals(sourceItems[0])) {
                            intent = new Intent(activity, RecordVideoActivity.class);
                            intent.putExtra("maxDuration", maxDuration);
                            seq = "video_record_" + System.currentTimeMillis();
                            intent.putExtra("VIDEO_SEQ_ID", seq);
                        } else if ("album".equals(sourceItems[0])) {
                            intent = new Intent(activity, SelectVideoActivity.class);
                            seq = "video_select_" + System.currentTimeMillis();
                            intent.putExtra("VIDEO_SELECT_SEQ_ID", seq);
                        }

                        if (intent != null && !TextUtils.isEmpty(seq)) {
                            sequenceIds.add(seq);
                            activity.startActivity(intent);
                        }
                    } else {
                        // Several sources, or an empty sourceType array, show the chooser built
                        // from sourceNames.
                        showSelectDialog(sourceNames);
                    }
                }

                @Override
                public void onPermissionsDenied(String p) {
                    Map<String, Object> result = new ArrayMap<>();
                    result.put("msg", "VideoBridge 没有权限进行录制操作");
                    invokeContext.completeWithData(
                            com.taobao.windmill.module.base.Status.NO_PERMISSION, result);
                }
            }, permissions);
        } catch (Exception e) {
            // Failures here, such as casting a context that is not an Activity, are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Drops the stored context and activity; receiver is unregistered only when activity was set,
     * which is when it was registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        if (receiver != null && activity != null) {
            activity.getApplication().unregisterReceiver(receiver);
            receiver = null;
        }
        activity = null;
    }

    /**
     * On API level 23 and above only permissions not yet held are requested; when none are
     * missing, or on lower levels, the callback runs at once on the caller's thread.
     */
    private void requestPermission(Activity activity, PermissionCallback callback, String... permission) {

        if (Build.VERSION.SDK_INT >= 23) {

            final int REQUEST_PERMISSIONS_REQUEST_CODE = 32;
            ArrayList<String> list = new ArrayList<>();

            for (String per : permission) {
                int p = ContextCompat.checkSelfPermission(activity, per);
                if (p != PackageManager.PERMISSION_GRANTED) {
                    list.add(per);
                }
            }
            if (list.size() == 0) {
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(activity,
                            list.toArray(new String[list.size()]),
                            REQUEST_PERMISSIONS_REQUEST_CODE);
                    // The answer is read from a local broadcast with action
                    // actionRequestPermissionsResult, not from the activity callback; each request
                    // registers its own PerReceiver, which removes itself after one broadcast.
                    LocalBroadcastManager.getInstance(activity)
                            .registerReceiver(new PerReceiver(callback),
                                    new IntentFilter("actionRequestPermissionsResult"));
                } catch (Throwable e) {
                    Log.getStackTraceString(e);
                }
            }
        } else {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
        }
    }

    @JSBridgeMethod
    public void saveVideoToPhotosAlbum(JSONObject params, JSInvokeContext invokeContext) {
        if ((activity == null)) {
            activity = (Activity) invokeContext.getContext();
            if (Build.VERSION.SDK_INT >= 33) {
                activity.getApplication().registerReceiver(receiver, filter, 4);
            } else {
                activity.getApplication().registerReceiver(receiver, filter);
            }
        }

        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        requestPermission(activity, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {

                // filePath is read only after permission is granted; the current time and 0L are
                // passed on to the saver, and succeed is called with an empty map as soon as
                // saveVideo returns.
                final String filePath = params.getString("filePath");
                final long time = System.currentTimeMillis();
                VideoAlbumSaver.saveVideo(activity, filePath, time, 0L);
                Map<String, Object> result = new ArrayMap<>();
                invokeContext.succeed(result);
            }

            @Override
            public void onPermissionsDenied(String p) {
                Map<String, Object> result = new ArrayMap<>();
                result.put("msg", "VideoBridge 没有权限进行录制操作");
                invokeContext.completeWithData(
                        com.taobao.windmill.module.base.Status.NO_PERMISSION, result);
            }
        }, permissions);
    }
}
