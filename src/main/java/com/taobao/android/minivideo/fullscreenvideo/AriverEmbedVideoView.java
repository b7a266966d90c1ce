/*
 * Embeds a video player in a page's web view and keeps its settings in instance fields that three
 * inputs share: creation parameters (getView via parseParams), render data (onReceivedRender) and
 * bridge messages (onReceivedMessage). Each input updates the fields and pushes them to the
 * player; onReceivedRender then starts playback, while the "setup" message only reconfigures. The
 * cover image comes from the poster URL over HTTP, or else from the video's first frame, and is
 * loaded on a worker thread and applied on the UI thread. onCreate must run first, since getView
 * reads activityRef and sendEvent needs the outer page. Permissions are checked in getView, and
 * the result arrives through onRequestPermissionResult or a local broadcast handled by
 * PerReceiver.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.sc.lazada.R;
import bridge.BridgeResponder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Embed view of type "video"; getView must run before any method that touches videoView.
 */
public class AriverEmbedVideoView extends BaseEmbedView {

    /**
     * Set in getView from activityRef and used by worker threads to post bitmaps back to the UI
     * thread.
     */
    public Activity activity;
    public View rootView;
    public MyTBMiniAppVideoStd videoView;
    /**
     * Replaced by parseParams, onReceivedRender and the "setup" message, each of which passes the
     * incoming value through FileUtils.apUrlToFilePath.
     */
    public String videoUrl = "/mnt/sdcard/MyRecordVideo/VID_20180829_105423.mp4";
    public boolean loop = true;
    public boolean muted = true;
    public boolean showControls = false;
    public String posterUrl;
    /**
     * Only "contain", "fill" and "cover" change the display type; any other value leaves the
     * previous one in place.
     */
    public String objectFit;
    /**
     * Stays -1 when the creation parameter is absent, then becomes 1 on "requestFullScreen" and 0
     * on "exitFullScreen".
     */
    public int fullScreenStatus;

    /**
     * Held weakly so the embed view does not keep the page's activity alive; it stays null if
     * onCreate found no page context.
     */
    public WeakReference<Context> activityRef;

    /**
     * Runs on a new thread each call, and the listener is invoked on that thread, which is why
     * callers post the bitmap to the UI thread themselves.
     */
    public void loadThumbnail(final String url, final UpdateFramesListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                try {
                    // A URL starting with "http" goes through the overload that takes a header map
                    // (empty here), and anything else is treated as a local path.
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        retriever.setDataSource(url, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(url);


                    }
                    // Time 0 with OPTION_CLOSEST_SYNC yields the sync frame nearest the start, not
                    // necessarily the exact first frame.
                    Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (listener != null) {
                        listener.update(bitmap);
                    }
                } catch (Exception e) {
                    // On failure the listener is not called, so the cover simply stays unchanged.
                    e.printStackTrace();

                } finally {
                    try {
                        // Release runs in finally so the retriever is freed whether or not a frame
                        // was decoded.
                        retriever.release();
                    } catch (RuntimeException ex) {
                    } catch (IOException ex) {
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the posterUrl field when the thread runs, so it uses whatever value is current at that
     * moment.
     */
    public final void loadPosterImage() {
        new Thread(new Runnable() {
            public HttpURLConnection connection = null;

            public void run() {
                try {
                    connection = (HttpURLConnection) new URL(posterUrl).openConnection();
                    // Only a connect timeout is set, 5000 ms.
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    String status = "" + connection.getResponseCode();
                    // Turning the code into a string and checking its first digit accepts any 2xx
                    // response, for example 200 or 206.
                    if (status.startsWith("2")) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                        // Decoding happens on the worker thread; only setImageBitmap is posted to
                        // the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoView.thumbImageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        // Disconnect runs in finally so the connection is closed on success, on
                        // non-2xx responses and on exceptions.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Receives the decoded frame on the loader's worker thread, or is not called at all when
     * extraction fails.
     */
    public interface UpdateFramesListener {
        void update(Bitmap bitmap);
    }

    @Override
    public void onCreate(Map<String, String> widgetMessage) {
        super.onCreate(widgetMessage);
        PageContext page = mOuterPage.getPageContext();
        if (page != null) {
            activityRef = new WeakReference<Context>(page.getActivity());
        }
    }

    /**
     * A missing key gives an empty string; a key mapped to null gives "null" through
     * String.valueOf.
     */
    public final String getParam(Map params, String key) {
        if (params.containsKey(key))
            return String.valueOf(params.get(key));
        return "";
    }

    /**
     * Same lookup as getParam, but returns defaultValue when the key is absent.
     */
    public final String getParamOrDefault(Map params, String key, String defaultValue) {
        if (params.containsKey(key))
            return String.valueOf(params.get(key));
        return defaultValue;
    }

    public final void applyVideoSettings(MyTBMiniAppVideoStd std) {
        // An empty URL is replaced with a fixed fallback address before setUp.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = "https://video.example/images/pages/apps-mobile-screens-cn.mp4";
        }
        std.setUp(videoUrl, "饺子快长大", 0, loop);
        if (showControls) {
            // The player takes the controls flag as the string "1" or "0" rather than a boolean.
            std.shouldShowControls = "1";
        } else {
            std.shouldShowControls = "0";
        }
        std.setMuted(muted);
    }

    /**
     * Sends the state event before anything else, even when videoView is null and the method
     * returns early.
     */
    public final void startPlayback(BridgeResponder responder) {
        notifyStateChanged();
        if (videoView == null) {
            return;
        }
        // The source is re-applied on every call, so the player always uses the latest videoUrl
        // and loop.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setUp(videoUrl, "饺子快长大", 0, loop);
        }
        // From state 0, a source whose URL starts with "file" or "/" (a local file), a Wi-Fi
        // connection, or the global flag showing the Wi-Fi prompt was already displayed lets
        // playback start at once.
        if (videoView.currentState == 0) {
            if (videoView.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("file") ||
                videoView.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("/") ||
                NetworkUtils.isWifiConnected(videoView.getContext()) ||
                    TBMiniAppVideo.WIFI_TIP_DIALOG_SHOWED) {
                videoView.startVideo();
                videoView.onStatePlaying();
                videoView.onEvent(0);
            } else {
                // Returns without calling the responder, so the caller receives neither success
                // nor failure in this case.
                videoView.showWifiDialog();
                return;
            }
        } else if (videoView.currentState == 5) {
            videoView.onEvent(4);
            videoView.startVideo();
            videoView.onStatePlaying();
        }
        // The display type is set through a static call on TBMiniAppVideo, so it is not tied to
        // this instance.
        if ("contain".equals(objectFit)) {
            TBMiniAppVideo.setVideoImageDisplayType(0);
        } else if ("fill".equals(objectFit)) {
            TBMiniAppVideo.setVideoImageDisplayType(1);
        } else if ("cover".equals(objectFit)) {
            TBMiniAppVideo.setVideoImageDisplayType(2);
        }
        videoView.dissmissControlView();
        responder.sendSuccess();
    }

    public final void parseParams(Map params) {
        // Loop is true only for the exact string "true"; muted, by contrast, needs "1", and
        // controls needs "true".
        loop = TextUtils.equals(getParam(params, "loop"), "true");
        videoUrl = getParam(params, "url");
        videoUrl = FileUtils.apUrlToFilePath(videoUrl);
        objectFit = getParam(params, "objectFit");
        posterUrl = getParam(params, "videoPoster");
        if (posterUrl.startsWith("//")) {
            posterUrl = "http:" + posterUrl;
        }
        muted = TextUtils.equals(getParam(params, "muted"), "1");
        showControls = TextUtils.equals(getParam(params, "controls"), "true");
        // A missing key gives -1; a value that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        fullScreenStatus = Integer.valueOf(getParamOrDefault(params, "fullScreenStatus", "-1"));
    }

    @Override
    public void sendEvent(String event, JSONObject data, final IEmbedCallback callback) {
        // mOuterPage is set by super.onCreate, so events cannot be sent before creation.
        if (mOuterPage == null) {
            throw new IllegalStateException("You should call super.onCreate first!!!");
        }
        final JSONObject wm = new JSONObject();
        // Every event except "onToWebViewMessage" is namespaced with the type, so "onChangeState"
        // becomes "nbcomponent.video.onChangeState".
        if (!event.equals("onToWebViewMessage")) {
            event = "nbcomponent." + getType() + "." + event;
        }
        // The payload is tagged with this view's id under "element"; with null data the message is
        // sent with no "data" key.
        if (data != null) {
            data.put("element", mViewId);
            wm.put("data", data);
        }
        Render render = mOuterPage.getRender();
        // The message goes to the worker that belongs to this render, looked up by the render's
        // worker id.
        EngineUtils.sendToRender(render,
                render.getEngine().getEngineRouter().getWorkerById(EngineUtils.getWorkerId(render)), event, wm,
                new SendToRenderCallback() {
            @Override
            public void onCallBack(JSONObject data) {
                // The render's reply is passed on only when a callback was given.
                if (callback != null) {
                    callback.onResponse(data);
                }
            }
        });
    }


    @Override
    public void onWebViewPause() {
        try {
            if (videoView != null) {
                // Pausing fully releases the player; onWebViewResume does not set it up again,
                // though a later visibility change to 1 does.
                videoView.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        try {
            // Value 0 releases the player and value 1 sets it up again from the stored URL and
            // loop; other values are ignored.
            if (visibility == 0) {
                if (videoView != null) {
                    videoView.release();
                }
            } else if (visibility == 1) {
                if (videoView != null) {
                    videoView.setUp(videoUrl, "饺子快长大", 0, loop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebViewResume() {

    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedToWebView() {

    }

    /**
     * Starts playback at the end, so render data both configures and plays the video.
     */
    @Override
    public void onReceivedRender(JSONObject renderData, BridgeCallback callback) {
        // The state event is sent before the new source is read.
        notifyStateChanged();
        videoUrl = renderData.getString("src");
        videoUrl = FileUtils.apUrlToFilePath(videoUrl);
        // Optional keys keep their previous values when absent, but src is always overwritten.
        if (renderData.containsKey("loop")) {
            loop = renderData.getBoolean("loop");
        }
        if (renderData.containsKey("objectFit")) {
            objectFit = renderData.getString("objectFit");
        }
        if (renderData.containsKey("poster")) {
            posterUrl = renderData.getString("poster");
            if (!TextUtils.isEmpty(posterUrl)) {
                if (posterUrl.startsWith("//")) {
                    posterUrl = "http:" + posterUrl;
                }
            }
        }
        // Muted and controls are not read from render data; the values from parseParams or earlier
        // messages are applied.
        videoView.setMuted(this.muted);
        if (this.showControls) {
            videoView.shouldShowControls = "1";
        } else {
            videoView.shouldShowControls = "0";
        }
        if ("contain".equals(objectFit)) {
            TBMiniAppVideo.setVideoImageDisplayType(0);
        } else if ("fill".equals(objectFit)) {
            TBMiniAppVideo.setVideoImageDisplayType(1);
        } else if ("cover".equals(objectFit)) {
            TBMiniAppVideo.setVideoImageDisplayType(2);
        }
        // A poster takes priority; the first video frame is extracted only when there is no poster
        // and the URL is not empty.
        if (!TextUtils.isEmpty(posterUrl)) {
            loadPosterImage();
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                loadThumbnail(videoUrl, new UpdateFramesListener() {
                    @Override
                    public void update(final Bitmap bitmap2) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoView.thumbImageView.setImageBitmap(bitmap2);
                            }
                        });
                    }
                });
            }
        }
        // The responder is built from the weakly held activity, so activityRef must have been set
        // by onCreate.
        startPlayback(new BridgeResponder(callback, (Activity)activityRef.get()));
    }

    @Override
    public String getType() {
        return "video";
    }

    @Override
    public View getView(int width, int height, final String id, String src, Map<String, String> params) {
        // Requires onCreate to have filled activityRef; the activity is cached here for UI-thread
        // posting.
        activity = (Activity) activityRef.get();
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.activity_main_mini_app, null);
        this.videoView =   rootView.findViewById(R.id.jz_video);
        if (params != null) {
            // Params are parsed before the permission check, so the granted callback can set up
            // videoUrl from them.
            parseParams(params);
        }
        String[] PERMISSIONS;
        // API 33 and later use the per-media read permissions; earlier versions use external
        // storage read and write.
        if (Build.VERSION.SDK_INT >= 33) {
            PERMISSIONS = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.INTERNET,
            };
        } else {
            PERMISSIONS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
            };

        }
        checkPermissions(activity, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // After permission is granted, the source is set with looping forced on rather
                // than taken from the loop field.
                videoView.setUp(videoUrl, "饺子快长大", 0, true);
            }
            @Override
            public void onPermissionsDenied(String permission) {
                // On denial a long toast is shown and the whole embedded view is hidden, though it
                // stays in layout.
                android.widget.Toast.makeText(activity, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", android.widget.Toast.LENGTH_LONG).show();
                rootView.setVisibility(View.INVISIBLE);
            }

        }, PERMISSIONS);


        return rootView;
    }

    public final void notifyStateChanged() {
        JSONObject data = new JSONObject();
        // The reported state is always 5, whatever the player is doing.
        int status = 5;
        data.put("state", status);
        sendEvent("onChangeState", data, new IEmbedCallback() {
            @Override
            public void onResponse(JSONObject data) {
                // The reply is converted to text but not used.
                String ret = data.toString();
            }
        });
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void onReceivedMessage(String action, JSONObject data, BridgeCallback callback) {
        // Built before the action is known because the failure paths below need it.
        BridgeResponder bridgeResponder = new BridgeResponder(callback, (Activity)activityRef.get());
        try {
            // Each handled action returns early without replying; only null data, an unknown
            // action, "seek" or an exception reach sendFailure.
            if (data != null) {
                if ("pause".equals(action)) {
                    if (videoView != null) {
                        videoView.onStatePause();
                        // The pause notification is a static call on BridgeResponder, not on this
                        // responder instance.
                        BridgeResponder.notifyPaused();
                    }
                    return;
                }
                if ("requestFullScreen".equals(action)) {
                    fullScreenStatus = 1;
                    if (videoView != null) {
                        videoView.startWindowFullscreen();
                    }
                    return;
                }
                if ("exitFullScreen".equals(action)) {
                    fullScreenStatus = 0;
                    if (videoView != null) {
                        // Leaving fullscreen goes through the player's static back-press handling.
                        TBMiniAppVideo.backPress();
                    }
                    return;
                }
                if ("showStatusBar".equals(action)) {
                    showControls = true;
                    videoView.shouldShowControls = "1";
                    return;
                }
                if ("changeControllerStatus".equals(action)) {
                    String status = data.getString("status");
                    // The status string is passed to the player as is, while showControls turns
                    // true only for "1".
                    showControls = TextUtils.equals(status, "1");
                    videoView.shouldShowControls = status;
                    return;
                }
                if ("mute".equals(action)) {
                    // The mute flag comes from the "ison" key.
                    muted = data.getBoolean("ison");
                    videoView.setMuted(this.muted);
                    return;
                }
                // Applies the same settings as onReceivedRender but does not start playback.
                if ("setup".equals(action)) {
                    videoUrl = data.getString("videoUrl");
                    videoUrl = FileUtils.apUrlToFilePath(videoUrl);
                    if (data.containsKey("isLoop")) {
                        loop = data.getBoolean("isLoop");
                    }
                    if (data.containsKey("objectFit")) {
                        objectFit = data.getString("objectFit");
                    }
                    if (data.containsKey("poster")) {
                        posterUrl = data.getString("poster");
                        if (!TextUtils.isEmpty(posterUrl)) {
                            if (posterUrl.startsWith("//")) {
                                posterUrl = "http:" + posterUrl;
                            }
                        }
                    }
                    videoView.setMuted(this.muted);
                    if (this.showControls) {
                        videoView.shouldShowControls = "1";
                    } else {
                        videoView.shouldShowControls = "0";
                    }
                    if ("contain".equals(objectFit)) {
                        TBMiniAppVideo.setVideoImageDisplayType(0);
                    } else if ("fill".equals(objectFit)) {
                        TBMiniAppVideo.setVideoImageDisplayType(1);
                    } else if ("cover".equals(objectFit)) {
                        TBMiniAppVideo.setVideoImageDisplayType(2);
                    }
                    if (!TextUtils.isEmpty(posterUrl)) {
                        loadPosterImage();
                    } else {
                        if (!TextUtils.isEmpty(videoUrl)) {
                            loadThumbnail(videoUrl, new UpdateFramesListener() {
                                @Override
                                public void update(final Bitmap bitmap) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            videoView.thumbImageView.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            });
                        }
                    }
                    return;
                }
                if ("stop".equals(action)) {
                    // The player is stopped first and then released.
                    videoView.onStateStop();
                    videoView.release();
                    return;
                }
                if ("seek".equals(action)) {
                    // 不支持
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bridgeResponder.sendFailure();
            return;
        }
        bridgeResponder.sendFailure();
    }



    public interface PermissionCallback {


        void onPermissionsGranted();


        void onPermissionsDenied(String permission);
    }

    /**
     * Handles a local broadcast with action "actionRequestPermissionsResult" carrying the request
     * code, grant results and permission names.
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
                // Code 33 equals the 0X21 that checkPermissions passes to requestPermissions.
                if (request == 33) {
                    boolean all = true;
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // Only the first denied permission is reported; null or empty results leave
                    // all true, so access counts as granted.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            all = false;
                            callback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }
                    if (all) {
                        callback.onPermissionsGranted();
                    }
                }
                // Unregisters after any broadcast, even one with another request code, so each
                // receiver handles a single result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                android.util.Log.getStackTraceString(e);
            }
        }
    }

    /**
     * The checked permissions are fixed for each SDK range; the Permissionss argument is used only
     * for the request itself.
     */
    public final void checkPermissions(Activity activity, PermissionCallback callback, String... Permissionss) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                if (PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                    callback.onPermissionsGranted();
                } else {
                    int requestCode = 0X21;
                    // The result comes back asynchronously, so a fresh receiver is registered to
                    // relay it to the callback.
                    ActivityCompat.requestPermissions(activity, Permissionss, requestCode);
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                    callback.onPermissionsGranted();
                } else {
                    int requestCode = 0X21;
                    ActivityCompat.requestPermissions(activity, Permissionss, requestCode);
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
                }
            } else {
                // Below API 23 permissions are granted at install time, so the callback fires
                // immediately.
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
            }
        } catch (Throwable e) {
            android.util.Log.getStackTraceString(e);
        }
    }

    /**
     * Null or empty grantResults count as granted, and requestCode is not checked.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean all = true;
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                all = false;
                break;
            }
        }
        if (all) {
            videoView.setUp(videoUrl, "饺子快长大", 0, true);
        } else {
            Toast.makeText(activity, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
            rootView.setVisibility(View.INVISIBLE);
        }
    }
}
