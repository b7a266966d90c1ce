/*
 * Registers itself as a listener on the TaoLiveVideoView inside a LazVideoView and polls playback
 * position with a self-rescheduling Handler message. The polling loop runs every
 * UPDATE_PROGRESS_TIME ms and calls PlayProgressListener only when the position has changed.
 * Polling starts in the constructor and again in onStart, and stops in onPause. release
 * unregisters the player listeners. onResume and onPause pass the call on to the LazVideoView.
 */
package com.zalnotra.android.videosdk.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.zalnotra.android.videosdk.widget.LazVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放控制类，仅对外提供播放能力的支持，以及播放进度监听能力
 */
public class SimplePlayController implements SeekBar.OnSeekBarChangeListener, Handler.Callback,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener, TaoLiveVideoView.OnStartListener,
        TaoLiveVideoView.OnPauseListener, IMediaPlayer.OnInfoListener {

    private View play;
    private Context context;

    private TaoLiveVideoView taoLiveVideoView;

    // for seekBar
    private boolean isSeekBarOnChange;

    /**
     * The last reported position, or the position the user dragged to, in the units of
     * getCurrentPosition.
     */
    private int newPosition;

    public static final int UPDATE_PROGRESS_TIME = 700;

    public static final int MSG_UPDATE_SEEKBAR_PROGRESS = 1;


    private PlayProgressListener playProgressListener;
    private LazVideoView lazVideoView;
    private VideoHandler videoHandler;

    public SimplePlayController(@NonNull final LazVideoView lazVideoView) {
        this.play = play;
        this.lazVideoView = lazVideoView;
        context = lazVideoView.getContext();
        init();
    }

    /**
     * watchTimer runs even when the view is null. updateSeekBarProgress then returns early, which
     * ends that loop.
     */
    private void init() {
        if (lazVideoView != null) {
            taoLiveVideoView = lazVideoView.getVideoView();
            taoLiveVideoView.registerOnCompletionListener(this);
            taoLiveVideoView.registerOnErrorListener(this);
            taoLiveVideoView.registerOnPreparedListener(this);
            taoLiveVideoView.registerOnStartListener(this);
            taoLiveVideoView.registerOnPauseListener(this);
            taoLiveVideoView.registerOnInfoListener(this);
        }
        watchTimer();
    }

    /**
     * Removing all queued messages and setting the handler to null ends the loop. It also lets a
     * later watchTimer create a new handler.
     */
    private void stopTimer() {
        if (videoHandler != null) {
            videoHandler.removeCallbacksAndMessages(null);
            videoHandler = null;
        }
    }

    private void updateSeekBarProgress() {
        // Returning here skips the reschedule below, so the polling loop stops until watchTimer
        // starts it again.
        if(lazVideoView == null || videoHandler == null || taoLiveVideoView == null) {
            return;
        }

        int currentPosition = lazVideoView.getCurrentPosition();
        // Reporting only on change means a stalled or unchanged position sends no callback, though
        // polling continues.
        if(!isSeekBarOnChange && currentPosition != newPosition) {
            newPosition = currentPosition;

            int videoDuration = lazVideoView.getVideoDuration();
            if(videoDuration > 0) {
                // 播放进度
                int progress = (int)Math.ceil(currentPosition * 1.0f / videoDuration * 1000);
                int bufferPercent = taoLiveVideoView.getBufferPercentage();
            }

            //开始回调监听
            if(playProgressListener != null) {
                playProgressListener.onPlayProgress(currentPosition);
            }
        }
        // Reschedules on every pass, changed or not. This keeps the loop alive until stopTimer or
        // the guard above ends it.
        videoHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR_PROGRESS, UPDATE_PROGRESS_TIME);
    }

    /**
     * The null check stops a second call, such as a repeated onStart, from starting a second loop.
     */
    private void watchTimer() {
        if(videoHandler == null) {
            videoHandler = new VideoHandler(this);
            videoHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR_PROGRESS, UPDATE_PROGRESS_TIME);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_SEEKBAR_PROGRESS:
                updateSeekBarProgress();
                break;
        }
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser && lazVideoView != null) {
            isSeekBarOnChange = true;
            // Converts seek-bar progress (0 to 1000) to a position: progress 250 of a 60000
            // duration gives 15000.
            newPosition = (int)(lazVideoView.getVideoDuration() * ((float)progress / 1000));
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, long l, long l1, long l2, Object o) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onStart(IMediaPlayer iMediaPlayer) {
        watchTimer();
    }

    @Override
    public void onPause(IMediaPlayer iMediaPlayer) {
        stopTimer();
    }

    public void release() {
        if (taoLiveVideoView != null) {
            taoLiveVideoView.unregisterOnCompletionListener(this);
            taoLiveVideoView.unregisterOnErrorListener(this);
            taoLiveVideoView.unregisterOnPreparedListener(this);
            taoLiveVideoView.unregisterOnStartListener(this);
            taoLiveVideoView.unregisterOnPauseListener(this);
            taoLiveVideoView.unregisterOnInfoListener(this);
        }
    }

    public void setPlayProgressListener(PlayProgressListener playProgressListener) {
        this.playProgressListener = playProgressListener;
    }

    /**
     * Static, and holds the controller through a weak reference, so queued messages do not keep it
     * alive. Once the controller is collected, messages are dropped.
     */
    public static class VideoHandler extends Handler {

        WeakReference<SimplePlayController> videoLPControllerWeakReference;

        public VideoHandler(SimplePlayController videoLPController) {
            videoLPControllerWeakReference = new WeakReference<>(videoLPController);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the controller has been garbage-collected. The message is then ignored and
            // no reschedule happens.
            SimplePlayController controller = videoLPControllerWeakReference.get();
            if (controller != null) {
                controller.handleMessage(msg);
            }
        }
    }

    public void onResume() {
        if (lazVideoView != null) {
            lazVideoView.resume();
        }
    }

    public void onPause() {
        if (lazVideoView != null) {
            lazVideoView.pause();
        }
    }


    public interface PlayProgressListener {
        void onPlayProgress(int currentTime);
    }
}
