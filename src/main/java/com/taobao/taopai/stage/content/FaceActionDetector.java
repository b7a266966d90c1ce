/*
 * Wraps a native face-state tracker held by a long handle. The constructor allocates it, update
 * passes a skeleton frame's buffer and face count in, and getFaceState then reads a per-face int
 * whose bits isBitSet can test. Once close zeroes the handle, update and getFaceState throw
 * IllegalStateException, and a second close does nothing.
 */
package com.taobao.taopai.stage.content;

import java.io.Closeable;
import java.nio.ByteBuffer;

import skeleton.SkeletonFrame;

public class FaceActionDetector implements Closeable, AutoCloseable {
    public long nativeHandle;

    public FaceActionDetector() {
        this.nativeHandle = nInitialize();
    }

    private static native long nInitialize();

    private static native int nClose(long handle);

    private static native int nGetFaceState(long handle, int faceIndex);

    private static native void nUpdate(long handle, ByteBuffer skeletons, int faceCount);

    /**
     * Example: flags 5 (binary 101) with index 2 masks 4 and gives true, while index 1 masks 0 and
     * gives false.
     */
    public static boolean isBitSet(int flags, int index) {
        return (flags & (1 << index)) > 0;
    }

    public int getFaceState(int faceIndex) {
        ensureOpen();
        return nGetFaceState(nativeHandle, faceIndex);
    }

    public final void ensureOpen() {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void close() {
        if (0 != nativeHandle) {
            nClose(nativeHandle);
            nativeHandle = 0;
        }
    }

    public void update(SkeletonFrame skeletonFrame) {
        ensureOpen();
        nUpdate(nativeHandle, skeletonFrame.getBuffer(), skeletonFrame.getCount());
    }
}
