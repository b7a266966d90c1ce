/*
 * Java side of a native transcoder that reports completion through Handler messages. The native
 * object is created on a MessageQueue handle, given source and destination file paths, then
 * started. handleMessage turns a MSG_FINISH message into a finished flag plus a client callback,
 * using arg1 as the error code. close frees the native object once, and finalize also runs it.
 */
package com.taobao.taopai.media;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.jni.MessageQueue;

import logging.Logger;

import java.io.Closeable;
import java.io.File;

public class MediaTranscoder implements Closeable, Handler.Callback {

    public static interface Client {

        void onFinish(MediaTranscoder sender, int errorCode);

    }

    public static final String TAG = "MediaTranscoder";

    public static final int MSG_FINISH = 0;

    public long handle;

    /**
     * Set to true by notifyFinish and reset to false only when start returns 0.
     */
    public boolean finished;

    public final Client client;

    public MediaTranscoder(MessageQueue msgQueue, Client client) {
        this.client = client;
        this.handle = nInitialize(msgQueue.getNativeHandle());
    }

    private native long nInitialize(long msgQueueHandle);

    private static native void nSetSourceURL(long handle, String url);

    private static native void nSetDestURL(long handle, String url);

    private static native void nClose(long handle);

    private static native int nStart(long handle);

    private static native void nStop(long handle);

    public boolean isFinished() {
        return this.finished;
    }

    public final void notifyFinish(int errorCode) {
        this.finished = true;
        if (null != this.client) {
            this.client.onFinish(this, errorCode);
        }
    }

    public void setSource(File file) {
        nSetSourceURL(this.handle, file.getAbsolutePath());
    }

    public void setDestination(File file) {
        nSetDestURL(this.handle, file.getAbsolutePath());
    }

    @Override
    public void close() {
        if (0 == this.handle) {
            return;
        }
        nClose(this.handle);
        this.handle = 0;
    }

    @Override
    public void finalize() {
        close();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Exceptions from the client are logged rather than propagated, and every message,
        // including an unknown what value, is reported as handled by returning true.
        try {
            switch (msg.what) {
                case MSG_FINISH: {
                    notifyFinish(msg.arg1);
                }
                break;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "uncaught exception", e);
        }
        return true;
    }

    /**
     * A nonzero native result is returned to the caller and leaves the finished flag as it was.
     */
    public int start() {
        int ret = nStart(this.handle);
        if (0 == ret) {
            this.finished = false;
        }
        return ret;
    }

    public void stop() {
        nStop(this.handle);
    }

}
