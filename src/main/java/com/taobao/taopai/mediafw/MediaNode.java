package com.taobao.taopai.mediafw;

/**
 * One step of a media pipeline (a demuxer, a codec, a queue, a muxer...). The pipeline moves it
 * LOADED -> IDLE (realize: resources taken) -> EXECUTING (start: data flows) and back (stop,
 * unrealize), then closes it. Its ports are linked to other nodes' ports by the graph.
 */
public interface MediaNode {

    /**
     * A *_TO_* state marks a step underway, e.g. LOADED_TO_IDLE while realize runs.
     */
    enum State {
        LOADED,
        LOADED_TO_IDLE,
        IDLE,
        IDLE_TO_EXECUTING,
        EXECUTING,
        EXECUTING_TO_IDLE,
        IDLE_TO_LOADED
    }

    /** Takes what the node needs to run; 0 when done. */
    int realize() throws Throwable;

    /** Lets data flow; 0 when started, more than 0 when the node waits to be started again. */
    int start() throws Throwable;

    /**
     * Undoes start: data stops flowing, but resources stay until unrealize.
     */
    int stop() throws Throwable;

    /**
     * Gives back what realize took, leaving the node in LOADED.
     */
    int unrealize() throws Throwable;

    /**
     * The last call. The node is not used afterwards.
     */
    void close();

    /** The output port of the given index, or null when there is none. */
    ProducerPort getSourcePort(int index);

    /** The input port of the given index, or null when there is none. */
    ConsumerPort getSinkPort(int index);

    /** Where the output port of the given index delivers. */
    void setSourcePortLink(int index, ConsumerPort link);

    /** What feeds the input port of the given index. */
    void setSinkPortLink(int index, ProducerPort link);
}
