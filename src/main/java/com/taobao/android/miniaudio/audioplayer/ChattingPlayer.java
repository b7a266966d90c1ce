/*
 * Wraps one android MediaPlayer and keeps a coarse state (Idle, Started, Paused, Stoped) and the
 * last path in public fields that the bridge reads. prepareAndPlay resets the player, loads the
 * path and prepares it asynchronously; when preparation finishes it starts through play, which
 * reports the duration in whole seconds to the IPlayerListener, and installs a completion hook
 * that marks the state Stoped and calls the OnCompletedListener. stop and release both discard the
 * MediaPlayer, so the next prepareAndPlay builds a new one. measureDuration uses its own separate
 * player.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * MediaPlayer MediaPlayer的七种状态
 * 一、MediaPlayer流程图简述
 * 简单的描述：一个MediaPlayer对象核实控制生命周期有graph形式的Activity loop
 * Idle，Initialized、Prepared、Started、Paused、Stopped、 Playback completed、Erroe、End、
 * <p>
 * 1、当使用new创建一个MediaPlayer对象或者调用reset()方法后，该MediaPlayer对象处于idle状态
 * 2、调用setDataSource(String path)方法后，play设置数据源 ，MediaPlayer对象处于Initialized状态
 * 3、调用prepare()方法后，，MediaPlayer对象处于prepare状态，即可播放状态
 * 4、调用start()方法开始播放，MediaPlayer对象处于Started状态；
 * <p>
 * 该状态下可以调用getCurrentPosition()、getDuration()、getVideoHeight()、getVideoWidth()、seekto(int)、
 * setLooping(boolean)、setSurface(SurfaceHolder)、isPlaying()等方法；
 * 5) MediaPlayer调用stop()方法时会停留在Stop状态，或不处于Prepared状态，而是处于Stopped状态，此时引擎将不会
 * 持有任何资源。对于处于Stoped的MediaPlayer，除了调用reset()方法和release()方法外，调用其他方法将触发一个
 * IllegalStateException()，若不调用stop()方法，调用pause（）方法后，MediaPlayer将处于Pause状态，暂停播放，
 * <p>
 * 此时若调用start()方法重新开始播放，MediaPlayer对象还是处于Started状态。调用stop()方法将转到Stopped状态。
 * 6）调用start()后，当播放到流的末尾而没有设置循环，MediaPlayer处于Playback completed状态如果在
 * 该状态下调用start()方法，播放将从头开始。调用stop()将转到Stopped状态。MediaPlayer对象停留在Playback completed状态。
 * <p>
 * 调用setLoop(boolean)设置循环，则MediaPlayer不会处于此状态，仍然处于Started状态。
 * 7）若在播放过程中出现错误，则MediaPlayer对象将进入Error状态，可以调用reset()方法后，重新回到Idle状态重新设置，除了调用
 * reset()方法或release()方法外，调用其他任何方法都将触发一个Exception
 */

public class ChattingPlayer {
    public MediaPlayer mediaPlayer;
    /**
     * State values kept by this class alone; the bridge compares state with STATE_Paused to decide
     * whether to resume.
     */
    public final static int STATE_Idle = 0;
    public final static int STATE_Started = 1;
    public final static int STATE_Paused = 2;
    public final static int STATE_Stoped = 3;
    public int state = STATE_Idle;
    public Context context;
    /**
     * Last path passed to prepareAndPlay or startPlaying, even when it was empty; compared by the
     * bridge before resuming.
     */
    public String path;
    public OnCompletedListener completedListener;
    public final IPlayerListener listener;

    public ChattingPlayer(Context context, IPlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 销毁播放器
     */
    public void release() {
        // Stops only if currently playing, then frees the player; any Exception is caught and
        // printed, so callers never see it. With no MediaPlayer present, state and context stay as
        // they are.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                state = STATE_Idle;
                context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            state = STATE_Started;
            if (listener != null) {
                // Duration is rounded up to whole seconds, for example 2300 ms gives ceil(2.3) =
                // 3.
                listener.onPlay((int) Math.ceil(mediaPlayer.getDuration() / 1000.0));
            }
        }
    }


    /**
     * Prepares the file synchronously on a throwaway player to read its length in whole seconds,
     * rounded up.
     */
    public int measureDuration(String path) {
        MediaPlayer mPlayer = new MediaPlayer();
        boolean prepared = false;
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any failure in setting the source or preparing yields 0 after freeing the player.
        if (!prepared) {
            mPlayer.release();
            return 0;
        }
        // get duration
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mp.getDuration() / 1000;
            }
        });
        // 获取音频时长
        int duration = (int) Math.ceil(mPlayer.getDuration() / 1000.0);
        mPlayer.stop();
        mPlayer.release();
        return duration;
    }


    /**
     * 暂停播放
     */
    public void pause() {
        // With no player, for example after stop, nothing changes and the state is not set to
        // Paused.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            state = STATE_Paused;
        }
    }

    /**
     * 播放文件
     */
    public void prepareAndPlay(String path) {
        this.path = path;
        // An empty path only updates the stored path and plays nothing.
        if (!TextUtils.isEmpty(path)) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // reset returns a reused player to its idle state so that setDataSource can be
                // called again.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        play();
                        //播放完后的操作
                        if (mediaPlayer != null) {
                            // Installed only after preparation, so every completion is reported
                            // through completedListener and also sets the state to Stoped.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    state = STATE_Stoped;
                                    if (completedListener != null) {
                                        completedListener.onCompleted();
                                    }
                                }
                            });
                        }
                    }
                });
                if (mediaPlayer != null) {
                    mediaPlayer.prepareAsync();
                }
            } catch (Exception e) {
                // After a failure the player reference is dropped and the state becomes Stoped, so
                // the bridge does not resume it and the next call builds a new player.
                mediaPlayer = null;
                state = STATE_Stoped;
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Frees the player immediately, so a later pause or play does nothing until prepareAndPlay
        // runs again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            state = STATE_Stoped;
        }
    }

    /**
     * 播放音频
     *
     * @param filePath
     */
    public void startPlaying(final String filePath) {
        // Unlike prepareAndPlay, this starts playback once prepared without changing state or
        // notifying the IPlayerListener.
        path = filePath;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (!TextUtils.isEmpty(filePath)) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                mediaPlayer = null;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                e.printStackTrace();
            } catch (IOException e) {
                mediaPlayer = null;
                e.printStackTrace();
            }
        }
    }


    public void setOnCompletedListener(OnCompletedListener completedListener) {
        this.completedListener = completedListener;
    }

    /**
     * Creates a player if none exists. A listener set here is replaced when prepareAndPlay's
     * player finishes preparing, because that callback installs its own completion listener.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletion) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnCompletionListener(onCompletion);
    }


    /**
     * Called when playback reaches the end; the bridge reports the instance id through it.
     */
    public interface OnCompletedListener {
        public void onCompleted();
    }
}
