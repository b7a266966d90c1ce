/*
 * Joins one Android MediaPlayer to one SurfaceRenderView behind the IMediaPlayer interface. A
 * player can only be created once both a path and a surface exist. setVideoPath, start and the
 * surface-created callback each try to open, so whichever of them comes last builds the player.
 * The state field and startWhenPrepared carry a start request across the asynchronous prepare.
 * Player callbacks update that state and then reach six listener lists, each walked over a copy so
 * a listener may unregister itself during the call. Volume and looping are cached so every new
 * player gets them.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.adapter.LogAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player's video view: a SurfaceRenderView with a player behind it (Android's MediaPlayer).
 * The path is opened once the surface exists; start() before that starts as soon as it is
 * prepared. Listeners hear prepare, start, pause, info, completion and errors.
 */
public class TaoLiveVideoView extends FrameLayout implements IMediaPlayer {
    public static final String TAG = "TaoLiveVideoView";
    /**
     * inPlaybackState treats IDLE, PREPARING and ERROR as not ready for position, seek and start
     * calls; every other state is.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_ERROR = -1;

    private TaoLiveVideoViewConfig config;
    private final SurfaceRenderView renderView;
    private ImageView coverView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private String videoPath;
    private int state = STATE_IDLE;
    /**
     * Set by start() while the player is not ready, so onPrepared calls start() again. pause,
     * release and an error clear it.
     */
    private boolean startWhenPrepared;
    private boolean looping;
    /**
     * Both volumes start at full and are applied to each player openVideo creates.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /**
     * Written by the buffering callback and read only while a player exists.
     */
    private int bufferPercentage;
    private int playerType;
    private boolean touchBlocked;
    private LogAdapter logAdapter;
    private SurfaceListener surfaceListener;
    /**
     * addListener keeps nulls and duplicates out of every list.
     */
    private final List<OnPreparedListener> preparedListeners = new ArrayList<>();
    private final List<OnCompletionListener> completionListeners = new ArrayList<>();
    private final List<OnErrorListener> errorListeners = new ArrayList<>();
    private final List<OnInfoListener> infoListeners = new ArrayList<>();
    private final List<OnStartListener> startListeners = new ArrayList<>();
    private final List<OnPauseListener> pauseListeners = new ArrayList<>();

    public TaoLiveVideoView(Context context) {
        super(context);
        renderView = new SurfaceRenderView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = android.view.Gravity.CENTER;
        addView(renderView, params);
        // The surface's life drives the player: creation binds an existing player or opens a
        // pending path, and destruction detaches it.
        renderView.addRenderCallback(new IRenderView.IRenderCallback() {
            @Override
            public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
                // The cast relies on SurfaceRenderView handing out its own RenderSurfaceHolder
                // type.
                surfaceHolder = ((SurfaceRenderView.RenderSurfaceHolder) holder).surfaceHolder;
                // A player that outlived its surface is rebound to the new one; with no player,
                // this is the moment a path set earlier can be opened.
                if (player != null) {
                    holder.bindToMediaPlayer(TaoLiveVideoView.this);
                } else {
                    openVideo();
                }
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceCreated();
                }
            }

            @Override
            public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
                // Clearing the holder makes openVideo wait for the next surface. The player is
                // detached but kept, so its state lasts until the surface returns.
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceDestroyed();
                }
            }
        });
    }

    public void initConfig(TaoLiveVideoViewConfig config) {
        this.config = config;
    }

    public TaoLiveVideoViewConfig getConfig() {
        return config;
    }

    public void setLogAdapter(LogAdapter logAdapter) {
        this.logAdapter = logAdapter;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    public IRenderView getRenderView() {
        return renderView;
    }

    public void setAspectRatio(int aspectRatio) {
        renderView.setAspectRatio(aspectRatio);
    }

    /**
     * Shows the drawable over the video until the first frame; with hideOnStart false it stays.
     */
    public void setCoverImg(Drawable drawable, boolean hideOnStart) {
        // Created once and added after the render view, so it is drawn on top of the video.
        if (coverView == null) {
            coverView = new ImageView(getContext());
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        coverView.setImageDrawable(drawable);
        // The hide flag rides on the view's tag, where hideCover reads it back at the first
        // rendered frame.
        coverView.setTag(hideOnStart);
        coverView.setVisibility(VISIBLE);
    }

    public void blockTouchEvent(boolean block) {
        touchBlocked = block;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, every touch stops here, so no child view receives it.
        return touchBlocked || super.onInterceptTouchEvent(ev);
    }

    public void setVideoPath(String path) {
        // The old player must be freed first, or openVideo's existing-player guard would refuse to
        // open the new path.
        releasePlayer();
        videoPath = path;
        state = STATE_IDLE;
        openVideo();
        requestLayout();
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** The video has played to its end: the completion listeners hear it. */
    public void onCompletion() {
        // Also called by the player's own completion callback.
        state = STATE_COMPLETED;
        for (OnCompletionListener listener : new ArrayList<>(completionListeners)) {
            listener.onCompletion(this);
        }
    }

    private void openVideo() {
        // Each guard simply returns, and a later setVideoPath, start or surface creation tries
        // again.
        if (videoPath == null || surfaceHolder == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onCompletion());
        player.setOnErrorListener((mp, what, extra) -> onPlayerError(what, extra));
        player.setOnInfoListener((mp, what, extra) -> {
            // The cover hides on the first rendered frame. Every info event, that one included,
            // then reaches the info listeners, and returning true marks it handled.
            if (what == MEDIA_INFO_VIDEO_RENDERING_START) {
                hideCover();
            }
            notifyInfo(what, extra);
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        // Size changes reach the render view so it can measure again.
        player.setOnVideoSizeChangedListener((mp, width, height) -> renderView.setVideoSize(width, height));
        try {
            player.setDataSource(videoPath);
            player.setDisplay(surfaceHolder);
            player.setLooping(looping);
            player.setVolume(leftVolume, rightVolume);
            // Setting PREPARING before prepareAsync makes a start() during preparation only record
            // the request.
            state = STATE_PREPARING;
            player.prepareAsync();
            log("open " + videoPath);
        } catch (Exception e) {
            log("open failed: " + e);
            // A failure in setDataSource, setDisplay or prepareAsync takes the same path as a
            // player error, with what 1 and extra 0.
            onPlayerError(1, 0);
        }
    }

    private void onPrepared() {
        // The state is PREPARED before listeners run, so a listener calling start() starts
        // playback directly.
        state = STATE_PREPARED;
        renderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
        for (OnPreparedListener listener : new ArrayList<>(preparedListeners)) {
            listener.onPrepared(this);
        }
        if (startWhenPrepared) {
            start();
        }
    }

    private boolean onPlayerError(int what, int extra) {
        // An error cancels any pending start. Returning true tells MediaPlayer the error was
        // handled, so it does not also call the completion callback.
        state = STATE_ERROR;
        startWhenPrepared = false;
        for (OnErrorListener listener : new ArrayList<>(errorListeners)) {
            listener.onError(this, what, extra);
        }
        return true;
    }

    private void notifyInfo(long what, long extra) {
        for (OnInfoListener listener : new ArrayList<>(infoListeners)) {
            // The last two arguments of onInfo are always 0 and null here.
            listener.onInfo(this, what, extra, 0, null);
        }
    }

    private void hideCover() {
        // A tag that was never set, or set to false, leaves the cover showing.
        if (coverView != null && Boolean.TRUE.equals(coverView.getTag())) {
            coverView.setVisibility(GONE);
        }
    }

    private boolean inPlaybackState() {
        return player != null && state != STATE_IDLE && state != STATE_PREPARING && state != STATE_ERROR;
    }

    public void start() {
        // Works in PREPARED, PAUSED and COMPLETED too, so start() after completion replays.
        if (inPlaybackState()) {
            player.start();
            state = STATE_PLAYING;
            startWhenPrepared = false;
            for (OnStartListener listener : new ArrayList<>(startListeners)) {
                listener.onStart(this);
            }
        } else {
            // When the player is not ready, the request is remembered. With no player at all it
            // tries to open now, which also reopens a path kept across release().
            startWhenPrepared = true;
            if (player == null) {
                openVideo();
            }
        }
    }

    public void pause() {
        // A pause always cancels a pending start, even before the player is prepared.
        startWhenPrepared = false;
        // The isPlaying check keeps a pause of a stopped player from reaching the pause listeners.
        if (inPlaybackState() && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
            for (OnPauseListener listener : new ArrayList<>(pauseListeners)) {
                listener.onPause(this);
            }
        }
    }

    /**
     * Frees the player; the path is kept, so start() opens it again.
     */
    public void release() {
        releasePlayer();
        state = STATE_IDLE;
        startWhenPrepared = false;
    }

    /** Frees the player; with clearLastFrame false the view keeps showing the last frame. */
    public void release(boolean clearLastFrame) {
        release();
    }

    private void releasePlayer() {
        if (player != null) {
            // reset before release puts the player in its idle state, then frees it; nulling the
            // field lets openVideo create a new one.
            player.reset();
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return inPlaybackState() && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (inPlaybackState()) {
            player.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        // Before the player is ready, the position reads 0 and the duration -1.
        return inPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return inPlaybackState() ? player.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return player != null ? bufferPercentage : 0;
    }

    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setMuted(boolean muted) {
        // Unmuting restores full volume on both channels, not any volume set before.
        setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * Messages are dropped when no adapter has been set.
     */
    private void log(String message) {
        if (logAdapter != null) {
            logAdapter.onLogd(TAG, message);
        }
    }

    public void registerOnPreparedListener(OnPreparedListener listener) {
        addListener(preparedListeners, listener);
    }

    public void unregisterOnPreparedListener(OnPreparedListener listener) {
        preparedListeners.remove(listener);
    }

    public void registerOnCompletionListener(OnCompletionListener listener) {
        addListener(completionListeners, listener);
    }

    public void unregisterOnCompletionListener(OnCompletionListener listener) {
        completionListeners.remove(listener);
    }

    public void registerOnErrorListener(OnErrorListener listener) {
        addListener(errorListeners, listener);
    }

    public void unregisterOnErrorListener(OnErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void registerOnInfoListener(OnInfoListener listener) {
        addListener(infoListeners, listener);
    }

    public void unregisterOnInfoListener(OnInfoListener listener) {
        infoListeners.remove(listener);
    }

    public void registerOnStartListener(OnStartListener listener) {
        addListener(startListeners, listener);
    }

    public void unregisterOnStartListener(OnStartListener listener) {
        startListeners.remove(listener);
    }

    public void registerOnPauseListener(OnPauseListener listener) {
        addListener(pauseListeners, listener);
    }

    public void unregisterOnPauseListener(OnPauseListener listener) {
        pauseListeners.remove(listener);
    }

    /**
     * A null or an already registered listener is ignored; contains compares with equals.
     */
    private static <T> void addListener(List<T> listeners, T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Called after this view has already handled the surface change.
     */
    public interface SurfaceListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }

    public interface OnStartListener {
        void onStart(IMediaPlayer mp);
    }

    public interface OnPauseListener {
        void onPause(IMediaPlayer mp);
    }
}
