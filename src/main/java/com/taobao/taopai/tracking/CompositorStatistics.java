package com.taobao.taopai.tracking;

/**
 * Hears a compositor's frames: begin, each render stage (0 to 3) and end.
 */
public interface CompositorStatistics {
    void onBeginFrame();

    /**
     * stage is a render stage number from 0 to 3, reported while a frame is in progress.
     */
    void onRenderProgress(int stage);

    void onEndFrame();
}
