/*
 * Handler bound to the main looper that forwards each message to an IHandler held only through a
 * weak reference, so a queued message does not keep the receiver alive.
 */
package com.zalnotra.live.fans.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;


import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public WeakReference<IHandler> mHandler;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        this.mHandler = new WeakReference<IHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        if(mHandler != null) {
            // get() returns null once the receiver has been garbage collected, and the message is
            // then dropped without any error.
            IHandler handler = mHandler.get();
            if(handler != null) {
                handler.handleMessage(msg);
            }
        }
    }
}
