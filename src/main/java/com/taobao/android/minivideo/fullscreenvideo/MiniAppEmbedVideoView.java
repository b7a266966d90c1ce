/*
 * Embeds a native video player in a hybrid web page as a BaseEmbedView. generateView inflates the
 * layout, copies the tag attributes into fields and asks for media permissions before it calls
 * setUp on the player. Script calls then arrive through execute, which switches on an event name.
 * Each event updates the shared fields videoUrl, isLoop, displayType, posterUrl, isMuted and
 * showControlls, then applies them to the player. Thumbnails are fetched on background threads and
 * posted back to the UI thread. Permission results arrive asynchronously as a local broadcast,
 * which PerReceiver turns into PermissionCallback calls.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import apfile.ApFileResolver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MiniAppEmbedVideoView extends BaseEmbedView {

    /**
     * Turns one permission-result broadcast into a single PermissionCallback call, then
     * unregisters itself so it fires only once.
     */
    public static class PerReceiver extends BroadcastReceiver {
        public PermissionCallback callback;

        public PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // 33 is the request code that requestPermission passes to
                // ActivityCompat.requestPermissions, so only that request's results are handled.
                // The receiver still unregisters on a broadcast with any other code.
                if (intent.getIntExtra("requestCode", 0) == 33) {
                    boolean ok = true;
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // Stops at the first denied entry and reports that permission's name. If
                    // grantResults is missing, ok stays true and the grant callback runs.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ok = false;
                            callback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }
                    if (ok) {
                        callback.onPermissionsGranted();
                    }

                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

            } catch (Throwable throwable) {
                Log.getStackTraceString(throwable);
            }
        }
    }

    public MyTBMiniAppVideoStd myTBMiniAppVideoPlayerStandard;
    /**
     * Replaced by parseParams when the embed has parameters, and again by the setup and play
     * events.
     */
    public String videoUrl = "/mnt/sdcard/MyRecordVideo/VID_20180829_105423.mp4";
    public boolean isLoop = true;
    private String displayType;
    public String posterUrl;
    private boolean isMuted = true;
    private boolean showControlls = false;
    public Activity activity;
    /**
     * parseParams sets -1 when the attribute is absent.
     */
    private int fullScreenStatus;//0为切换为嵌入，1为切换为全屏

    public View rootView;


    /**
     * Runs on a new thread, so frameListener.update is called off the UI thread. Callers must post
     * any view work back to the UI thread, as the setup event does.
     */
    public void getKeyFrames(final String videoPath, final UpdateFramesListener frameListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    // Paths starting with "http" go through the header-map overload for remote
                    // sources. Everything else is treated as a local path.
                    if (!TextUtils.isEmpty(videoPath) && videoPath.startsWith("http")) {
                        media.setDataSource(videoPath, new HashMap<String, String>());
                    } else {
                        media.setDataSource(videoPath);
                    }
                    // Takes the sync frame closest to time 0, which in practice is the first
                    // keyframe.
                    Bitmap bitmap = media
                            .getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frameListener != null) {
                        frameListener.update(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The retriever is released even when reading fails, and any error from
                    // release itself is ignored.
                    try {
                        media.release();
                    } catch (RuntimeException ex) {
                    } catch (IOException ex) {
                    }
                }
            }
        }).start();
    }

    public interface UpdateFramesListener {
        void update(Bitmap bitmap);
    }

    @Override
    public View generateView(Context activity) {
        // The cast requires the host context to be an Activity. Any other Context throws
        // ClassCastException here.
        this.activity = (Activity) activity;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        rootView = inflater.inflate(com.sc.lazada.R.layout.activity_main_mini_app, null);
        myTBMiniAppVideoPlayerStandard = rootView.findViewById(com.sc.lazada.R.id.jz_video);
        // Without object params, the fields keep their initial values, such as the default
        // videoUrl and isLoop true.
        if (this.params != null && this.params.mObjectParam != null) {
            parseParams(this.params.mObjectParam);
        }
        // From API 33 on, the storage permissions are split into separate image, audio and video
        // permissions, so the list depends on the SDK level.
        String perArray[];
        if (Build.VERSION.SDK_INT >= 33) {
            perArray = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.INTERNET};
        } else {
            perArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET};
        }
        // The callback can run at once, or later when the result broadcast arrives. In the second
        // case the view is already returned and the player is set up afterwards.
        requestPermission(this.activity, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0,
                        isLoop);
            }

            @Override
            public void onPermissionsDenied(String perOne) {
                Toast.makeText(MiniAppEmbedVideoView.this.activity, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
                // Hides the view but keeps its space in the layout.
                rootView.setVisibility(View.INVISIBLE);
            }
        }, perArray);

        return rootView;
    }

    /**
     * Missing keys read as "", so the startsWith calls below do not see null. A key mapped to null
     * reads as "null", because getValueFromMap uses String.valueOf.
     */
    private void parseParams(Map params) {
        // Only the exact string "true" enables looping. For example, "1" or "TRUE" gives false.
        this.isLoop = TextUtils.equals(getValueFromMap(params, "loop"), "true") ? true : false;
        this.videoUrl = getValueFromMap(params, "url");
        // Paths with the "tmp/" prefix are app-relative temporary files, and ApFileResolver maps
        // them to a real path.
        if (videoUrl.startsWith("tmp/")) {
            videoUrl = ApFileResolver.getInstance().resolvePath(videoUrl);
        }
        this.displayType = getValueFromMap(params, "objectFit");
        this.posterUrl = getValueFromMap(params, "videoPoster");
        if (this.posterUrl.startsWith("//")) {
            posterUrl = "http:" + posterUrl;
        }
        // Muting uses "1", while loop and controls use "true".
        this.isMuted = TextUtils.equals(getValueFromMap(params, "muted"), "1") ? true : false;
        this.showControlls = TextUtils.equals(getValueFromMap(params, "controls"), "true") ? true : false;
        // A non-numeric value makes Integer.valueOf throw NumberFormatException, and generateView
        // does not catch it.
        this.fullScreenStatus = Integer.valueOf(getValueFromMap(params, "fullScreenStatus", "-1"));
    }

    /**
     * Applies the current fields to the player. An empty URL falls back to a fixed remote sample
     * video.
     */
    private void parseAttrs(MyTBMiniAppVideoStd myTBMiniAppVideoPlayerStandard) {
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = "https://www.starbucks.com.cn/images/pages/apps-mobile-screens-cn.mp4";
        }
        myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0,
                isLoop);
        // 控制栏显示开关
        if (showControlls) {
            // The player reads this flag as a string, "1" or "0", not as a boolean.
            myTBMiniAppVideoPlayerStandard.shouldShowControls = "1";
        } else {
            myTBMiniAppVideoPlayerStandard.shouldShowControls = "0";
        }
        myTBMiniAppVideoPlayerStandard.setMuted(isMuted);

    }

    /**
     * Converts any stored value with String.valueOf. For example, a Boolean true becomes "true"
     * and an Integer 1 becomes "1".
     */
    private String getValueFromMap(Map params, String key) {
        if (params.containsKey(key)) {
            return String.valueOf(params.get(key));
        }
        return "";
    }

    /**
     * Same as the two-argument form, but the caller chooses the fallback for an absent key.
     */
    private String getValueFromMap(Map params, String key, String value) {
        if (params.containsKey(key)) {
            return String.valueOf(params.get(key));
        }
        return value;
    }

    @Override
    public String getViewType() {
        return "wmlVideo";
    }

    @Override
    public boolean execute(String eventType, String param, WVCallBackContext callback) {
        if (param != null) {
            try {
                if ("play".equals(eventType)) {
                    JSONObject attrs = JSON.parseObject(param);
                    // A missing videoUrl leaves videoUrl null, and the startsWith call below
                    // throws. The catch block then turns that into a false result.
                    String url = attrs.getString("videoUrl");
                    videoUrl = url;
                    if (videoUrl.startsWith("tmp/")) {
                        videoUrl = ApFileResolver.getInstance().resolvePath(videoUrl);
                    }
                    if (attrs.containsKey("isLoop")) {
                        isLoop = attrs.getBoolean("isLoop");
                    }
                    if (attrs.containsKey("objectFit")) {
                        displayType = attrs.getString("objectFit");
                    }
                    if (myTBMiniAppVideoPlayerStandard != null) {
                        // Reloads the source on every play with a non-empty URL. The second setUp
                        // covers the case where the player still has no data source, for example
                        // after an empty URL.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0, isLoop);
                        }
                        if (myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource == null) {
                            myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0,
                                    isLoop);
                        }
                        if (myTBMiniAppVideoPlayerStandard.currentState == 0) {
                            // The mobile-data prompt applies only to remote sources. URLs starting
                            // with "file" or "/" skip it, as does a session where the Wi-Fi tip
                            // has already been shown.
                            if ((myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource != null
                                    && !myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("file")
                                    && !myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("/"))
                                    && !NetworkUtils
                                    .isWifiConnected(myTBMiniAppVideoPlayerStandard.getContext()) && !TBMiniAppVideo.WIFI_TIP_DIALOG_SHOWED) {
                                myTBMiniAppVideoPlayerStandard.showWifiDialog();
                                // Returns after showing the dialog, without starting playback or
                                // calling callback.success.
                                return true;
                            }
                            myTBMiniAppVideoPlayerStandard.startVideo();
                            myTBMiniAppVideoPlayerStandard.onStatePlaying();
                            myTBMiniAppVideoPlayerStandard.onEvent(0);
                        } else if (myTBMiniAppVideoPlayerStandard.currentState == 5) {
                            myTBMiniAppVideoPlayerStandard.onEvent(4);
                            myTBMiniAppVideoPlayerStandard.startVideo();
                            myTBMiniAppVideoPlayerStandard.onStatePlaying();
                        }
                        // Maps objectFit onto a static display type: contain is 0, fill is 1,
                        // cover is 2. Any other value leaves the current setting unchanged.
                        if ("contain".equals(displayType)) {
                            TBMiniAppVideo.setVideoImageDisplayType(0);
                        } else if ("fill".equals(displayType)) {
                            TBMiniAppVideo.setVideoImageDisplayType(1);
                        } else if ("cover".equals(displayType)) {
                            TBMiniAppVideo.setVideoImageDisplayType(2);
                        }
                        myTBMiniAppVideoPlayerStandard.dissmissControlView();
                        // Success is reported only when the player exists. The call still returns
                        // true when it does not.
                        callback.success();
                    }
                    return true;
                } else if ("pause".equals(eventType)) {
                    if (myTBMiniAppVideoPlayerStandard != null) {
                        myTBMiniAppVideoPlayerStandard.onStatePause();
                        // Pauses the shared player through PlayerHelper after the view moves to
                        // its paused state.
                        PlayerHelper.pause();
                    }

                    return true;
                } else if ("enterFullScreen".equals(eventType)) {
                    // The status flag is updated even when there is no player to switch.
                    fullScreenStatus = 1;
                    if (myTBMiniAppVideoPlayerStandard != null) {
                        myTBMiniAppVideoPlayerStandard.startWindowFullscreen();
                    }
                    return true;
                } else if ("exitFullScreen".equals(eventType)) {
                    fullScreenStatus = 0;
                    if (myTBMiniAppVideoPlayerStandard != null) {
                        TBMiniAppVideo.backPress();
                    }
                    return true;
                } else if ("changeControllerStatus".equals(eventType)) {
                    JSONObject attrs = JSON.parseObject(param);
                    String attr = attrs.getString("status");
                    showControlls = TextUtils.equals(attr, "1");
                    // The raw status string is stored on the player, while showControlls becomes
                    // true only for "1".
                    myTBMiniAppVideoPlayerStandard.shouldShowControls = attr;
                    return true;
                } else if ("muted".equals(eventType)) {
                    JSONObject attrs = JSON.parseObject(param);
                    String attr = attrs.getString("status");
                    // As with parseParams, only "1" means muted.
                    isMuted = TextUtils.equals(attr, "1");
                    myTBMiniAppVideoPlayerStandard.setMuted(isMuted);
                    return true;
                } else if ("setup".equals(eventType)) {
                    JSONObject attrs = JSON.parseObject(param);
                    String url = attrs.getString("videoUrl");
                    videoUrl = url;
                    if (videoUrl.startsWith("tmp/")) {
                        videoUrl = ApFileResolver.getInstance().resolvePath(videoUrl);
                    }
                    if (attrs.containsKey("isLoop")) {
                        isLoop = attrs.getBoolean("isLoop");
                    }
                    if (attrs.containsKey("objectFit")) {
                        displayType = attrs.getString("objectFit");
                    }
                    // The poster changes only when the key is present, so a setup call without it
                    // keeps the earlier poster.
                    if (attrs.containsKey("poster")) {
                        posterUrl = attrs.getString("poster");
                        if (!TextUtils.isEmpty(posterUrl) && posterUrl.startsWith("//")) {
                            posterUrl = "http:" + posterUrl;
                        }
                    }
                    // Mute and controls come from the current fields, which earlier events or
                    // parseParams set, not from this payload.
                    myTBMiniAppVideoPlayerStandard.setMuted(isMuted);
                    // 控制栏显示开关
                    if (showControlls) {
                        myTBMiniAppVideoPlayerStandard.shouldShowControls = "1";
                    } else {
                        myTBMiniAppVideoPlayerStandard.shouldShowControls = "0";
                    }
                    if ("contain".equals(displayType)) {
                        TBMiniAppVideo.setVideoImageDisplayType(0);
                    } else if ("fill".equals(displayType)) {
                        TBMiniAppVideo.setVideoImageDisplayType(1);
                    } else if ("cover".equals(displayType)) {
                        TBMiniAppVideo.setVideoImageDisplayType(2);
                    }
                    // A poster URL takes priority. Only when it is empty is the first video frame
                    // used as the thumbnail.
                    if (!TextUtils.isEmpty(posterUrl)) {
                        getPoster();
                    } else if (!TextUtils.isEmpty(videoUrl)) {
                        getKeyFrames(videoUrl, new UpdateFramesListener() {
                            @Override
                            public void update(final Bitmap bitmap) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myTBMiniAppVideoPlayerStandard.thumbImageView.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        });
                    }
                    return true;
                } else if ("stop".equals(eventType)) {
                    // Moves the player to its stopped state before it frees its resources.
                    myTBMiniAppVideoPlayerStandard.onStateStop();
                    myTBMiniAppVideoPlayerStandard.release();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void getPoster() {
        // Downloads the poster off the UI thread and shows it as the player thumbnail.
        new Thread(new Runnable() {
            // Held as a field of the Runnable so that the finally block can disconnect whatever
            // connection was opened.
            HttpURLConnection connection = null;

            @Override
            public void run() {
                try {
                    URL url = new URL(posterUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.connect();

                    // Accepts any 2xx status by its first digit. For example, 200 and 206 pass,
                    // but 304 does not.
                    if (("" + connection.getResponseCode()).startsWith("2")) {
                        // BitmapFactory.decodeStream returns null for data it cannot decode, and
                        // setImageBitmap(null) then clears the thumbnail.
                        final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myTBMiniAppVideoPlayerStandard.thumbImageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Disconnects on both success and failure. It is skipped only if
                    // openConnection never returned.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (myTBMiniAppVideoPlayerStandard != null) {
                // Releases the player whenever the host pauses. Playback does not resume on its
                // own afterwards.
                myTBMiniAppVideoPlayerStandard.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);

        try {
            // A value of 0 releases the player, and 1 sets it up again with the current videoUrl
            // and isLoop. Other values are ignored.
            if (visibility == 0) {
                if (myTBMiniAppVideoPlayerStandard != null) {
                    myTBMiniAppVideoPlayerStandard.release();
                }
            } else if (visibility == 1) {
                if (myTBMiniAppVideoPlayerStandard != null) {
                    myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0,
                            isLoop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请权限的函数
     */
    private void requestPermission(Activity activity, PermissionCallback callback, String... permissionNeeded) {
        // The grant checks test a fixed set of permissions for each API level, matching the arrays
        // built in generateView, and use the activity field.
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                if (PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_IMAGES)
                        == PackageManager.PERMISSION_GRANTED
                        &&
                        PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_AUDIO)
                                == PackageManager.PERMISSION_GRANTED
                        &&
                        PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_VIDEO)
                                == PackageManager.PERMISSION_GRANTED
                        &&
                        PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.INTERNET)
                                == PackageManager.PERMISSION_GRANTED
                ) {
                    callback.onPermissionsGranted();
                } else {
                    // The receiver is registered after the request. It listens for the local
                    // "actionRequestPermissionsResult" broadcast and removes itself after the
                    // first one.
                    ActivityCompat.requestPermissions(activity, permissionNeeded, 33);
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
                }
            } else if (Build.VERSION.SDK_INT >= 23) {

                if (PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        &&
                        PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                        &&
                        PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.INTERNET)
                                == PackageManager.PERMISSION_GRANTED) {
                    if (null != callback) {
                        callback.onPermissionsGranted();
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, permissionNeeded, 33);
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
                }
            } else if (null != callback) {
                callback.onPermissionsGranted();
            }
        } catch (Throwable throwable) {
            Log.getStackTraceString(throwable);
        }

    }

    /**
     * Exactly one of these methods is called per request. onPermissionsDenied receives the name of
     * the first denied permission.
     */
    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String perOne);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the host destroys the embed view.
        if (myTBMiniAppVideoPlayerStandard != null) {
            myTBMiniAppVideoPlayerStandard.release();
        }
    }


}
