/*
 * Manages one shared media player for live video. It moves the player's view between an in-page
 * container and a floating system overlay window, and relays player events to registered status
 * listeners. getInstance lazily builds the manager, whose constructor hooks a local start
 * broadcast, the app background strategy and call-state changes. createVideoView or toLarge builds
 * the player, toSmall detaches its view into the overlay, and toLarge puts it back into the
 * container it came from. The flags smallMode, ended, anchorLeft, appInBackground and
 * currentStatus are shared by these paths and decide whether playback is restarted. destroy tears
 * everything down and clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.taobao.taolive.sdk.ui.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.media.live.sdk.utils.PlayerUtils;

import lib.live.sdk.base.adapter.LiveAdapterManager;
import lib.live.sdk.base.utils.DensityUtils;
import lib.live.sdk.base.utils.ScreenUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.core.interfaces.ISmallWindowStrategy;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.permisson.PermissonUtils;
import com.taobao.taolive.sdk.utils.VideoStatus;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewManager {
    public static final String ON_VIDEO_START_ACTION = "com.taobao.avplayer.start";
    public static final String TAG = "VideoViewManager";
    public String bizCode;
    /**
     * True while the player view lives in the overlay; set by toSmall and cleared by toLarge,
     * destroySmallVideoView and destroy.
     */
    public boolean smallMode;
    /**
     * destroy sets this to null, which is why every register, unregister and notify method checks
     * it before use.
     */
    public ArrayList<IOnVideoStatusListener> listeners;
    public MediaPlayCenter mediaPlayCenter;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public FloatingVideoView floatingVideoView;
    /**
     * getInstance uses no locking; destroy resets this so the next getInstance call creates and
     * re-registers a new manager.
     */
    public static VideoViewManager instance;
    /**
     * Set only when the call listener paused a playing player, so a call ending does not resume a
     * video the user paused.
     */
    public boolean pausedByPhoneCall;
    /**
     * Set by onMediaComplete and notifyEnd and cleared by prepared, info and error events; toLarge
     * will not autoplay while it is true.
     */
    public boolean ended;
    public AppLifecyclerListener appLifecyclerListener;
    /**
     * The parent the view was removed from in toSmall; toLarge reinserts the view only when this
     * is non-null, and it is kept until destroy.
     */
    public ViewGroup videoContainer;
    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneStateListener;
    /**
     * Copied onto the floating view each time toSmall runs.
     */
    public boolean anchorLeft;
    public volatile boolean backgrounded;
    /**
     * notifyAnchorLeave and notifyAnchorBack release or restart the player only while this is
     * VIDEO_NORMAL_STATUS.
     */
    public VideoStatus currentStatus;
    public boolean ignoreAppBackground;
    public boolean appInBackground = false;
    /**
     * Raised by actionReceiver when another player starts; cleared only by clearPauseVideo or
     * destroy.
     */
    public boolean pauseVideo;
    public IPowerMessageConnector powerMessageConnector;
    /**
     * Holds width, height, top and left in pixels; applied by updateVideoViewLayoutParams only for
     * DW_FIT_CENTER.
     */
    public JSONObject videoFrameLayout;
    /**
     * Remembered so toLarge can reapply the same layout after moving the view back.
     */
    public MediaAspectRatio aspectRatio;
    /**
     * Read only when a new player is created, so changing it does not affect a player that already
     * exists.
     */
    public boolean lowDeviceFirstRender=false;

    /**
     * The receiver and listeners are registered only when the adapter manager has a context.
     * Without one, construction stops early and the telephony fields stay null.
     */
    public VideoViewManager() {
        smallMode = false;
        listeners = new ArrayList<>();
        pausedByPhoneCall = false;
        ended = false;
        anchorLeft = false;
        backgrounded = false;
        currentStatus = VideoStatus.VIDEO_NORMAL_STATUS;

        Context context = LiveAdapterManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        // actionReceiver is a field initializer, so it already exists here; destroy unregisters
        // it.
        LocalBroadcastManager.getInstance(context).registerReceiver(actionReceiver, new IntentFilter(ON_VIDEO_START_ACTION));
        IAppBackgroundStrategy appBackStrategy = LiveAdapterManager.getInstance().getAppBackgroundStrategy();
        if (appBackStrategy != null) {
            appBackStrategy.setAppBackgroundListener(new IAppBackgroundStrategy.IAppBackgroundListener() {
                @Override
                public void onAppInBackgroud() {
                    // Without float-window permission, and unless background handling is ignored,
                    // the overlay is hidden and the player paused or released through
                    // closeSmallVideoView.
                    if (!PermissonUtils.hasFloatWindowPermission() && !ignoreAppBackground) {
                        closeFloatingView();
                    }
                    if (appLifecyclerListener != null) {
                        appLifecyclerListener.onAppInBackgroud();
                    }
                    // When background handling is ignored, the overlay is only hidden and this
                    // branch leaves playback alone.
                    if (ignoreAppBackground && floatingVideoView != null) {
                        floatingVideoView.setVisibility(View.GONE);
                    }
                    // notifyAnchorBack reads appInBackground to skip restarting playback while the
                    // app is hidden.
                    appInBackground = true;
                    backgrounded = true;
                }

                @Override
                public void onAppInForeground() {
                    if (appLifecyclerListener != null) {
                        appLifecyclerListener.onAppInForegroud();
                    }
                    appInBackground = false;
                    backgrounded = false;
                }
            });
        }

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Pauses playback during a call and resumes it when the call ends
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (mediaPlayCenter == null) {
                    return;
                }

                // Both an active call (OFFHOOK) and a ringing phone pause the player, but only
                // when it is currently playing.
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (mediaPlayCenter.isPlaying()) {
                            mediaPlayCenter.pause();
                            pausedByPhoneCall = true;
                        }
                        break;

                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayCenter.isPlaying()) {
                            mediaPlayCenter.pause();
                            pausedByPhoneCall = true;
                        }
                        break;

                    case TelephonyManager.CALL_STATE_IDLE:

                        // Resumes only a player that a call paused and that is not already playing
                        // again; clearing the flag makes later IDLE events do nothing.
                        if (!mediaPlayCenter.isPlaying() && pausedByPhoneCall) {
                            mediaPlayCenter.start();
                            pausedByPhoneCall = false;
                        }

                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Any exception from registering is swallowed, leaving the manager usable but without call
        // handling.
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }

    /**
     * The first call runs the constructor and its registrations; later calls return the same
     * object until destroy clears it.
     */
    public static VideoViewManager getInstance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    private void applySourceType(TBLiveDataModel tbLiveDataModel){
        if(tbLiveDataModel!=null && tbLiveDataModel.mVideoInfo!=null && mediaPlayCenter!=null){
            mediaPlayCenter.setMediaSourceType(tbLiveDataModel.mVideoInfo.pushFeature);
        }
    }

    /**
     * Built once and cached, so toSmall edits the same object on every call; destroy nulls it so
     * it is rebuilt. API 26 and up uses the application overlay type; older versions use system
     * alert when hasOverlayPermission is true, else toast.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            if (isAndroidOOrLater()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                if (hasOverlayPermission()) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal: key focus stays with the app, and touches outside
            // the overlay go to the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return layoutParams;
    }

    private boolean isAndroidOOrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /**
     * API 24 and 25 return true at once. Below 24 the check at the next step returns false
     * whenever the SDK is KITKAT or later, so API 19 to 23 always yield false and get the toast
     * type; only older versions with the permission granted reach true.
     */
    private boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= 24) {
            return true;
        }
        try {
            int permission = ContextCompat.checkSelfPermission(LiveAdapterManager.getInstance().getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW) ;
            if(permission != PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                return false;
            }
        }catch (NoSuchMethodError e){
            return false;
        }
        return true;
    }

    public MediaPlayCenter getTaoVideoView() {
        return mediaPlayCenter;
    }

    /**
     * Acts only while the player exists and is playing; otherwise returns false and changes
     * nothing. The floating view is created once and reused, and its click listener is attached
     * only at creation, so it reports the id and videoType passed on that call.
     */
    public boolean toSmall(Context context, final String id, final int videoType, boolean showClose) {
        if (mediaPlayCenter != null && mediaPlayCenter.isPlaying()) {
            smallMode = true;
            // The parent is remembered so toLarge can put the view back where it was.
            videoContainer = (ViewGroup) mediaPlayCenter.getView().getParent();
            if (videoContainer != null) {
                videoContainer.removeView(mediaPlayCenter.getView());
            }
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            if (floatingVideoView == null) {
                floatingVideoView = new FloatingVideoView(context, mediaPlayCenter, showClose);
                floatingVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type = videoType == 1 ? "replay" : "living";
                        ISmallWindowStrategy smallWindowStrategy = LiveAdapterManager.getInstance().getSmallWindowStrategy();
                        if (smallWindowStrategy != null) {
                            smallWindowStrategy.onSmallWindowClick(view, id, type);
                        }
                    }
                });
            }
            floatingVideoView.setType(videoType);
            floatingVideoView.setAnchorLeave(anchorLeft);
            WindowManager.LayoutParams layoutParams = getLayoutParams();
            int videoWidth = 0;
            int videoHeight = 0;
            if (mediaPlayCenter != null) {
                videoWidth = mediaPlayCenter.getVideoWidth();
                videoHeight = mediaPlayCenter.getVideoHeight();
                mediaPlayCenter.blockTouchEvent(false);
            }

            int screenHeight = ScreenUtils.getScreenHeight(context);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // The overlay takes a third of the shorter screen side and keeps the video's ratio.
            // For example, on a 1080x1920 portrait screen a 720x1280 video gives width 360 and
            // height 1280*360/720 = 640. Multiplying before dividing keeps integer precision.
            if (videoWidth > 0 && videoHeight > 0) {
                if (screenWidth > screenHeight) {
                    layoutParams.height = screenHeight / 3;
                    layoutParams.width = videoWidth * layoutParams.height / videoHeight;
                } else {
                    layoutParams.width = screenWidth / 3;
                    layoutParams.height = videoHeight * layoutParams.width / videoWidth;
                }
            } else {
                // With no known video size a 9:16 ratio is used; in portrait, width 360 gives
                // height 9*360/16 = 202 after integer division.
                if (screenWidth > screenHeight) {
                    layoutParams.height = screenHeight / 3;
                    layoutParams.width = 9 * layoutParams.height / 16;
                } else {
                    layoutParams.width = screenWidth / 3;
                    layoutParams.height = 9 * layoutParams.width / 16;
                }
            }

            // Padding is added to both sides of the width only. The local layoutParams and
            // this.layoutParams are the same cached object. If dip2px gives 36, width 360 becomes
            // 432, x = 1080-432 = 648, and y = 1920-640-7*36 = 1028, putting the window at the
            // right edge above the bottom.
            int padding = DensityUtils.dip2px(context, 12.0F);
            layoutParams.width += 2 * padding;
            this.layoutParams.x = screenWidth - layoutParams.width;
            this.layoutParams.y = screenHeight - layoutParams.height - 7 * padding;


            try {
                windowManager.addView(floatingVideoView, layoutParams);
            } catch (Exception e) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Removes the overlay, then reinserts the view only when a container was remembered, creating
     * a new player if it had been destroyed.
     */
    public void toLarge(Context context, boolean autoPlay) {
        if (floatingVideoView != null) {
            try {
                windowManager.removeView(floatingVideoView);
                floatingVideoView.destroy();
                floatingVideoView = null;
            } catch (Exception e) {
            }
        }
        if (videoContainer != null) {
            if (mediaPlayCenter == null) {
                mediaPlayCenter = attachVideoView(context);
            }
            ViewGroup parent = (ViewGroup) mediaPlayCenter.getView().getParent();
            if (parent != null) {
                parent.removeView(mediaPlayCenter.getView());
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 places the video beneath the container's other children, so overlays added
            // there stay drawn on top.
            videoContainer.addView(mediaPlayCenter.getView(), 0, params);
            updateVideoViewLayoutParams(aspectRatio);
            // Restarts only when asked to, when not already playing, and when playback has not
            // ended; setup runs before start each time.
            if (autoPlay && !mediaPlayCenter.isPlaying() && !ended) {
                mediaPlayCenter.setup();
                mediaPlayCenter.start();
            }
            smallMode = false;
        }


    }

    /**
     * Returns the shared player with its view detached from any parent, ready for the caller to
     * add.
     */
    private MediaPlayCenter attachVideoView(Context context) {

        if (mediaPlayCenter == null) {
            createMediaPlayCenter(context);
        }

        ViewGroup parent = (ViewGroup) mediaPlayCenter.getView().getParent();
        if (parent != null) {
            parent.removeView(mediaPlayCenter.getView());
        }
        return mediaPlayCenter;
    }

    /**
     * Sets a fixed config group and business id, the user id when a login strategy exists, and
     * bizCode only when non-empty. The view background is made transparent.
     */
    private void createMediaPlayCenter(Context context) {
        mediaPlayCenter = new MediaPlayCenter(context);
        mediaPlayCenter.setConfigGroup("DW");
        mediaPlayCenter.setBusinessId("TBLive");
        ILoginStrategy loginStrategy = LiveAdapterManager.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            mediaPlayCenter.setUserId(loginStrategy.getUserId());
        }
        if (!TextUtils.isEmpty(bizCode)) {
            mediaPlayCenter.setBizCode(bizCode);
        }
        mediaPlayCenter.setLowDeviceFirstRender(lowDeviceFirstRender);
        mediaPlayCenter.getView().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        // Forwards pause, prepared, start, info, error and completion to listeners and keeps ended
        // current; the other callbacks do nothing. The loops use for-each, so a listener that
        // registers or unregisters during a callback causes a ConcurrentModificationException.
        mediaPlayCenter.setMediaLifecycleListener(new IMediaPlayLifecycleListener() {
            @Override
            public void onMediaPlay() {

            }

            @Override
            public void onMediaClose() {

            }

            @Override
            public void onMediaSeekTo(int pos) {

            }

            @Override
            public void onMediaPause(boolean b) {
                if (listeners != null && listeners.size() > 0) {
                    for (IOnVideoStatusListener listener : listeners) {
                        listener.onPause();
                    }
                }

            }

            @Override
            public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

            }

            @Override
            public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
                ended = false;
                if (listeners != null && listeners.size() > 0) {
                    for (IOnVideoStatusListener listener : listeners) {
                        listener.onPrepared();
                    }
                }

            }

            @Override
            public void onMediaStart() {
                if (listeners != null && listeners.size() > 0) {
                    for (IOnVideoStatusListener listener : listeners) {
                        listener.onStart();
                    }
                }

            }

            @Override
            public void onMediaProgressChanged(int position, int bufferPosition, int duration) {

            }

            @Override
            public void onMediaInfo(IMediaPlayer iMediaPlayer, long what, long extra, long ext, Object obj) {
                ended = false;
                if (listeners != null && listeners.size() > 0) {
                    for (IOnVideoStatusListener listener : listeners) {
                        listener.onInfo(iMediaPlayer, what, extra, obj);
                    }
                }

            }

            @Override
            public void onMediaError(IMediaPlayer iMediaPlayer, int i, int i1) {
                ended = false;

                if (listeners != null && listeners.size() > 0) {
                    for (IOnVideoStatusListener listener : listeners) {
                        listener.onError(iMediaPlayer, i, i1);
                    }
                }

            }

            @Override
            public void onMediaComplete() {
                ended = true;
                if (listeners != null && listeners.size() > 0) {
                    for (IOnVideoStatusListener listener : listeners) {
                        listener.onCompletion();
                    }
                }
            }
        });

    }

    public void seekTo(int time) {
        if (mediaPlayCenter != null) {
            mediaPlayCenter.seekTo(time);
        }
    }

    /**
     * Reports only whether the player is playing; it does not check whether the overlay is shown.
     */
    public boolean isSmallVideoViewShow() {
        return mediaPlayCenter != null && mediaPlayCenter.isPlaying();
    }

    public boolean inSmallMode() {
        return smallMode;
    }

    /**
     * Null and duplicate listeners are ignored; after destroy nothing can be registered on this
     * object.
     */
    public void registerListener(IOnVideoStatusListener listener) {
        if (listeners == null) {
            return;
        }

        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(IOnVideoStatusListener listener) {
        if (listeners == null) {
            return;
        }

        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyNetworkChange(boolean connected, boolean isMobile) {
        if (listeners != null && listeners.size() > 0) {
            for (IOnVideoStatusListener listener : listeners) {
                listener.onNetworkChange(connected, isMobile);
            }
        }
    }

    /**
     * Listeners hear first, then the player is released only in normal status; the flag reaches
     * the floating view on the next toSmall.
     */
    public void notifyAnchorLeave() {
        anchorLeft = true;
        if (listeners != null && listeners.size() > 0) {
            for (IOnVideoStatusListener listener : listeners) {
                listener.onAnchorLeave();
            }
        }
        if(mediaPlayCenter!=null&&currentStatus==VideoStatus.VIDEO_NORMAL_STATUS){
            mediaPlayCenter.release();
        }
    }

    /**
     * Restarts only in the foreground, in normal status, and, in small mode, only while the player
     * is already playing. For example, small mode with a paused player returns before setup and
     * start.
     */
    public void notifyAnchorBack(){
        anchorLeft = false;
        if (listeners != null && listeners.size() > 0) {
            for (IOnVideoStatusListener listener : listeners) {
                listener.onAnchorBack();
            }
        }
        if(this.appInBackground){
            return;
        }
        if(inSmallMode()&&!isSmallVideoViewShow()){
            return;
        }
        if(mediaPlayCenter!=null&&currentStatus==VideoStatus.VIDEO_NORMAL_STATUS){
            mediaPlayCenter.setup();
            mediaPlayCenter.start();
        }
    }

    /**
     * Blocks autoplay in toLarge until a prepared, info or error event clears ended.
     */
    public void notifyEnd() {
        ended = true;
        if (listeners != null && listeners.size() > 0) {
            for (IOnVideoStatusListener listener : listeners) {
                listener.onEnd();
            }
        }
    }

    public void changeVideoStatus(VideoStatus status) {
        currentStatus = status;
    }

    public VideoStatus videoStatus() {
        return currentStatus;
    }

    public void pause() {
        if (mediaPlayCenter != null) {
            mediaPlayCenter.pause();
        }
    }

    public void start() {
        if (mediaPlayCenter != null) {
            mediaPlayCenter.setup();
            mediaPlayCenter.start();
        }
    }

    /**
     * Returns an empty string when no player exists.
     */
    public String getVideoPath() {
        return mediaPlayCenter != null ? mediaPlayCenter.getMediaPlayUrl() : "";
    }

    public void setAppLifecyclerListener(AppLifecyclerListener appLifecyclerListener) {
        this.appLifecyclerListener = appLifecyclerListener;
    }

    public void setIgnorAppBack(boolean ignore) {
        this.ignoreAppBackground = ignore;
    }

    /**
     * Removes the overlay without releasing the player or returning its view to the container;
     * smallMode is cleared even if removal throws.
     */
    public void destroySmallVideoView() {
        try {
            if (floatingVideoView != null && windowManager != null) {
                windowManager.removeView(floatingVideoView);
                floatingVideoView.destroy();
                floatingVideoView = null;

            }
        } catch (Exception e) {
        }
        smallMode = false;
    }

    /**
     * Hides the overlay but leaves it attached to the window and leaves smallMode unchanged;
     * PlayerUtils decides whether the player is released or only paused.
     */
    public void closeSmallVideoView() {
        if (floatingVideoView != null) {
            floatingVideoView.setVisibility(View.GONE);
        }
        if (mediaPlayCenter != null) {
            if(PlayerUtils.shouldReleasePlayer()){
                mediaPlayCenter.release();
            }else{
                mediaPlayCenter.pause();
            }
        }
    }

    public void updateLinkLiveState(boolean isLinkLive) {
        if (floatingVideoView != null) {
            floatingVideoView.updateLinkLiveState(isLinkLive);
        }
    }


    public boolean isAppInBackground() {
        return appInBackground;
    }

    /**
     * Unregisters call listening, removes the overlay, releases and destroys the player, drops
     * listeners, unregisters the receiver and power message, then resets the fields and clears the
     * singleton. A caller still holding this object keeps a torn-down manager.
     */
    public void destroy() {
        currentStatus = VideoStatus.VIDEO_NORMAL_STATUS;
        appLifecyclerListener = null;
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneStateListener = null;
        }
        try {
            if (floatingVideoView != null && windowManager != null) {
                windowManager.removeView(floatingVideoView);
                floatingVideoView.destroy();
                floatingVideoView = null;

            }
        } catch (Exception e) {
        }
        if (mediaPlayCenter != null) {
            mediaPlayCenter.release();
            mediaPlayCenter.destroy();
            mediaPlayCenter = null;
        }
        smallMode = false;
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }

        try {
            LocalBroadcastManager.getInstance(LiveAdapterManager.getInstance().getContext()).unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(powerMessageConnector!=null){
            powerMessageConnector.onUnregisterPowerMessage(this);
        }

        layoutParams = null;
        videoContainer = null;
        instance = null;
        ended = false;
        anchorLeft = false;
        appInBackground = false;
        smallMode = false;
        windowManager = null;
        ignoreAppBackground = false;
        bizCode = null;
        pauseVideo = false;
    }

    /**
     * A start broadcast hides the overlay, pauses or releases the player, and raises pauseVideo
     * for callers to read through isPauseVideo.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(ON_VIDEO_START_ACTION)) {
                closeSmallVideoView();
                pauseVideo = true;
            }
        }
    };

    public void clearPauseVideo() {
        pauseVideo = false;
    }

    public boolean isPauseVideo() {
        return pauseVideo;
    }

    /**
     * Acts only when an overlay exists, so background events without one leave the player running.
     */
    private void closeFloatingView() {
        if (floatingVideoView != null) {
            closeSmallVideoView();
        }
    }

    public interface AppLifecyclerListener {
        void onAppInBackgroud();

        void onAppInForegroud();
    }

    /**
     * This class never calls onVideoClick or onSurfaceCreated, and it ignores the return values of
     * onInfo and onError.
     */
    public interface IOnVideoStatusListener {
        void onPause();

        void onStart();

        void onAnchorLeave();

        void onAnchorBack();

        void onEnd();

        void onVideoClick(int height, int width, int fromX, int fromY, int header, String title);

        void onPrepared();

        void onSurfaceCreated();

        void onCompletion();

        boolean onInfo(IMediaPlayer mp, long what, long extra, Object obj);

        boolean onError(IMediaPlayer mp, int what, int extra);

        void onNetworkChange(boolean connected, boolean isMobile);
    }

    /**
     * Applies the frame as fit-center right away, whatever aspectRatio is stored.
     */
    public void setVideoFrameLayout(JSONObject videoFrameLayout) {
        this.videoFrameLayout = videoFrameLayout;
        updateVideoViewLayoutParams(MediaAspectRatio.DW_FIT_CENTER);
    }

    public JSONObject getVideoFrameLayout() {
        return videoFrameLayout;
    }


    /**
     * The cast assumes the view's current params are FrameLayout params. Missing keys read as 0,
     * and a zero width or height keeps the previous size. For example, {"height":600,"top":100}
     * keeps the width, sets height 600 and topMargin 100, and sets leftMargin to 0. Any other
     * ratio, or no frame, fills the parent with zero margins.
     */
    public void updateVideoViewLayoutParams(MediaAspectRatio aspectRatio) {
        if (mediaPlayCenter != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaPlayCenter.getView().getLayoutParams();
            if (videoFrameLayout != null && aspectRatio == MediaAspectRatio.DW_FIT_CENTER) {
                int width = videoFrameLayout.getIntValue("width");
                int height = videoFrameLayout.getIntValue("height");

                int top = videoFrameLayout.getIntValue("top");
                int left = videoFrameLayout.getIntValue("left");
                if (width != 0) {
                    layoutParams.width = width;
                }
                if (height != 0) {
                    layoutParams.height = height;
                }

                layoutParams.topMargin = top;
                layoutParams.leftMargin = left;
            } else {
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
            }
            mediaPlayCenter.getView().requestLayout();
        }
    }

    /**
     * A blank bizCode keeps the previous one; both settings only affect a newly created player,
     * while an existing one is returned detached.
     */
    public MediaPlayCenter createVideoView(Context context,String bizCode,boolean lowDeviceFirstRender){
        if(!TextUtils.isEmpty(bizCode)){
            this.bizCode = bizCode;
        }
        this.lowDeviceFirstRender=lowDeviceFirstRender;
        return attachVideoView(context);
    }
    /**
     * Stored even with no player, so toLarge and later layout updates reuse it.
     */
    public void setMediaAspectRatio(MediaAspectRatio aspectRatio){
        this.aspectRatio = aspectRatio;
        if(mediaPlayCenter!=null){
            mediaPlayCenter.setMediaAspectRatio(aspectRatio);
        }
        updateVideoViewLayoutParams(aspectRatio);
    }

    /**
     * The previous connector is unregistered first; the new one must be non-null, because
     * registration is called on it directly.
     */
    public void setPowerMessageConnector(IPowerMessageConnector powerMessageConnector) {
        if(this.powerMessageConnector!=null){
            this.powerMessageConnector.onUnregisterPowerMessage(this);
        }
        this.powerMessageConnector = powerMessageConnector;
        this.powerMessageConnector.onRegisterPowerMessage(this);
    }

    public interface IPowerMessageConnector{
        void onRegisterPowerMessage(VideoViewManager videoViewManager);
        void onUnregisterPowerMessage(VideoViewManager videoViewManager);
    }
}
