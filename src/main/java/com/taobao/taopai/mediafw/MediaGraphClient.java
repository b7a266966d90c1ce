package com.taobao.taopai.mediafw;

/**
 * Builds the graph, a piece more on each call, while the pipeline starts and runs.
 */
public interface MediaGraphClient {
    /**
     * Called repeatedly, so each call must not add again what earlier calls added.
     */
    int mutate(MediaPipeline pipeline, MediaGraph graph) throws Throwable;
}
