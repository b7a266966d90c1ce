/*
 * Abstract player base that stores one listener of each kind and provides final notify methods
 * that subclasses call to dispatch events. Each notify method does nothing when its callback is
 * null. State, looping, mute and playing queries are left to subclasses, while position, duration
 * and video size return 0 unless overridden. Each setter replaces the stored callback, so only the
 * most recently set one receives events.
 */
package com.taobao.taopai.media;

import androidx.annotation.Nullable;

public abstract class MediaPlayer2 {

    /**
     * Each of these callback fields may be null, meaning no listener is set.
     */
    public OnCompletionCallback completionCallback;

    public OnErrorCallback errorCallback;

    public OnProgressCalback progressCallback;

    public OnSeekCompleteCallback seekCompleteCallback;

    public OnStateChangedCallback stateChangedCallback;

    public abstract int getState();

    public abstract void setLooping(boolean loop);

    public abstract void setMuted(boolean muted);

    public abstract boolean isPlaying();

    public abstract boolean isPrepared();

    /**
     * Returns 0 unless a subclass overrides it, and the same holds for duration and video width
     * and height.
     */
    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public final void notifyCompletion() {
        if (null != this.completionCallback) {
            this.completionCallback.onCompletion(this);
        }
    }

    /**
     * Forwards with a null Throwable, so error callbacks must accept e as null.
     */
    public final void notifyError(int cat, int code) {
        notifyErrorDetail(cat, code, null);
    }

    public final void notifyErrorDetail(int cat, int code, @Nullable Throwable e) {
        if (null != this.errorCallback) {
            this.errorCallback.onError(this, cat, code, e);
        }
    }

    /**
     * Exceptions are reported as category 1 and code 0, with the throwable attached.
     */
    public final void notifyException(Throwable e) {
        notifyErrorDetail(1, 0, e);
    }

    public final void notifyProgress(int progress) {
        if (null != this.progressCallback) {
            this.progressCallback.onProgress(this, progress);
        }
    }

    public final void notifySeekComplete() {
        if (null != this.seekCompleteCallback) {
            this.seekCompleteCallback.onSeekComplete(this);
        }
    }

    /**
     * The two states are forwarded as given, with no check that they differ.
     */
    public final void notifyStateChanged(int oldState, int newState) {
        if (null != this.stateChangedCallback) {
            this.stateChangedCallback.onStateChanged(this, oldState, newState);
        }
    }

    public void setOnCompletionCallback(OnCompletionCallback cb) {
        this.completionCallback = cb;
    }

    public void setOnErrorCallback(OnErrorCallback cb) {
        this.errorCallback = cb;
    }

    public void setOnProgressCallback(OnProgressCalback cb) {
        this.progressCallback = cb;
    }

    public void setOnSeekCompleteCallback(OnSeekCompleteCallback cb) {
        this.seekCompleteCallback = cb;
    }

    public void setOnStateChangedCallback(OnStateChangedCallback cb) {
        this.stateChangedCallback = cb;
    }

    public interface OnCompletionCallback {

        void onCompletion(MediaPlayer2 mp);

    }

    public interface OnErrorCallback {

        /**
         * category and code come from notifyError or notifyErrorDetail, and e is null for plain
         * error codes.
         */
        void onError(MediaPlayer2 mp, int category, int code, Throwable e);

    }

    public interface OnProgressCalback {

        void onProgress(MediaPlayer2 mp, int progress);

    }

    public interface OnSeekCompleteCallback {

        void onSeekComplete(MediaPlayer2 mp);

    }

    public interface OnStateChangedCallback {

        void onStateChanged(MediaPlayer2 mp, int oldState, int newState);

    }

}
