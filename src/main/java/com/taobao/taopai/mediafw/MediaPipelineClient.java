package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

/**
 * Hears a pipeline's node progress and completion, its stable states and its errors.
 */
public interface MediaPipelineClient {
    void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float ratio);

    /**
     * Called when the pipeline reaches a stable state, not during a transition.
     */
    void onStateTransition(MediaPipeline pipeline);

    void onNodeComplete(MediaPipeline pipeline, Supplier<?> node, int completedInputCount);

    void onError(MediaPipeline pipeline, MediaPipelineException cause);
}
