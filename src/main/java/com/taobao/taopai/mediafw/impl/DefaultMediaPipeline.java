/*
 * Runs a graph of PipelineNode objects on one Looper thread, moving the pipeline through STARTING
 * to STARTED and through STOPPING to STOPPED. It does this by repeatedly asking every node to
 * transition. Node callbacks call scheduleAdvance, which runs advanceState synchronously; the
 * dispatching flag stops nested calls. During STARTING and STARTED, graphClient.mutate can add and
 * connect nodes before they are pushed toward EXECUTING, and STARTED is reached only when every
 * node reports ready. Failures are wrapped in a MediaPipelineException, stored, and sent to the
 * client and tracker. start, stop, close, addNode and the onNode callbacks assert they run on the
 * handler's thread.
 */
package com.taobao.taopai.mediafw.impl;

import tracking.Tracker;
import tracking.Trackers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeFactory;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.tixel.api.function.Supplier;

import java.util.ArrayList;

import logging.Log;
import threading.Handlers;

public
class DefaultMediaPipeline
    implements MediaGraph, MediaPipeline, AutoCloseable, Handler.Callback
{
    public static final String TAG = "MediaPipeline";

    /**
     * Messages whose obj is a Handler.Callback are forwarded to that callback by handleMessage.
     */
    public final Handler handler;

    public
    enum State
    {
        STOPPED,
        STARTING,
        STARTED,
        STOPPING,
        DEAD
    }

    public State state;

    public MediaPipelineClient client;
    public MediaGraphClient graphClient;

    /**
     * Set by close. settle uses it to release releasable nodes once STOPPED is reached.
     */
    public boolean closing;
    /**
     * True while advanceState runs. Node callbacks triggered inside it return instead of
     * recursing.
     */
    public boolean dispatching;
    /**
     * Holds the most recent error. Only reset clears it; while it is set, advancement during
     * STARTING is suppressed.
     */
    public MediaPipelineException error;

    public DefaultMediaPipeline(Looper looper)
    {
        handler = new Handler(looper, this);
        state = State.STOPPED;
        scheduler = Trackers.getDefault();
        nodes = new ArrayList<PipelineNode<?>>();
    }

    public final Tracker scheduler;

    /**
     * The callback travels as msg.obj, so handleMessage runs it on the looper thread.
     */
    public void postMessage(int what, int arg1, int arg2, Handler.Callback callback)
    {
        handler.obtainMessage(what, arg1, arg2, callback).sendToTarget();
    }

    /**
     * Kept in insertion order, which is the order every transition pass visits nodes.
     */
    public final ArrayList<PipelineNode<?>> nodes;

    /**
     * graphClient must be non-null in STARTING or STARTED. Otherwise the NullPointerException is
     * reported by scheduleAdvance with source 0. In STARTED only mutate runs; in STOPPED and DEAD
     * nothing happens.
     */
    public final void advanceState()
        throws Throwable
    {
        switch (state) {
            case STARTING:
            case STARTED:
                graphClient.mutate(this, this);
                break;
            default:
                break;
        }

        switch (state) {
            case STARTING:
                executeNodes();
                break;
            case STOPPING:
                settle();
                break;
        }
    }

    public final PipelineNode<?> findNodeById(int id)
    {
        Handlers.checkThread(handler);
        for (PipelineNode<?> node : nodes) {
            if (id == node.id) {
                return node;
            }
        }
        return null;
    }

    /**
     * Replaces any earlier error. A null node is recorded as id -1 with an empty name.
     */
    public void reportError(PipelineNode<?> node, Throwable error, int source)
    {
        Handlers.checkThread(handler);
        this.error = new MediaPipelineException(error);
        this.error.nodeId = null != node ? node.getId() : -1;
        this.error.nodeName = null != node ? node.getName() : "";
        this.error.source = source;
        Log.error(TAG, error, "Node(%d, %s) onError source=0x%x",
            this.error.nodeId,
            this.error.nodeName,
            source
        );

        if (null != client) {
            client.onError(this, this.error);
        }

        scheduler.report(0, this.error);
    }

    /**
     * The client hears only about STARTED, STOPPED and DEAD. start and stop assign state directly,
     * so they produce no log, dump or callback.
     */
    public final void setState(State state)
    {
        if (this.state != state) {
            Log.info(TAG, "state change: %s -> %s", this.state, state);
            this.state = state;

            dumpGraph();

            switch (this.state)
            {
                case STARTED:
                case STOPPED:
                case DEAD:
                    if (null != client) {
                        client.onStateTransition(this);
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    /**
     * Repeats passes until no node's transitionTo returns true, letting graphClient mutate between
     * passes. Example: two nodes both return true, mutate runs, the next pass returns false for
     * both, and the loop ends. A node failure is reported with source 257 and the pass continues;
     * a mutate failure (source 1) ends the loop. With no nodes, allNodesReady is true, so the
     * state becomes STARTED at once.
     */
    public final void executeNodes()
    {
        for ( ; ; ) {
            int nexecuting = 0;
            for (PipelineNode<?> node : nodes) {
                try {
                    if (node.transitionTo(MediaNode.State.EXECUTING)) {
                        ++nexecuting;
                    }
                }
                catch (Throwable e) {
                    reportError(node, e, 257);
                }
            }

            if (0 == nexecuting) {
                break;
            }

            try {
                graphClient.mutate(this, this);
            }
            catch (Throwable e) {
                reportError(null, e, 1);
                break;
            }
        }

        if (allNodesReady()) {
            setState(State.STARTED);
        }
    }

    /**
     * Because of &&, the LOADED pass runs only after the IDLE pass finds nothing still executing.
     * Otherwise the method returns, and a later node callback calls scheduleAdvance to retry.
     */
    public final void settle()
        throws Throwable
    {
        if (transitionNodesToIdle() &&
            transitionNodesToLoaded())
        {
            setState(State.STOPPED);

            if (closing) {
                recycleNodes();
            }
        }
    }

    /**
     * IDLE nodes are asked again for IDLE and nodes on the LOADED side are asked for LOADED;
     * neither case blocks settling. Executing or executing-transition nodes are asked for IDLE and
     * mark the pass unsettled. Other states only log a warning.
     */
    public final boolean transitionNodesToIdle()
        throws Throwable
    {
        boolean settled = true;

        for (PipelineNode<?> node : nodes) {
            MediaNode.State state = node.getState();

            switch (state) {
                case IDLE:
                    node.transitionTo(MediaNode.State.IDLE);
                    break;
                case EXECUTING:
                case IDLE_TO_EXECUTING:
                case EXECUTING_TO_IDLE:
                    node.transitionTo(MediaNode.State.IDLE);

                    settled = false;
                    break;
                case LOADED:
                case IDLE_TO_LOADED:
                case LOADED_TO_IDLE:
                    node.transitionTo(MediaNode.State.LOADED);
                    break;
                default:
                    Log.warn(TAG, "unexpected node state in EXECUTING_TO_IDLE: (%d, %s) %s",
                        node.getId(), node.getName(), state
                    );
            }
        }

        return settled;
    }

    /**
     * An IDLE node marks the pass unsettled even if its transition completes at once. STOPPED is
     * therefore reached only on a later advance, once every node already reads LOADED.
     */
    public final boolean transitionNodesToLoaded()
        throws Throwable
    {
        boolean settled = true;

        for (PipelineNode<?> node : nodes) {
            MediaNode.State state = node.getState();

            switch (state) {
                case IDLE_TO_LOADED:
                case LOADED_TO_IDLE:
                case IDLE:
                    node.transitionTo(MediaNode.State.LOADED);

                    settled = false;
                    break;
                case LOADED:
                    break;
                default:
                    Log.warn(TAG, "unexpected node state in IDLE_TO_LOADED: (%d, %s) %s",
                        node.getId(), node.getName(), state
                    );
            }
        }

        return settled;
    }

    /**
     * Released nodes remain in the list; only reset removes them.
     */
    public final void recycleNodes()
    {
        for (PipelineNode<?> node : nodes) {
            if (node.isReleasable()) {
                node.release();
            }
        }
    }

    /**
     * Returns true for an empty list.
     */
    public final boolean allNodesReady()
    {
        for (PipelineNode<?> node : nodes) {
            if (false == node.isReady()) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasError()
    {
        return null != this.error;
    }

    @Override
    public boolean isStopped()
    {
        return (State.STOPPED == state);
    }

    public void setClient(MediaPipelineClient client)
    {
        this.client = client;
    }

    public void setGraphClient(MediaGraphClient client)
    {
        this.graphClient = client;
    }

    @Override
    public int getNodeID(Supplier<?> node)
    {
        return ((PipelineNode<?>)node).getId();
    }

    @Override
    public int sendCommand(int nodeID, int target, int command, int argument1)
    {
        final PipelineNode<?> node = findNodeById(nodeID);
        if (null == node) {
            Log.debug(TAG, "node not found: %d", nodeID);
            return -3;
        }
        return node.sendCommand(target, command, argument1);
    }

    @Override
    public <N extends MediaNode> Supplier<N> findNode(int id)
    {
        return (Supplier<N>)findNodeById(id);
    }

    @Override
    public <N extends MediaNode> Supplier<N> addNode(int nodeId, String name, MediaNodeFactory<N> nodeFactory)
        throws Throwable
    {
        Handlers.checkThread(handler);
        final PipelineNode<N> node = new PipelineNodeImpl<N>(this, nodeId, name);
        final N mediaNode = nodeFactory.newMediaNode(node);
        node.setMediaNode(mediaNode);

        nodes.add(node);

        switch (state) {
            case STARTED:
                // trigger state transition to connect the new node
                setState(State.STARTING);
            default:
                break;
        }

        return node;
    }

    @Override
    public void connect(Supplier<?> outgoingNode, int outgoingPort, Supplier<?> incomingNode, int incomingPort)
    {
        final PipelineNodeImpl<?> node1 = (PipelineNodeImpl<?>)outgoingNode;
        final PipelineNodeImpl<?> node2 = (PipelineNodeImpl<?>)incomingNode;

        final ProducerPort port1 = node1.get().getSourcePort(outgoingPort);
        final ConsumerPort port2 = node2.get().getSinkPort(incomingPort);

        node1.get().setSourcePortLink(outgoingPort, port2);
        node2.get().setSinkPortLink(incomingPort, port1);

        final PipelineLink link = new PipelineLink(node1, outgoingPort, node2, incomingPort);
        node1.addLink(link);
        node2.addLink(link);
    }

    @Override
    public <N extends MediaNode> boolean isSourceConnected(Supplier<N> node, int port)
    {
        final PipelineNodeImpl<?> pipenode = (PipelineNodeImpl<?>)node;
        for (PipelineLink link : pipenode.links) {
            if (link.isSourceNode(pipenode) && port == link.sourcePort) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void start()
    {
        Handlers.checkThread(handler);

        state = State.STARTING;
        scheduleAdvance();
    }

    @Override
    public void stop()
    {
        Handlers.checkThread(handler);

        if (State.STOPPED == state) {
            return;
        }

        state = State.STOPPING;
        scheduleAdvance();
    }

    @Override
    public void close()
    {
        Handlers.checkThread(handler);

        closing = true;

        for (PipelineNode<?> node : nodes) {
            try {
                node.transitionTo(MediaNode.State.LOADED);
            }
            catch (Throwable ignored) {
            }
        }

        recycleNodes();
    }

    public Looper getLooper()
    {
        return this.handler.getLooper();
    }

    public Thread getLooperThread()
    {
        return handler.getLooper().getThread();
    }

    public void post(Runnable command, Object token)
    {
        Handlers.post(handler, command, token);
    }

    public void onNodeReady(PipelineNode<?> node)
    {
        Handlers.checkThread(handler);
        scheduleAdvance();
    }

    public void onNodeOutput(PipelineNode<?> node, int port)
    {
        Handlers.checkThread(handler);

        if (dispatching) {
            return;
        }
        scheduleAdvance();
    }

    public void onNodeStopped(PipelineNode<?> node, int state)
    {
        Handlers.checkThread(handler);
        scheduleAdvance();
    }

    public void onNodeComplete(PipelineNode<?> node, int code)
    {
        Handlers.checkThread(handler);

        if (null != client) {
            client.onNodeComplete(this, node, code);
        }
    }

    public void onNodeProgress(PipelineNode<?> node, float progress)
    {
        Handlers.checkThread(handler);

        if (null != client) {
            client.onNodeProgress(this, node, progress);
        }
    }

    /**
     * Runs immediately rather than posting. It skips when already dispatching or when STARTING
     * with a stored error, and any throwable is reported with source 0.
     */
    public final void scheduleAdvance()
    {
        if (dispatching
            || (State.STARTING == state && hasError()))
        {
            return;
        }

        dispatching = true;

        try {
            advanceState();
        }
        catch (Throwable e) {
            reportError(null, e, 0);
        }

        dispatching = false;
    }

    /**
     * Each link is printed once, from its source node, even though both endpoint nodes hold it.
     */
    public final void dumpGraph()
    {
        Log.trace(TAG, "MediaGraph:");

        for (PipelineNode<?> node : nodes) {
            for (PipelineLink link : node.links) {
                if (link.isSourceNode(node)) {
                    final PipelineNode<?> output = link.sinkNode;
                    Log.verbose(TAG, "  Node(%d, %s) Port %d -> Node(%d, %s) Port %d",
                        node.getId(),
                        node.getName(),
                        link.sourcePort,
                        output.getId(),
                        output.getName(),
                        link.sinkPort
                    );
                }
            }
        }
    }

    /**
     * All-or-nothing: if any node is not releasable, nothing is released and false is returned.
     * The pipeline state is not changed.
     */
    public boolean reset()
    {
        for (PipelineNode<?> node : nodes)
        {
            if (false == node.isReleasable()) {
                Log.warn(TAG, "Reset blocked: Node(%d, %s): state=%s", node.id, node.name, node.getState());
                return false;
            }
        }

        for (PipelineNode<?> node : nodes) {
            node.release();
        }
        nodes.clear();
        error = null;
        return true;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        final Object obj = msg.obj;
        if (obj instanceof Handler.Callback) {
            return ((Handler.Callback)obj).handleMessage(msg);
        }
        return false;
    }

    /**
     * Starts only the nodes that report a pending start.
     */
    public void startNodes()
    {
        Handlers.checkThread(handler);
        for (PipelineNode<?> node : nodes) {
            if (node.isStartPending()) {
                node.startNode();
            }
        }
    }
}
