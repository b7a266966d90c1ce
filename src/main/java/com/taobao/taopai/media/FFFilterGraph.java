/*
 * Java owner of a native filter graph handle, used here to move audio through source and sink
 * nodes. The constructor creates the handle and close frees it once and zeroes it; finalize calls
 * close. Every public operation except the property shortcuts first calls ensureOpen, which throws
 * IllegalStateException after close, then passes the handle to one native call. Integer results
 * come straight from native code, and their meaning is set there.
 */
package com.taobao.taopai.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class FFFilterGraph
    implements AutoCloseable, Closeable {
    /**
     * Kind codes that make the shared native lookups address source nodes or sink nodes.
     */
    public static final int NODE_KIND_SOURCE = 1;
    public static final int NODE_KIND_SINK = 2;

    /**
     * Property keys passed unchanged to the native getters; the shortcut getters below pair each
     * key with a fixed int or long read.
     */
    public static final int PROP_KIND_1 = 1;
    public static final int PROP_KIND_2 = 2;
    public static final int PROP_KIND_3 = 3;
    public static final int PROP_KIND_4 = 4;
    public static final int PROP_KIND_5 = 5;

    /**
     * Zero after close; ensureOpen checks it.
     */
    public long nativeGraph;

    public FFFilterGraph() {
        this.nativeGraph = nInitialize();
    }

    @Override
    public void finalize() {
        // Since close returns early on a zero handle, finalizing an already closed graph does
        // nothing.
        this.close();
    }

    public final void ensureOpen() {
        if (0 == this.nativeGraph) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void close() {
        if (0 != this.nativeGraph) {
            nClose(this.nativeGraph);
            this.nativeGraph = 0;
        }
    }

    public int configure() {
        this.ensureOpen();

        return nConfigure(this.nativeGraph);
    }

    public int parse(String filters) {
        this.ensureOpen();

        return FFFilterGraph.nParse(this.nativeGraph, filters);
    }

    public int findSourceNode(String name) {
        this.ensureOpen();

        return FFFilterGraph.nFindNodeByName(this.nativeGraph, NODE_KIND_SOURCE, name);
    }

    public int findSinkNode(String name) {
        this.ensureOpen();

        return FFFilterGraph.nFindNodeByName(this.nativeGraph, NODE_KIND_SINK, name);
    }

    public int getSourceNodeCount() {
        this.ensureOpen();

        return FFFilterGraph.nGetNodeCount(this.nativeGraph, NODE_KIND_SOURCE);
    }

    public int getSinkNodeCount() {
        this.ensureOpen();

        return FFFilterGraph.nGetNodeCount(this.nativeGraph, NODE_KIND_SINK);
    }

    /**
     * The index counts among source nodes only; sinks are counted separately.
     */
    public final int getSourceIntProperty(int index, int key) {
        this.ensureOpen();

        return FFFilterGraph.nGetNodePropertyI(this.nativeGraph, NODE_KIND_SOURCE, index, key);
    }

    public final long getSourceLongProperty(int index, int key) {
        this.ensureOpen();

        return FFFilterGraph.nGetNodePropertyJ(this.nativeGraph, NODE_KIND_SOURCE, index, key);
    }

    public final int getSinkIntProperty(int index, int key) {
        this.ensureOpen();

        return FFFilterGraph.nGetNodePropertyI(this.nativeGraph, NODE_KIND_SINK, index, key);
    }

    public int getSourceRequestCount(int index) {
        this.ensureOpen();

        return FFFilterGraph.nGetBufferSourceRequestCount(this.nativeGraph, index);
    }

    /**
     * Only the bytes between the buffer's position and limit are passed, along with the timestamp
     * unchanged.
     */
    public int writeAudio(int sourceNode, ByteBuffer buffer, long timestamp) {
        this.ensureOpen();

        return FFFilterGraph.nWriteAudio(this.nativeGraph, sourceNode,
                buffer, buffer.position(), buffer.remaining(), timestamp);
    }

    public int writeEndOfStream(int sourceNode) {
        this.ensureOpen();

        return FFFilterGraph.nWriteEndOfStream(this.nativeGraph, sourceNode);
    }

    /**
     * The free space between the buffer's position and limit is offered to the native read.
     */
    public int readAudio(int sinkNode, @NonNull ByteBuffer buffer) {
        this.ensureOpen();

        return FFFilterGraph.nReadAudio(this.nativeGraph, sinkNode,
                buffer, buffer.position(), buffer.remaining());
    }

    public int setSinkFrameSize(int sinkNode, int sampleCount) {
        this.ensureOpen();

        return FFFilterGraph.nSetBufferSinkFrameSize(this.nativeGraph, sinkNode, sampleCount);
    }

    /**
     * Set the acceptable values for the sink's format.
     * Only the first element of each array is passed on; a null or
     * empty array selects the default value.
     */
    public int setAudioBufferSink(int sinkNode,
                                  @Nullable int[] channelCounts,
                                  @Nullable int[] sampleFormats,
                                  @Nullable long[] channelLayouts,
                                  @Nullable int[] samplingRates) {
        this.ensureOpen();

        // Each value is the array's first element or a default. For example, channelCounts {2, 1}
        // passes 2, while null passes 0; the sample format defaults to -1, and the layout and rate
        // default to 0.
        final int channelCount = (null != channelCounts && 0 < channelCounts.length) ? channelCounts[0] : 0;
        final int sampleFormat = (null != sampleFormats && 0 < sampleFormats.length) ? sampleFormats[0] : -1;
        final long channelLayout = (null != channelLayouts && 0 < channelLayouts.length) ? channelLayouts[0] : 0;
        final int samplingRate = (null != samplingRates && 0 < samplingRates.length) ? samplingRates[0] : 0;

        return FFFilterGraph.nSetAudioBufferSink(this.nativeGraph,
                sinkNode,
                channelCount,
                sampleFormat,
                channelLayout,
                samplingRate);
    }

    public int getSinkBufferSize(int sinkNode) {
        this.ensureOpen();

        return FFFilterGraph.nGetBufferSinkBufferSize(this.nativeGraph, sinkNode);
    }

    public long getSinkTimestamp(int sinkNode) {
        this.ensureOpen();

        return FFFilterGraph.nGetBufferSinkTimestamp(this.nativeGraph, sinkNode);
    }

    /**
     * These shortcuts skip ensureOpen themselves because the property getters they call perform
     * it.
     */
    public int getSourceIntProp1(int index) {
        return this.getSourceIntProperty(index, PROP_KIND_1);
    }

    public int getSourceIntProp2(int index) {
        return this.getSourceIntProperty(index, PROP_KIND_2);
    }

    public int getSourceIntProp3(int index) {
        return this.getSourceIntProperty(index, PROP_KIND_3);
    }

    public long getSourceLongProp4(int index) {
        return this.getSourceLongProperty(index, PROP_KIND_4);
    }

    public int getSourceIntProp5(int index) {
        return this.getSourceIntProperty(index, PROP_KIND_5);
    }

    public int getSinkIntProp1(int index) {
        return this.getSinkIntProperty(index, PROP_KIND_1);
    }

    private static native long nInitialize();

    private static native void nClose(long handle);

    private static native int nConfigure(long handle);

    private static native int nParse(long handle, String filters);

    private static native int nFindNodeByName(long handle, int kind, String name);

    private static native int nGetNodeCount(long handle, int kind);

    private static native int nGetNodePropertyI(long handle, int kind, int index, int key);

    private static native long nGetNodePropertyJ(long handle, int kind, int index, int key);

    private static native int nGetBufferSourceRequestCount(long handle, int sourceIndex);

    private static native int nWriteAudio(long handle, int sourceIndex,
                                          ByteBuffer buffer, int offset, int length, long presentationTime);

    private static native int nWriteEndOfStream(long handle, int sourceIndex);

    private static native int nReadAudio(long handle, int sinkIndex,
                                         ByteBuffer buffer, int offset, int length);

    private static native int nSetBufferSinkFrameSize(long handle, int index, int value);

    private static native int nSetAudioBufferSink(long handle, int index,
                                                  int channelCount, int sampleFormat, long channelLayout, int samplingRate);

    private static native int nGetBufferSinkBufferSize(long handle, int index);

    private static native long nGetBufferSinkTimestamp(long handle, int index);
}
