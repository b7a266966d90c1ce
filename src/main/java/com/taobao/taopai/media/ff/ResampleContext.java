/*
 * Wraps a native audio resampling handle created in the constructor. configure sets channel
 * layout, sample format and rate, taking output parameters first and input parameters second.
 * getOutSampleCount and getDelay answer sizing questions, and convert moves samples between the
 * caller's buffers. Every method checks the handle is open and returns the native result
 * unchanged.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public final
class ResampleContext
    implements Closeable, AutoCloseable
{
    public long nativeContext;

    public ResampleContext()
    {
        nativeContext = nInitialize();
    }

    @Override
    public void close()
    {
        if (0 != nativeContext) {
            nDispose(nativeContext);
            nativeContext = 0;
        }
    }

    @Override
    public void finalize()
    {
        close();
    }

    private static native long nInitialize();
    private static native void nDispose(long context);
    private static native int nConvert(long context, ByteBuffer output, int capacity, ByteBuffer input, int inputSize);
    private static native long nGetDelay(long context, long rate);
    private static native int nConfigure(long context,
        long outChannelLayout, int outSampleFormat, int outSampleRate,
        long inChannelLayout, int inSampleFormat, int inSampleRate);
    private static native int nGetOutSampleCount(long context, int inSamples);

    public final void ensureOpen()
    {
        if (0 == nativeContext) {
            throw new IllegalStateException();
        }
    }

    /**
     * capacity and inputSize are passed through separately from the buffers, so the buffers' own
     * positions and limits are not used here.
     */
    public int convert(ByteBuffer output, int capacity, ByteBuffer input, int inputSize)
    {
        ensureOpen();
        return nConvert(nativeContext, output, capacity, input, inputSize);
    }

    /**
     * Argument order is output layout, format, rate, followed by input layout, format, rate;
     * swapping the two groups still compiles.
     */
    public int configure(
        long outChannelLayout, int outSampleFormat, int outSampleRate,
        long inChannelLayout, int inSampleFormat, int inSampleRate)
    {
        ensureOpen();
        return nConfigure(nativeContext,
            outChannelLayout, outSampleFormat, outSampleRate,
            inChannelLayout, inSampleFormat, inSampleRate);
    }

    public int getOutSampleCount(int inSamples)
    {
        ensureOpen();
        return nGetOutSampleCount(nativeContext, inSamples);
    }

    public long getDelay(long base)
    {
        ensureOpen();
        return nGetDelay(nativeContext, base);
    }
}
