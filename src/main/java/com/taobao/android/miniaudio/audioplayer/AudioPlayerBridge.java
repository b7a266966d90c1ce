/*
 * Gives JS pages voice playback: playVoice checks media or storage permissions, resolves the "src"
 * path, picks or creates a ChattingPlayer for the instance id in sources, and starts playback on a
 * new background thread. Permission results arrive as a local broadcast that PerReceiver turns
 * into calls on a PermissionCallback. The bridge is the IPlayerListener of every player it
 * creates, so onPlay reports through the invoke context of the latest playVoice call. stopVoice
 * and pauseVoice act only on chattingPlayer, the player last chosen by playVoice, while page hide
 * and destroy release every player in sources.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apfile.ApFileResolver;

/**
 * 聊天音频播放插件
 * 播放语音
 */
public class AudioPlayerBridge extends JSBridge implements IPlayerListener {
    /**
     * Invoke context of the most recent playVoice call; onPlay reports through it, so a player
     * started earlier reports through a newer call's context.
     */
    private JSInvokeContext context;
    /**
     * Resolved file path, written by the permission callback and read again by the background
     * threads it starts.
     */
    public String mPathName;
    /**
     * Player last selected by playVoice; stopVoice and pauseVoice only ever act on this one.
     */
    public ChattingPlayer chattingPlayer;
    public Context activity;
    /**
     * Players keyed by the instance id as a string, for example instanceId 3 becomes key "3".
     * Entries are released but never removed, so a later call with the same id reuses the same
     * object.
     */
    public Map<String, ChattingPlayer> sources = new HashMap();
    private BroadcastReceiver receiver;


    /**
     * Requests only the permissions not yet granted. Below Android 6.0, or when every permission
     * is already held, the callback is told at once that they are granted.
     */
    private void requestPermission(Activity activity, final PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissionList = new ArrayList<String>();
            for (String permission : permissions) {
                int flag = ContextCompat.checkSelfPermission(activity, permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionList.add(permission);
                }
            }
            if (requestPermissionList.size() == 0) {
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
            } else {
                try {
                    // Request code 34 must match the code PerReceiver checks; the receiver is
                    // registered for the broadcast that carries the result. If either step throws,
                    // neither callback method runs.
                    ActivityCompat.requestPermissions(activity, requestPermissionList.toArray(new String[requestPermissionList.size()]), 34);
                    IntentFilter intentFilter = new IntentFilter("actionRequestPermissionsResult");
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), intentFilter);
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

    /**
     * 监听页面退出，销毁播放器
     */
    @Override
    public void onDestroy() {
        // Releases the MediaPlayer inside each player but leaves the entries in sources, so a
        // later playVoice creates a fresh MediaPlayer through prepareAndPlay.
        Set<String> keys = sources.keySet();
        for (String key : keys) {
            ChattingPlayer mPlayer = sources.get(key);
            if (mPlayer != null) {
                mPlayer.release();
            }
        }
    }

    /**
     * 开始准备
     */
    @Override
    public void onPrepared() {

    }

    /**
     * 开始播放
     * @param duration
     */
    @Override
    public void onPlay(int duration) {
        // Nothing is reported before the first playVoice call has stored an invoke context.
        if (context == null) {
            return;
        }
        Map args = new ArrayMap();
        args.put("duration", duration);
        context.l(args);
    }

    /**
     * 暂停播放
     */
    @Override
    public void onPause() {

    }

    /**
     * 结束停止播放
     */
    @Override
    public void onStop() {

    }

    /**
     * 监听页面隐藏，销毁播放器
     */
    @Override
    public void onPageHide() {
        super.onPageHide();
        // Same release loop as onDestroy, so hiding the page stops playback and a later play
        // starts from the beginning instead of resuming.
        Set<String> keys = sources.keySet();
        for (String key : keys) {
            ChattingPlayer mPlayer = sources.get(key);
            if (mPlayer != null) {
                mPlayer.release();
            }
        }
    }

    /**
     * 播放某段音频
     *
     * @param param       <table border="1" cellspacing="1">
     *                    <tr><th>参数</th><th>类型</th><th>是否必须</th><th>说明</th></tr>
     *                    <tr><td>instanceId</td><td>number</td><td>否</td><td>实例id，使用同一id时会停止上一个播放</td></tr>
     *                    <tr><td>src</td><td>string</td><td>是</td><td>路径</td></tr>
     *                    </table>
     * @param invokeContext
     */
    @JSBridgeMethod
    public void playVoice(final JSONObject param, final JSInvokeContext invokeContext) {
        this.context = invokeContext;
        this.activity = invokeContext.h();
        String[] permissions;
        // On API 33 and later the granular media permissions are requested; older versions request
        // external storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // The cast requires the stored context to be an Activity, otherwise it throws here before
        // any permission check.
        requestPermission((Activity) activity, new PermissionCallback() {
            public int instantId = 0;

            @Override
            public void onPermissionsGranted() {
                // Reset on every grant, so an instance id from an earlier call on this callback
                // never carries over.
                instantId = 0;
                String path = param.getString("src");
                // A "tmp/" path is looked up first as given; if that returns empty, every "tmp/"
                // is removed and the rest is resolved under the temp audio folder, for example
                // "tmp/a.amr" becomes TMP_PREFIX + "audio/a.amr".
                if (path.startsWith("tmp/")) {
                    mPathName = ApFileResolver.getInstance().getFilePath(path);
                    if (TextUtils.isEmpty(mPathName)) {
                        String fileName = path.replace("tmp/", "");
                        mPathName = ApFileResolver.getInstance().resolvePath(ApFileResolver.TMP_PREFIX + "audio/" + fileName);
                    }
                } else {
                    mPathName = path;
                }
                //当没有找到文件的时候，不播放
                if (TextUtils.isEmpty(mPathName)) {
                    return;
                }
                // A missing instanceId and an explicit 0 both map to instance 1, so calls without
                // an id share one player.
                if (param.containsKey("instanceId")) {
                    instantId = param.getInteger("instanceId");
                }
                if (instantId == 0) {
                    instantId = 1;
                }

                // A new player registers this bridge as its IPlayerListener; an existing one is
                // reused together with its state and last path.
                if (sources.get(instantId + "") == null) {
                    /** 1.初始化播放器资源 */
                    chattingPlayer = new ChattingPlayer(activity, AudioPlayerBridge.this);
                    sources.put(instantId + "", chattingPlayer);
                } else {
                    chattingPlayer = sources.get(instantId + "");
                }
                // Replaces any earlier completion listener on this player. It reads instantId when
                // playback completes, not when it is registered.
                chattingPlayer.setOnCompletedListener(new ChattingPlayer.OnCompletedListener() {
                    @Override
                    public void onCompleted() {
                        Map args = new ArrayMap();
                        args.put("isComplete", 1);
                        args.put("instanceId", instantId);
                        invokeContext.l(args);
                    }
                });
                // Resumes without reloading only when the player is paused on the same path; any
                // other case resets the player and prepares the new file.
                if (chattingPlayer.state == ChattingPlayer.STATE_Paused) { // 暂停
                    if (mPathName.equals(chattingPlayer.path)) { //path 相同 并且是暂停状态，直接播放
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                chattingPlayer.play();
                            }
                        }).start();
                        return;
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        chattingPlayer.prepareAndPlay(mPathName);
                    }
                }).start();
            }

            @Override
            public void onPermissionsDenied(String permission) {
                Map args = new ArrayMap();
                args.put("msg", "AudioPlayerBridge,用户拒绝了权限");
                // Reached only through PerReceiver, with the first permission that was refused.
                invokeContext.d(Status.NO_PERMISSION, args);
            }
        }, permissions);
    }

    /**
     * 停止播放音频
     *
     * @param param
     * @param invokeContext
     */
    @JSBridgeMethod
    public void stopVoice(JSONObject param, JSInvokeContext invokeContext) {
        // With no player chosen yet, nothing is stopped and the invoke context is not called.
        if (chattingPlayer != null) {
            chattingPlayer.stop();
            invokeContext.l(new ArrayMap());
        }
    }

    /**
     * 暂停播放音频
     *
     * @param param
     * @param invokeContext
     */
    @JSBridgeMethod
    public void pauseVoice(JSONObject param, JSInvokeContext invokeContext) {
        if (chattingPlayer != null) {
            chattingPlayer.pause();
            invokeContext.l(new ArrayMap());
        }
    }

    /**
     * Handles one permission-result broadcast and then unregisters itself.
     */
    public static class PerReceiver extends BroadcastReceiver {
        public PermissionCallback callback;

        public PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast carrying any other request code is ignored, but the receiver still
                // unregisters below.
                int i = intent.getIntExtra("requestCode", 0);
                if (i == 34) {
                    boolean pass = true;
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // Stops at the first refused permission and reports only that one. If
                    // grantResults is absent the loop does not run, pass stays true, and the
                    // callback is told the permissions were granted.
                    for (int index = 0; grantResults != null && index < grantResults.length; index++) {
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            continue;
                        }
                        pass = false;
                        callback.onPermissionsDenied(permissions[index]);
                        break;
                    }
                    if (pass) {
                        callback.onPermissionsGranted();
                    }
                }
                // Runs for every broadcast received, so each receiver handles one result at most.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                String error = Log.getStackTraceString(e);
            }
        }
    }

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String permission);
    }
}
