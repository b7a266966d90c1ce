/*
 * Runs a frame delivery on the main thread and then gives the camera buffer back; after Close it
 * does neither.
 */
package com.taobao.taolive;

import com.taobao.living.utils.TBLSLog;

public class FrameTaskRunnable implements Runnable {
    public final FrameTask task;
    public final Runnable runnable;

    public FrameTaskRunnable(FrameTask task, Runnable runnable) {
        this.task = task;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // The camera is released by now, so the buffer is not returned either.
        if (task.preview.mDropped) {
            return;
        }
        try {
            runnable.run();
        } catch (Exception e) {
            TBLSLog.c("onPreviewFrame", "failed on frame callback");
            e.printStackTrace();
        } finally {
            // The buffer is returned in finally so a failed callback does not take it out of the
            // camera's rotation.
            task.camera.addCallbackBuffer(task.data);
        }
    }
}
