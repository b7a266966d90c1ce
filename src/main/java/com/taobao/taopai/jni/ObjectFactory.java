/*
 * Lets native code obtain Java objects through Handler messages. The static initializer hands a
 * new instance to native code. A MSG_IMAGE_READER message gets an ImageReaderCallback, built from
 * the handle carried in arg1 and arg2, placed in msg.obj.
 */
package com.taobao.taopai.jni;

import android.os.Handler;
import android.os.Message;

import util.Longs;

public class ObjectFactory implements Handler.Callback {
    public static final int MSG_IMAGE_READER = 1;

    /**
     * Empty; calling it loads the class, which runs the static registration below.
     */
    public static void init() {
    }

    /**
     * Joins the two int arguments into one long with Longs.fromInts.
     */
    public static long combineHandle(Message msg) {
        return Longs.fromInts(msg.arg1, msg.arg2);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_IMAGE_READER: {
                long handle = combineHandle(msg);
                msg.obj = new ImageReaderCallback(handle);

                return true;
            }
            default:
                // Unknown codes return false, leaving the message unhandled by this callback.
                return false;
        }
    }

    private static native void nClassInitialize(ObjectFactory instance);

    static {
        nClassInitialize(new ObjectFactory());
    }
}
