/*
 * Builds and drives a control bar over a TaoLiveVideoView. It registers for the view's start,
 * pause, prepared and completion callbacks on construction and drops them in destroy. A
 * main-thread Handler chains refreshTask: showController and onStart restart the chain, while
 * hideController and onCompletion cancel it. Seek bar progress is in the same unit as the player
 * position, and the tracking flag stops updates while the user drags.
 */
package com.taobao.taobaoavsdk.widget.extra;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The default play controls over a TaoLiveVideoView: a bottom bar with play/pause, the played
 * time, a seek bar, the duration and a full-screen toggle. While shown and playing it refreshes
 * once a second and reports the position to the progress listener.
 */
public class PlayerController implements TaoLiveVideoView.OnStartListener, TaoLiveVideoView.OnPauseListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {
    private static final long REFRESH_INTERVAL = 1000;

    protected final Context context;
    protected final TaoLiveVideoView videoView;
    protected LinearLayout controllerView;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private ImageView screenButton;
    private boolean fullScreen;
    private boolean tracking;
    private PlayProgressListener playProgressListener;
    private ToggleScreenListener toggleScreenListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs refreshController before checking whether to reschedule, so the final state is still
     * drawn when playback stops or the bar is hidden.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshController();
            if (videoView.isPlaying() && isVisible()) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    /**
     * Registration happens right away, so the video view keeps calling this controller until
     * destroy is called.
     */
    public PlayerController(Context context, TaoLiveVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
        videoView.registerOnStartListener(this);
        videoView.registerOnPauseListener(this);
        videoView.registerOnPreparedListener(this);
        videoView.registerOnCompletionListener(this);
    }

    /**
     * Builds the default bar once and puts it at the bottom of the video view, hidden.
     */
    public void setDefaultControllerHolder() {
        if (controllerView != null) {
            return;
        }
        controllerView = new LinearLayout(context);
        controllerView.setOrientation(LinearLayout.HORIZONTAL);
        controllerView.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB colour: alpha 0x99 over black, a semi-transparent background.
        controllerView.setBackgroundColor(0x99000000);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        // Acts on the player's current state; the icon changes only when refreshController next
        // runs.
        playButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        currentTimeView = timeView();
        totalTimeView = timeView();
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the time text here; programmatic setProgress calls come
                // from refreshController, which sets the text itself.
                if (fromUser) {
                    currentTimeView.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While true, refreshController leaves the seek bar and times alone, so the thumb
                // does not jump back under the finger.
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // setMax was given the duration, so progress is already a position that seekTo
                // accepts unchanged.
                videoView.seekTo(bar.getProgress());
                refreshController();
            }
        });
        screenButton = new ImageView(context);
        screenButton.setImageResource(android.R.drawable.ic_menu_crop);
        screenButton.setOnClickListener(v -> toggleScreen());
        controllerView.addView(playButton);
        controllerView.addView(currentTimeView);
        // Zero width with weight 1 gives the seek bar all the width left over by the buttons and
        // time labels.
        controllerView.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        controllerView.addView(totalTimeView);
        controllerView.addView(screenButton);
        controllerView.setVisibility(View.GONE);
        attachControllerView(controllerView);
    }

    /**
     * Where the bar goes; the default is the bottom of the video view.
     */
    protected void attachControllerView(View view) {
        // Full width, its own height, pinned to the bottom edge of the video view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        videoView.addView(view, params);
    }

    private TextView timeView() {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(8, 0, 8, 0);
        view.setText(format(0));
        return view;
    }

    /**
     * Negative input is clamped to zero, and minutes are not wrapped into hours: 3725000 ms is
     * 3725 s, shown as 62:05.
     */
    private static String format(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void toggleScreen() {
        // With no listener set, the screen button does nothing.
        if (toggleScreenListener == null) {
            return;
        }
        // fullScreen selects which listener method is called. The flag flips only when that call
        // returns false, so a true return makes the next tap call the same method.
        boolean handled = fullScreen ? toggleScreenListener.toNormalScreen() : toggleScreenListener.toFullScreen();
        if (!handled) {
            fullScreen = !fullScreen;
        }
    }

    public void showController() {
        if (controllerView == null) {
            setDefaultControllerHolder();
        }
        controllerView.setVisibility(View.VISIBLE);
        // Removing first keeps at most one refresh chain queued when show is called repeatedly.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    public void hideController() {
        if (controllerView != null) {
            controllerView.setVisibility(View.GONE);
        }
        // Cancels the refresh chain even if the bar was never built.
        handler.removeCallbacks(refreshTask);
    }

    public boolean isVisible() {
        return controllerView != null && controllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the current play state, position and duration, and reports the position.
     */
    public void refreshController() {
        // Read even when there is no bar, so the progress listener still receives positions.
        int position = videoView.getCurrentPosition();
        if (controllerView != null) {
            playButton.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            int duration = videoView.getDuration();
            // Skips the widgets while dragging or while the duration is not positive. Secondary
            // progress marks the buffered part: a duration of 200000 at 50 percent gives 100000.
            if (!tracking && duration > 0) {
                seekBar.setMax(duration);
                seekBar.setProgress(position);
                seekBar.setSecondaryProgress(duration * videoView.getBufferPercentage() / 100);
                totalTimeView.setText(format(duration));
                currentTimeView.setText(format(position));
            }
        }
        // Positions are reported only while playing, so refreshes on pause and completion send no
        // report.
        if (playProgressListener != null && videoView.isPlaying()) {
            playProgressListener.onPlayProgress(position);
        }
    }

    public void setPlayProgressListener(PlayProgressListener listener) {
        this.playProgressListener = listener;
    }

    public void setToggleScreenListener(ToggleScreenListener listener) {
        this.toggleScreenListener = listener;
    }

    /**
     * Ends the refresh chain and removes all four callbacks registered in the constructor.
     */
    public void destroy() {
        handler.removeCallbacks(refreshTask);
        videoView.unregisterOnStartListener(this);
        videoView.unregisterOnPauseListener(this);
        videoView.unregisterOnPreparedListener(this);
        videoView.unregisterOnCompletionListener(this);
    }

    @Override
    public void onStart(IMediaPlayer mp) {
        // Restarts the chain only for a visible bar; a hidden bar starts refreshing when
        // showController is called.
        if (isVisible()) {
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
        }
    }

    @Override
    public void onPause(IMediaPlayer mp) {
        // One refresh shows the play icon; a pending chain ends on its next pass because the video
        // no longer plays.
        refreshController();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        refreshController();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Cancels the pending pass before drawing the final state.
        handler.removeCallbacks(refreshTask);
        refreshController();
    }

    /**
     * Receives the value returned by getCurrentPosition, only while the video plays.
     */
    public interface PlayProgressListener {
        void onPlayProgress(int position);
    }

    /**
     * Each method returns whether it handled the switch; toggleScreen uses that result to decide
     * whether fullScreen flips.
     */
    public interface ToggleScreenListener {
        boolean toFullScreen();

        boolean toNormalScreen();
    }
}
