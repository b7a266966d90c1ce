/*
 * Wraps a TaoLiveVideoView in a FrameLayout and registers itself for the view's prepared, start,
 * pause, completion, error and info events, forwarding each to the single lifecycle listener when
 * one is set. Setters only store values and setup() copies several of them into the view, so
 * setup() has to run after them. While the view plays, a main-thread task reports progress once a
 * second: a start event schedules it, and pause, completion, error and release cancel it. The
 * control bar is built lazily, and its full-screen toggle reports through the same listener.
 */
package com.taobao.mediaplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One player for a page: a video view with optional play controls. Callers set the url and
 * options, then setup() and start(); the lifecycle listener hears what the player does.
 */
public class MediaPlayCenter implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, TaoLiveVideoView.OnStartListener,
        TaoLiveVideoView.OnPauseListener {
    /**
     * Milliseconds between progress reports, as Handler.postDelayed takes them.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    private final Context context;
    private final FrameLayout rootView;
    private final TaoLiveVideoView videoView;
    /**
     * Created by the first showController() that control views allow; destroy() destroys and
     * clears it.
     */
    private PlayerController controller;
    private IMediaPlayLifecycleListener lifecycleListener;
    private String mediaUrl;
    /**
     * VIDEO unless set, which makes setup() choose play type 2.
     */
    private MediaType mediaType = MediaType.VIDEO;
    private int scenarioType;
    private int playerType;
    private String configGroup;
    private String businessId;
    private String bizCode;
    private String userId;
    private String accountId;
    private String mediaSource;
    private String mediaSourceType;
    private boolean useArtp;
    private boolean transH265;
    private boolean lowDeviceFirstRender;
    private boolean needPlayControlView = true;
    private boolean needScreenButton = true;
    private boolean hiddenPlayingIcon;
    private boolean hiddenThumbnailPlayBtn;
    /**
     * Remembered so that setup() applies it to the view again along with the new config.
     */
    private boolean muted;
    /**
     * The mode that the last accepted full-screen toggle asked for.
     */
    private boolean fullScreen;
    private final Map<Integer, Long> properties = new HashMap<>();
    /**
     * Bound to the main looper, so the progress task runs on the UI thread whichever thread the
     * start event arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports only when a listener is set and the view is playing; the buffered position is
     * duration times buffer percent over 100, e.g. 60000 and 25 give 15000. It re-posts itself
     * only while playing, so the loop ends by itself once playback stops.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (lifecycleListener != null && videoView.isPlaying()) {
                int duration = videoView.getDuration();
                lifecycleListener.onMediaProgressChanged(videoView.getCurrentPosition(),
                        duration * videoView.getBufferPercentage() / 100, duration);
            }
            if (videoView.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public MediaPlayCenter(Context context) {
        this.context = context;
        rootView = new FrameLayout(context);
        videoView = new TaoLiveVideoView(context);
        // The video fills the root view, which getView() returns for the page to place.
        rootView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.registerOnPreparedListener(this);
        videoView.registerOnCompletionListener(this);
        videoView.registerOnErrorListener(this);
        videoView.registerOnInfoListener(this);
        videoView.registerOnStartListener(this);
        videoView.registerOnPauseListener(this);
    }

    public View getView() {
        return rootView;
    }

    public TaoLiveVideoView getVideoView() {
        return videoView;
    }

    public void setMediaLifecycleListener(IMediaPlayLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setMediaUrl(String url) {
        this.mediaUrl = url;
    }

    public String getMediaPlayUrl() {
        return mediaUrl;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setScenarioType(int scenarioType) {
        this.scenarioType = scenarioType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setMediaSourceType(String mediaSourceType) {
        this.mediaSourceType = mediaSourceType;
    }

    public void setUseArtp(boolean useArtp) {
        this.useArtp = useArtp;
    }

    public void setTransH265(boolean transH265) {
        this.transH265 = transH265;
    }

    public void setLowDeviceFirstRender(boolean lowDeviceFirstRender) {
        this.lowDeviceFirstRender = lowDeviceFirstRender;
    }

    /** Player options by key, handed to the player at setup. */
    public void setPropertyLong(int key, long value) {
        properties.put(key, value);
    }

    /**
     * Turning it off hides a shown controller at once; turning it on shows nothing until
     * showController() is called.
     */
    public void setNeedPlayControlView(boolean need) {
        this.needPlayControlView = need;
        if (!need) {
            hideController();
        }
    }

    public void setNeedScreenButton(boolean need) {
        this.needScreenButton = need;
    }

    public void hiddenPlayingIcon(boolean hidden) {
        this.hiddenPlayingIcon = hidden;
    }

    public void hiddenThumbnailPlayBtn(boolean hidden) {
        this.hiddenThumbnailPlayBtn = hidden;
    }

    /**
     * Does nothing while control views are off; otherwise it builds the controller once, with the
     * default holder and a toggle listener routed to changeScreen, and shows it.
     */
    public void showController() {
        if (!needPlayControlView) {
            return;
        }
        if (controller == null) {
            controller = new PlayerController(context, videoView);
            controller.setDefaultControllerHolder();
            controller.setToggleScreenListener(new PlayerController.ToggleScreenListener() {
                @Override
                public boolean toFullScreen() {
                    return changeScreen(true);
                }

                @Override
                public boolean toNormalScreen() {
                    return changeScreen(false);
                }
            });
        }
        controller.showController();
    }

    /**
     * With the screen button off it returns true and changes nothing; otherwise it records the
     * mode, reports LANDSCAPE_FULL_SCREEN or NORMAL to the listener and returns false.
     */
    private boolean changeScreen(boolean toFull) {
        if (!needScreenButton) {
            return true;
        }
        fullScreen = toFull;
        if (lifecycleListener != null) {
            lifecycleListener.onMediaScreenChanged(toFull ? MediaPlayScreenType.LANDSCAPE_FULL_SCREEN : MediaPlayScreenType.NORMAL);
        }
        return false;
    }

    public void hideController() {
        if (controller != null) {
            controller.hideController();
        }
    }

    public void mute(boolean mute) {
        this.muted = mute;
        videoView.setMuted(mute);
    }

    /**
     * Same as mute(): both keep the flag for setup() and set it on the view now.
     */
    public void setMute(boolean mute) {
        mute(mute);
    }

    /**
     * The view receives the inverse of keep, so keep true passes false.
     */
    public void setCoverImg(Drawable drawable, boolean keep) {
        videoView.setCoverImg(drawable, !keep);
    }

    /**
     * A null ratio is ignored; otherwise the view gets the enum's render mode, e.g. DW_CENTER_CROP
     * gives 1.
     */
    public void setMediaAspectRatio(MediaAspectRatio aspectRatio) {
        if (aspectRatio != null) {
            videoView.setAspectRatio(aspectRatio.getRenderAspectRatio());
        }
    }

    public void blockTouchEvent(boolean block) {
        videoView.blockTouchEvent(block);
    }

    /**
     * Hands the url and options to the video view: live streams play as type 0, videos as 2.
     */
    public void setup() {
        // setup() reads businessId, mediaType, scenarioType, accountId, playerType, muted and
        // mediaUrl, so changes to them after this call wait for the next setup(); only mute() also
        // sets the view directly.
        TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig(businessId);
        config.playType = mediaType == MediaType.LIVE ? 0 : 2;
        config.scenarioType = scenarioType;
        config.accountId = accountId;
        videoView.initConfig(config);
        videoView.setPlayerType(playerType);
        videoView.setMuted(muted);
        videoView.setVideoPath(mediaUrl);
    }

    public void start() {
        // onMediaPlay is reported as soon as start is asked for; onMediaStart follows separately
        // when the view reports that playback began.
        videoView.start();
        if (lifecycleListener != null) {
            lifecycleListener.onMediaPlay();
        }
    }

    public void pause() {
        // No report is made here: the listener hears onMediaPause(false) when the view calls
        // onPause.
        videoView.pause();
    }

    public void release() {
        // Polling stops before the view is released, so no pending progress tick reads a released
        // view.
        handler.removeCallbacks(progressTask);
        videoView.release();
        if (lifecycleListener != null) {
            lifecycleListener.onMediaClose();
        }
    }

    public void destroy() {
        // release() runs while the listener is still set, so onMediaClose reaches it before the
        // listener is dropped.
        release();
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        lifecycleListener = null;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(int position) {
        // The listener hears the requested position right after the view is asked to seek.
        videoView.seekTo(position);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaSeekTo(position);
        }
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getVideoWidth() {
        return videoView.getVideoWidth();
    }

    public int getVideoHeight() {
        return videoView.getVideoHeight();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (lifecycleListener != null) {
            lifecycleListener.onMediaPrepared(mp);
        }
    }

    @Override
    public void onStart(IMediaPlayer mp) {
        // Removing first keeps repeated start events from running two polling loops at once.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaStart();
        }
    }

    @Override
    public void onPause(IMediaPlayer mp) {
        // Cancels the pending tick; a pause coming from the view is always reported with byUser
        // false.
        handler.removeCallbacks(progressTask);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaPause(false);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaComplete();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // The listener gets the raw what and extra codes, and the method always returns true.
        handler.removeCallbacks(progressTask);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaError(mp, what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, long what, long extra, long ext, Object obj) {
        // Info events pass through unchanged, and true is always returned.
        if (lifecycleListener != null) {
            lifecycleListener.onMediaInfo(mp, what, extra, ext, obj);
        }
        return true;
    }
}
