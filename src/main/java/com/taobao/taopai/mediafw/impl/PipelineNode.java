/*
 * Wraps a MediaNode with the pipeline's bookkeeping. transitionTo walks it from LOADED to IDLE
 * (realize) to EXECUTING (start), and back down through stop and unrealize, taking as many steps
 * as one call allows. If start returns a positive value, the node is left in IDLE_TO_EXECUTING
 * with startPending set, and a later transitionTo(EXECUTING) calls start again. Every state change
 * toward IDLE or LOADED calls onStopped, which subclasses report to the pipeline. startNode is the
 * entry point that reports readiness or failure.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.tixel.api.function.Supplier;

import java.util.ArrayList;

/**
 * A node as the pipeline holds it: its id, name, links and state. State changes run the node's
 * realize/start/stop/unrealize in order; each one that leaves the node in a new state returns true.
 */
public abstract class PipelineNode<N extends MediaNode> implements Supplier<N>, MediaNodeHost {
    public final DefaultMediaPipeline pipeline;
    public final int id;
    public final String name;
    public final ArrayList<PipelineLink> links = new ArrayList<>();
    /**
     * Must be set through setMediaNode before any transition, release or start.
     */
    public N mediaNode;
    public MediaNode.State state = MediaNode.State.LOADED;
    /**
     * True while the node's start returned a positive value; cleared on any move down to IDLE.
     */
    public boolean startPending;

    protected PipelineNode(DefaultMediaPipeline pipeline, int id, String name) {
        this.pipeline = pipeline;
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public N get() {
        return mediaNode;
    }

    public void setMediaNode(N mediaNode) {
        this.mediaNode = mediaNode;
    }

    public MediaNode.State getState() {
        return state;
    }

    public void addLink(PipelineLink link) {
        links.add(link);
    }

    /** Moves the node one or more steps toward the target; true when its state changed. */
    public boolean transitionTo(MediaNode.State target) throws Throwable {
        MediaNode.State before = state;
        // From LOADED with target EXECUTING: realize moves the node to IDLE, then start runs in
        // the same call; a return of 0 reaches EXECUTING, a return of 1 stops at
        // IDLE_TO_EXECUTING.
        switch (target) {
            case EXECUTING:
                if (state == MediaNode.State.LOADED) {
                    mediaNode.realize();
                    state = MediaNode.State.IDLE;
                }
                // IDLE_TO_EXECUTING is included so each new call retries start until it returns 0
                // or less.
                if (state == MediaNode.State.IDLE || state == MediaNode.State.IDLE_TO_EXECUTING) {
                    startPending = mediaNode.start() > 0;
                    state = startPending ? MediaNode.State.IDLE_TO_EXECUTING : MediaNode.State.EXECUTING;
                }
                break;
            case IDLE:
                // Every running or half-way state calls stop once and lands in IDLE.
                if (state == MediaNode.State.EXECUTING || state == MediaNode.State.IDLE_TO_EXECUTING
                        || state == MediaNode.State.EXECUTING_TO_IDLE) {
                    startPending = false;
                    mediaNode.stop();
                    state = MediaNode.State.IDLE;
                }
                break;
            case LOADED:
                // A running node is first brought to IDLE through the IDLE case, e.g. EXECUTING
                // goes to stop, then IDLE, then unrealize, then LOADED, all in one call; onStopped
                // runs for both steps.
                if (state != MediaNode.State.LOADED && state != MediaNode.State.IDLE) {
                    transitionTo(MediaNode.State.IDLE);
                }
                if (state == MediaNode.State.IDLE || state == MediaNode.State.IDLE_TO_LOADED
                        || state == MediaNode.State.LOADED_TO_IDLE) {
                    mediaNode.unrealize();
                    state = MediaNode.State.LOADED;
                }
                break;
            default:
                break;
        }
        // Only moves toward IDLE or LOADED call onStopped; reaching EXECUTING is reported by
        // startNode.
        if (before != state && target != MediaNode.State.EXECUTING) {
            onStopped();
        }
        return before != state;
    }

    /** The node left EXECUTING or IDLE: the pipeline settles again. */
    protected abstract void onStopped();

    public boolean isReady() {
        return state == MediaNode.State.EXECUTING;
    }

    public boolean isReleasable() {
        return state == MediaNode.State.LOADED;
    }

    public void release() {
        mediaNode.close();
    }

    public boolean isStartPending() {
        return startPending;
    }

    public void startNode() {
        try {
            transitionTo(MediaNode.State.EXECUTING);
            // A start that is still pending does not count as ready here, so the node has to
            // report readiness itself later.
            if (isReady()) {
                pipeline.onNodeReady(this);
            }
        } catch (Throwable e) {
            // A failure in realize or start is reported with source 257.
            pipeline.reportError(this, e, 257);
        }
    }

    /** No node of this pipeline takes commands: -1. */
    public int sendCommand(int target, int command, int argument1) {
        return -1;
    }
}
