/*
 * Wraps a native message queue identified by a long handle, which the constructor creates and
 * dispose releases. When a Handler is given, the queue is bound to that handler's looper thread by
 * posting an attach call there, and execute then refuses to run on any other thread. Without a
 * handler, execute runs on any thread and isOnLooperThread is always false. A queue that is never
 * disposed keeps its handle and is reported as a leak by finalize.
 */
package com.taobao.taopai.jni;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.taobao.taopai.exception.CalledFromWrongThreadException;

import logging.Log;

public class MessageQueue {
    public static final String TAG = "MessageQueue";

    /**
     * Holds zero once disposed; the native calls below receive it unchanged.
     */
    public long nativeHandle;
    public final Handler handler;

    public MessageQueue() {
        this(null);
    }

    public MessageQueue(@Nullable Handler handler) {
        this.handler = handler;
        this.nativeHandle = MessageQueue.nInitialize();

        // The attach is queued on the handler, so it runs on the looper thread after any messages
        // already posted there, not during construction.
        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageQueue.attachCurrentThread(MessageQueue.handleOf(MessageQueue.this));
                }
            });
        }
    }

    public static long handleOf(MessageQueue self) {
        return self.nativeHandle;
    }

    /**
     * Also throws when no handler was given, because isOnLooperThread is then false.
     */
    public void assertOnLooperThread() {
        if (!isOnLooperThread()) {
            throw new CalledFromWrongThreadException();
        }
    }

    /**
     * The thread check applies only when a handler exists; a handler-less queue executes on the
     * calling thread.
     */
    public void execute() throws CalledFromWrongThreadException {
        if (null != this.handler && !isOnLooperThread()) {
            throw new CalledFromWrongThreadException();
        }
        MessageQueue.nExecute(this.nativeHandle);
    }

    public void executeUntil(long deadline) {
        MessageQueue.nExecuteUntil(this.nativeHandle, deadline);
    }

    @Override
    public void finalize() {
        // A non-zero handle here means dispose was never called.
        if (0 != this.nativeHandle) {
            Log.print(TAG, "LEAK " + this);
        }
    }

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    public boolean isOnLooperThread() {
        if (null == this.handler) {
            return false;
        } else if (this.handler.getLooper() == Looper.myLooper()) {
            return true;
        } else {
            return false;
        }
    }

    public void dispose() {
        if (0 == this.nativeHandle) {
            return;
        }
        // Without a handler the handle is released at once. With a handler the release is posted
        // to its looper thread and runs there after the current message.
        if (null == this.handler) {
            release(this.nativeHandle);
        } else {
            // Copied to a local because the field is zeroed below before the posted release runs.
            final long nativeHandle = this.nativeHandle;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageQueue.release(nativeHandle);
                }
            });
        }
        // Zeroing makes repeat calls return at once and keeps finalize from logging a leak.
        this.nativeHandle = 0;
    }

    public static boolean attachCurrentThread(long handle) {
        return nAttachCurrentThread(handle);
    }

    public static void release(long handle) {
        nRelease(handle);
    }

    private static native long nInitialize();

    private static native void nRelease(long handle);

    private static native void nExecute(long handle);

    private static native void nExecuteUntil(long handle, long deadline);

    private static native boolean nAttachCurrentThread(long handle);
}
