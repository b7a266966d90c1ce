package com.taobao.taopai.mediafw;

import android.os.Looper;

/**
 * What a node tells the pipeline that runs it. The calls may come from any thread.
 */
public interface MediaNodeHost {
    Looper getLooper();

    /** Something the graph waits for is there now (a surface, an output format). */
    void notifyReady();

    void notifyProgress(float progress);

    /** The node has done its work; code is what it counts as done (e.g. tracks written). */
    void notifyComplete(int code);

    /**
     * source tells which part of the node failed. The nodes here always pass 0.
     */
    void notifyError(Throwable error, int source);
}
