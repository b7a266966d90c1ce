/*
 * Wraps a video view with a cover image, a play/pause button and a progress bar, and keeps them in
 * step with playback through a set of boolean flags. The media player's prepared, info, completion
 * and error callbacks move those flags, while start, pause, resume, stop and release are driven
 * from outside. A start before preparation is only remembered in autoPlayWhenPrepared, and
 * onPrepared replays it. Progress polling begins at the first rendering-start info after each
 * start, and pause and release remove it from the shared handler.
 */
package com.zalnotra.android.videoproduction.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.utils.DeviceUtils;
import com.zalnotra.android.videoproduction.utils.SpmUtils;

import java.util.HashMap;

public class SimplePlayer extends FrameLayout implements View.OnTouchListener,
        View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    private boolean mute;
    private RatioVideoView videoView;
    private ProgressBar progressBar;
    private ImageView play;
    private TUrlImageView cover;
    /**
     * Intended play state: the play button flips it, and resume restarts playback only while it is
     * true.
     */
    private boolean shouldPlay;
    private boolean showPlayWhenComplete = true;
    private boolean loop = false;
    /**
     * Set when start or resume is called before preparation; onPrepared clears it and then calls
     * start.
     */
    private boolean autoPlayWhenPrepared;
    private int currentPosition;
    private boolean shouldProcessProgress; // 是否处理Info事件里的进度显示
    /**
     * Set by pause even when nothing is playing, so a later resume can still restart; completion
     * clears it.
     */
    private boolean isPaused;
    /**
     * Keeps repeated resume calls from starting twice before rendering begins; onInfo clears it at
     * rendering start.
     */
    private boolean isResuming;

    private Handler handler = new Handler();
    /**
     * Polls every 200 ms while the video plays and stops rescheduling once playback stops. For
     * example, 4500 ms of 9000 ms gives progress 50. When the duration is not yet positive, the
     * bar is left alone but polling continues.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                currentPosition = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                // An exact match with the duration pins the bar at 100 and ends polling without
                // posting again.
                if(currentPosition == duration){
                    progressBar.setProgress(100);
                    return;
                }
                if (duration > 0) {
                    int progress = (int) (currentPosition * 100.0 / duration);
                    progressBar.setProgress(progress);
                }
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * start clears this, so the play button stays hidden from then on, and a later onPrepared will
     * not show it either.
     */
    private volatile boolean showController = true;

    /**
     * Limits the non-Wi-Fi dialog to one request per player; it is only set when a callback was
     * there to show it.
     */
    private boolean tipsShowed;
    PlayerCallback callback;

    public interface PlayerCallback {
        void onShowDialog();

        void onPrepared(boolean firstTime);

        void onComplete();
    }

    /**
     * Lets onPrepared report firstTime as true exactly once, even if the video is prepared again.
     */
    private boolean isFirstPrepared = true;

    /**
     * Set by onPrepared and cleared by stop; start, resume and toggleController all act on it.
     */
    private boolean isPrepared;
    private String videoPath;

    public SimplePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimplePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Does nothing before preparation. INVISIBLE, unlike GONE, keeps the button's space in the
     * layout.
     */
    private void toggleController() {
        if (isPrepared)
            play.setVisibility(showController ? View.VISIBLE : INVISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void init() {
        setForegroundGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_player, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        play = (ImageView) findViewById(R.id.play);
        cover = (TUrlImageView) findViewById(R.id.player_cover);
        videoView = (RatioVideoView) findViewById(R.id.tp_player);
        videoView.setZOrderOnTop(false);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        // Runs once after the first layout: the listener removes itself first, then stretches the
        // progress bar to the video view's measured width.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
                layoutParams.width = videoView.getWidth();
                progressBar.setLayoutParams(layoutParams);
            }
        });

        play.setOnClickListener(this);
        setOnTouchListener(this);
    }

    /**
     * Flipping shouldPlay to false before pause means a later resume will not restart the video.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.play == viewId) {
            shouldPlay = !shouldPlay;
            if (shouldPlay) {
                start();
            } else {
                pause();
            }
        }
    }

    /**
     * The callback runs before the view resets to the cover and play icon. With loop set, start
     * runs again and turns shouldPlay back on.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (callback != null) {
            callback.onComplete();
        }
        cover.setVisibility(VISIBLE);
        isPaused = false;
        shouldPlay = false;
        play.setImageResource(R.drawable.taopai_td_icon_play);

        if (showPlayWhenComplete) {
            play.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(100);

        if (loop) {
            start();
        }
    }

    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        HashMap<String, String> pros = new HashMap<>();
        pros.put("what", String.valueOf(what));
        pros.put("extra", String.valueOf(extra));
        // Reports the player's error codes as an exposure event under the "what" and "extra" keys.
        SpmUtils.exposure("sv_upload", "preview", "player", "preview_player_error", pros);
        // Returning false leaves the error unhandled, so the player goes on to call the completion
        // listener.
        return false;
    }

    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // The flag is set by start and cleared here, so each start posts at most one polling
            // task, at the point when frames actually appear.
            if (shouldProcessProgress) {
                isResuming = false;
                shouldProcessProgress = false;
                handler.post(progressTask);
            }
        }
        return false;
    }

    /**
     * firstTime is read before isFirstPrepared is cleared. The icon and button setup run only on
     * the first preparation, while mute is applied to the supplied MediaPlayer on every
     * preparation.
     */
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;
        boolean firstTime = isFirstPrepared;
        if (firstTime) {
            isFirstPrepared = false;
            if (showController)
                play.setVisibility(View.VISIBLE);
            if (videoView.isPlaying())
                play.setImageResource(R.drawable.taopai_qn_icon_pause);
            else
                play.setImageResource(R.drawable.taopai_td_icon_play);
        }
        if (autoPlayWhenPrepared) {
            autoPlayWhenPrepared = false;
            start();
        }
        if (this.mute) {
            mediaPlayer.setVolume(0, 0);
        }

        if (callback != null) {
            callback.onPrepared(firstTime);
        }
    }

    /**
     * isPaused is set before the playing check so a pause requested early still counts. Progress
     * uses integer percent: 3000 of 12000 ms gives 25.
     */
    public void pause() {
        isPaused = true;
        if (!videoView.isPlaying()) {
            return;
        }
        play.setImageResource(R.drawable.taopai_td_icon_play);
        handler.removeCallbacks(progressTask);
        currentPosition = videoView.getCurrentPosition();
        progressBar.setProgress(currentPosition * 100 / videoView.getDuration());
        videoView.pause();
    }

    /**
     * Removing all callbacks and messages also stops any pending progressTask.
     */
    public void release() {
        shouldPlay = false;
        videoView.stopPlayback();
        handler.removeCallbacksAndMessages(null);
        videoView.suspend();
    }

    /**
     * A prepared player restarts only when it is paused, not playing, not already resuming and
     * still meant to play. An unprepared player just arms autoplay.
     */
    public void resume() {
        if (isPrepared) {
            if (isPaused && !videoView.isPlaying() && !isResuming) {
                if (shouldPlay) {
                    isResuming = true;
                    start();
                }
            }
        } else {
            autoPlayWhenPrepared = true;
        }

        // Before preparation, the button and cover stay visible as a placeholder when the
        // controller is enabled.
        if (!isPrepared && play != null && cover != null && showController) {
            play.setVisibility(View.VISIBLE);
            cover.setVisibility(VISIBLE);
        }
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setCoverUrl(String url) {
        cover.setImageUrl(url);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setShowController(boolean showController) {
        this.showController = showController;
    }

    public void setShowPlayWhenComplete(boolean showPlayWhenComplete) {
        this.showPlayWhenComplete = showPlayWhenComplete;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        progressBar.setVisibility(showProgressBar ? VISIBLE : GONE);
    }

    /**
     * The stored path is what start checks for emptiness.
     */
    public void setVideoPath(String path) {
        this.videoPath = path;
        videoView.setVideoPath(path);
    }

    /**
     * Also forwarded to the video view, so the view itself follows the container's visibility.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.videoView.setVisibility(visibility);
    }

    public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
        videoView.setZOrderMediaOverlay(zOrderMediaOverlay);
    }

    public void setZorderOnTop(boolean zorderOnTop) {
        videoView.setZOrderOnTop(zorderOnTop);
    }

    /**
     * Checks run in order: an unprepared player defers, and an empty path does nothing. Off Wi-Fi,
     * the first call asks the callback for a dialog, but playback still starts right after.
     */
    public void start() {
        if (!isPrepared) {
            autoPlayWhenPrepared = true;
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (!DeviceUtils.isWifiConnected(getContext()) && !tipsShowed) {
            if (null != callback) {
                callback.onShowDialog();
                tipsShowed = true;
            }
        }

        shouldPlay = true;
        play.setImageResource(R.drawable.taopai_qn_icon_pause);

        showController = false;
        toggleController();

        // Arms onInfo so progress polling begins at the next rendering start.
        shouldProcessProgress = true;
        videoView.start();
        cover.setVisibility(GONE);
    }

    /**
     * Only resets flags and the progress bar. After this, start defers until onPrepared runs
     * again.
     */
    public void stop() {
        shouldPlay = false;
        isPrepared = false;
        progressBar.setProgress(0);
    }

    /**
     * Returning false leaves touches unconsumed, so they pass on to other handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
