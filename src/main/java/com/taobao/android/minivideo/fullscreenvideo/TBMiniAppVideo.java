/*
 * Wraps a VideoView with a poster image above it that hides once playback is marked playing. setUp
 * picks the URL, startVideo loads or resumes it, and the media player callbacks move the state on.
 * Static fields hold the one current player, which a new start pauses, and the one full-screen
 * player, which backPress restores. Volume and looping settings are kept in fields and applied
 * when the media player becomes ready.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * The mini-app video player: a video, its poster (thumbImageView) until it plays, and a play
 * control. States: 0 normal, 1 preparing, 3 playing, 5 paused, 6 completed, 7 error. One player
 * plays at a time; a player can go full screen over its activity (backPress brings it back).
 */
public class TBMiniAppVideo extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /**
     * Static, so all players share it; showWifiDialog sets it.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;
    /** How the video fills the player: 0 fit, 1 fill, 2 original size. */
    public static int VIDEO_IMAGE_DISPLAY_TYPE = 0;
    /**
     * The player started most recently; package-visible so PlayerHelper can pause it, and cleared
     * by release.
     */
    static TBMiniAppVideo current;
    /**
     * At most one full-screen player; backPress and release send it back to its former parent.
     */
    private static TBMiniAppVideo fullscreen;

    public int currentState = STATE_NORMAL;
    public DataSource TBMiniAppDataSource;
    public final ImageView thumbImageView;
    protected final VideoView videoView;
    /**
     * Only set in the prepared callback and cleared by setUp and release, so setMuted before
     * preparation just records the choice for later.
     */
    protected MediaPlayer mediaPlayer;
    protected boolean looping;
    protected boolean muted;
    /**
     * Stays -1 until onEvent is first called.
     */
    public int lastEvent = -1;
    /**
     * normalParent, normalIndex and normalParams record where the player sat before full screen,
     * so exitFullscreen can put it back at the same index with the same layout.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public TBMiniAppVideo(Context context) {
        this(context, null);
    }

    public TBMiniAppVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts playback only if the state is still PREPARING, so a pause or stop that comes in
        // during preparation keeps it from starting.
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setLooping(looping);
            applyVolume();
            if (currentState == STATE_PREPARING) {
                videoView.start();
                onStatePlaying();
            }
        });
        videoView.setOnCompletionListener(mp -> onStateAutoComplete());
        // Returning true marks the error as handled, so the completion listener is not called as
        // well.
        videoView.setOnErrorListener((mp, what, extra) -> {
            onStateError();
            return true;
        });
    }

    /** What a player plays. */
    public static class DataSource {
        private final String url;

        public DataSource(String url) {
            this.url = url;
        }

        /**
         * Typed as Object; callers compare it with equals or turn it into a string with
         * String.valueOf.
         */
        public Object getCurrentUrl() {
            return url;
        }
    }

    /**
     * The setting is static and affects every player, but only the current one is laid out again
     * at once.
     */
    public static void setVideoImageDisplayType(int type) {
        VIDEO_IMAGE_DISPLAY_TYPE = type;
        if (current != null) {
            current.requestLayout();
        }
    }

    /** Leaves full screen; false when no player is full screen. */
    public static boolean backPress() {
        if (fullscreen == null) {
            return false;
        }
        fullscreen.exitFullscreen();
        return true;
    }

    public void setUp(String url, String title, int screen, boolean loop) {
        // The same URL in any state but NORMAL is a no-op, so binding again does not restart a
        // video that is playing or paused. A new URL, or a player that is stopped, resets
        // everything.
        if (TBMiniAppDataSource != null && url.equals(TBMiniAppDataSource.getCurrentUrl()) && currentState != STATE_NORMAL) {
            return;
        }
        // Stops the old video and drops its media player, so the next prepared callback sets up
        // the new one.
        videoView.stopPlayback();
        mediaPlayer = null;
        TBMiniAppDataSource = new DataSource(url);
        looping = loop;
        currentState = STATE_NORMAL;
        thumbImageView.setVisibility(VISIBLE);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Without setUp nothing happens.
     */
    public void startVideo() {
        if (TBMiniAppDataSource == null) {
            return;
        }
        // Keeps a single player active by pausing whichever one started before.
        if (current != null && current != this) {
            current.onStatePause();
        }
        current = this;
        // Resumes the loaded video without loading it again.
        if (currentState == STATE_PAUSE) {
            videoView.start();
            onStatePlaying();
            return;
        }
        // Marks the player as preparing so that the prepared callback starts it.
        currentState = STATE_PREPARING;
        String url = String.valueOf(TBMiniAppDataSource.getCurrentUrl());
        // A leading "/" means a local path: "/sdcard/a.mp4" becomes a file URI, while anything
        // else is parsed as a URI.
        videoView.setVideoURI(url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url));
    }

    public void onEvent(int event) {
        lastEvent = event;
    }

    public void onStatePlaying() {
        currentState = STATE_PLAYING;
        thumbImageView.setVisibility(GONE);
    }

    /**
     * The state becomes PAUSE even when nothing is playing yet; during preparation this is what
     * stops the auto-start.
     */
    public void onStatePause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        currentState = STATE_PAUSE;
    }

    public void onStateStop() {
        videoView.stopPlayback();
        currentState = STATE_NORMAL;
        thumbImageView.setVisibility(VISIBLE);
    }

    public void onStateAutoComplete() {
        currentState = STATE_AUTO_COMPLETE;
    }

    public void onStateError() {
        currentState = STATE_ERROR;
    }

    /**
     * Needs an Activity context for its content view; calling it again on the player that is
     * already full screen does nothing.
     */
    public void startWindowFullscreen() {
        if (fullscreen == this || !(getContext() instanceof Activity)) {
            return;
        }
        // A player without a parent can still go full screen; leaving full screen then simply
        // removes it.
        normalParent = (ViewGroup) getParent();
        if (normalParent != null) {
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
        }
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        // Added last, so it draws above the activity's existing content.
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreen = this;
    }

    private void exitFullscreen() {
        ((ViewGroup) getParent()).removeView(this);
        if (normalParent != null) {
            normalParent.addView(this, normalIndex, normalParams);
        }
        fullscreen = null;
    }

    /** Frees the video; the player shows its poster again. */
    public void release() {
        // Full screen is left first so that the view goes back to its place before playback stops.
        if (fullscreen == this) {
            exitFullscreen();
        }
        onStateStop();
        mediaPlayer = null;
        if (current == this) {
            current = null;
        }
    }
}
