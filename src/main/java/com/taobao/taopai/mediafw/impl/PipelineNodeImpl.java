/*
 * Posts every callback a node makes through MediaNodeHost to the pipeline, passing this holder
 * along, so the pipeline's handlers run from its own queue whatever thread the node calls from.
 * getLooper hands nodes that same pipeline looper.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNode;

/**
 * The pipeline's node holder: what the node tells it is handed to the pipeline on its thread.
 */
public class PipelineNodeImpl<N extends MediaNode> extends PipelineNode<N> {

    public PipelineNodeImpl(DefaultMediaPipeline pipeline, int id, String name) {
        super(pipeline, id, name);
    }

    @Override
    public Looper getLooper() {
        return pipeline.getLooper();
    }

    @Override
    protected void onStopped() {
        // state is read when the posted task runs, not when onStopped is called, so a later change
        // shows in the reported ordinal.
        pipeline.post(() -> pipeline.onNodeStopped(this, state.ordinal()), this);
    }

    @Override
    public void notifyReady() {
        pipeline.post(() -> pipeline.onNodeReady(this), this);
    }

    @Override
    public void notifyProgress(float progress) {
        pipeline.post(() -> pipeline.onNodeProgress(this, progress), this);
    }

    @Override
    public void notifyComplete(int code) {
        pipeline.post(() -> pipeline.onNodeComplete(this, code), this);
    }

    @Override
    public void notifyError(Throwable error, int source) {
        pipeline.post(() -> pipeline.reportError(this, error, source), this);
    }
}
