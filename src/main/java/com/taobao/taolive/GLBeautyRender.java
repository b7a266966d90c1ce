/*
 * A thread that sets up native GL, enables face beauty on TaoLive, and calls doFacebeauty about
 * every 30 ms until stopBeauty clears running. It then disables beauty and releases GL on the same
 * thread.
 */
package com.taobao.taolive;

import com.taobao.living.utils.TBLSLog;

public class GLBeautyRender extends Thread {
    public static final String TAG = "GLBeautyRender";

    /**
     * The field is volatile so that stopBeauty, called from another thread, is seen; the loop ends
     * after the iteration in progress.
     */
    public volatile boolean running = true;
    public volatile TaoLive taoLive = null;

    public static native void initGLInv();
    public static native void draw();
    public static native void releaseGLInv();

    public GLBeautyRender(TaoLive activity) {
        TBLSLog.h(TAG, "GLBeautyRender");
        taoLive = activity;
        running = true;
    }

    public void stopBeauty() {
        TBLSLog.h(TAG, "destoryBeauty");
        running = false;
    }

    public void run() {
        super.run();
        TBLSLog.h(TAG, "initGLInv start");
        initGLInv();
        TBLSLog.h(TAG, "initGLInv end");
        taoLive.enableFacebeauty(" ");
        TBLSLog.h(TAG, "enableFacebeauty");
        while(running) {
            taoLive.doFacebeauty();
            try {
                this.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        TBLSLog.h(TAG, "disableFacebeauty start");
        taoLive.disableFacebeauty();
        TBLSLog.h(TAG, "disableFacebeauty end");

        releaseGLInv();
        TBLSLog.h(TAG, "releaseGLInv");
        // The reference is dropped after teardown, so this thread object no longer holds the
        // activity.
        taoLive = null;
    }
}
