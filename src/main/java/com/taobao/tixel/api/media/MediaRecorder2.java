package com.taobao.tixel.api.media;

import java.io.Closeable;

/**
 * Base recorder that holds listener callbacks; subclasses report their state and release resources
 * in close.
 */
public abstract class MediaRecorder2 implements Closeable, AutoCloseable {

    /**
     * Values that getState returns.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_STOPPED = 3;

    /**
     * Callback fields are public and may be replaced at any time, so each fire method reads its
     * field once into a local.
     */
    public OnEventCallback<MediaRecorder2, Void> eventCallback;

    public OnCompletionCallback completionCallback;

    public OnErrorCallback errorCallback;

    public OnProgressCallback progressCallback;

    /**
     * signal the completion of recording
     */
    public void fireCompletion() {
        // Reading into a local keeps the null check and the call on the same object even if the
        // field is reset in between.
        OnCompletionCallback callback = this.completionCallback;
        if (null != callback) {
            callback.onCompletion(this);
        }
    }

    /**
     * signal the occurrence of an error
     */
    public void fireError(int errorType, Throwable error) {
        OnErrorCallback callback = this.errorCallback;
        if (null != callback) {
            callback.onError(this, errorType, error);
        }
    }

    /**
     * signal the progress of the operation
     */
    public void fireProgress(int progress) {
        OnProgressCallback callback = this.progressCallback;
        if (null != callback) {
            callback.onProgress(this, progress);
        }
    }

    /**
     * Unlike the other fire methods this is final, and it always passes null as the Void payload.
     */
    public final void fireEvent() {
        OnEventCallback<MediaRecorder2, Void> callback = this.eventCallback;
        if (null != callback) {
            callback.onEvent(this, null);
        }
    }

    /**
     * Returns one of the STATE_ constants.
     */
    public abstract int getState();

    /** Whether it records, as the shooting screens read it: 1 while recording, 0 otherwise. */
    public int getRecordingState() {
        return getState() == STATE_RECORDING ? 1 : 0;
    }

    public void setCompletionCallback(OnCompletionCallback callback) {
        this.completionCallback = callback;
    }

    public void setErrorCallback(OnErrorCallback callback) {
        this.errorCallback = callback;
    }

    public void setProgressCallback(OnProgressCallback callback) {
        progressCallback = callback;
    }

    public void setEventCallback(OnEventCallback<MediaRecorder2, Void> callback) {
        this.eventCallback = callback;
    }

    public interface OnCompletionCallback {
        /**
         * this will report the end of the recording
         */
        void onCompletion(MediaRecorder2 recorder);
    }

    public interface OnErrorCallback {
        /**
         * This will report ANY error occured during the operation.
         */
        void onError(MediaRecorder2 recorder, int type, Throwable error);
    }

    public interface OnProgressCallback {
        /**
         * This will report the progress of the operation
         */
        void onProgress(MediaRecorder2 recorder, int value);
    }

    /**
     * Redeclared as abstract and without IOException, so every subclass must release its own
     * resources.
     */
    @Override
    public abstract void close();
}
