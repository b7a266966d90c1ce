package com.taobao.taopai.tracking;

/**
 * Times the first rendered frame: started when rendering starts, stopped at the first frame.
 */
public interface FirstFrameRenderTracker {
    void onStart();

    /**
     * Marks the first rendered frame; the time since onStart is the measured span.
     */
    void onStop();
}
