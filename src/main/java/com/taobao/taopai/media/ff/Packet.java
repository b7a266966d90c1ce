/*
 * Wraps a native packet handle created in the constructor. The getters read integer or long
 * properties by index: stream index is int 0, size is int 1, dts is long 0, pts is long 1. setData
 * hands a ByteBuffer to the native packet and keeps a Java reference to it.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public
class Packet
    implements Closeable, AutoCloseable
{
    public static final int PROP_ZERO = 0;
    public static final int PROP_ONE = 1;
    public static final int PROP_TWO = 2;

    /**
     * Duplicate index values: PROP_ONE_ALT and PROP_ONE_ALT2 are both 1.
     */
    public static final int PROP_ZERO_ALT = 0;
    public static final int PROP_ONE_ALT = 1;
    public static final int PROP_ONE_ALT2 = 1;

    public long nativePacket;

    /**
     * Holds the buffer last passed to setData. getData returns it without an open check, so it
     * stays readable after close.
     */
    public ByteBuffer data;

    public Packet()
    {
        nativePacket = nInitialize();
    }

    private static native void nSetContent(long packet, ByteBuffer buffer);
    private static native long nInitialize();
    private static native void nClose(long packet);
    private static native long nGetJ(long packet, int x);
    private static native int nGetI(long packet, int x);

    public final void ensureOpen()
    {
        if (0 == nativePacket) {
            throw new IllegalStateException();
        }
    }

    public int getSize()
    {
        ensureOpen();
        return nGetI(nativePacket, PROP_ONE);
    }

    public int getStreamIndex()
    {
        ensureOpen();
        return nGetI(nativePacket, PROP_ZERO);
    }

    public long getDts()
    {
        ensureOpen();
        return nGetJ(nativePacket, PROP_ZERO);
    }

    public long getPts()
    {
        ensureOpen();
        return nGetJ(nativePacket, PROP_ONE);
    }

    public ByteBuffer getData()
    {
        return data;
    }

    /**
     * The Java reference is stored before the native call, so getData reflects the new buffer even
     * if the native call throws.
     */
    public void setData(ByteBuffer buffer)
    {
        ensureOpen();
        data = buffer;
        nSetContent(nativePacket, buffer);
    }

    @Override
    public void close()
    {
        if (0 != nativePacket) {
            nClose(nativePacket);
            nativePacket = 0;
        }
    }

    @Override
    public void finalize()
    {
        close();
    }
}
