/*
 * Packs drawing arguments into one direct byte buffer and hands it, with a native context handle,
 * to native drawing code. Callers get a buffer from allocateBuffer and fill its regions through
 * the static put methods. Each put method seeks to a fixed absolute offset first, so they can be
 * called in any order. The filled buffer then goes to drawImage. The handle comes from the
 * constructor and is cleared by close.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Draw2DContext implements Closeable {

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Set from nInitialize in the constructor and reset to 0 by close; drawImage and
     * setOutputLayout pass it to native code as is.
     */
    public long nativeHandle;

    /**
     * Writes four floats at bytes 16 to 31, after the four header floats.
     */
    public static void putRegion(ByteBuffer args, float b0, float b1, float b2, float b3) {
        ((Buffer) args).position(FLOATS_OFFSET);
        args.putFloat(b0);
        args.putFloat(b1);
        args.putFloat(b2);
        args.putFloat(b3);
    }

    /**
     * Writes three ints at bytes 32 to 43.
     */
    public static void putSizes(ByteBuffer args, int b0, int b1, int b2) {
        ((Buffer) args).position(INTS_OFFSET);
        args.putInt(b0);
        args.putInt(b1);
        args.putInt(b2);
    }

    /**
     * Seeks to ENTRY_HEADER_OFFSET + 68 × index, so index 0 starts at byte 44 and index 1 at byte
     * 112. One int plus 16 floats fills a 68-byte stride, so more than 16 bounds values run into
     * the next entry.
     */
    public static void putEntry(ByteBuffer args, int index, int textureId, float[] bounds) {
        ((Buffer) args).position(ENTRY_HEADER_OFFSET + ENTRY_STRIDE * index);
        args.putInt(textureId);
        for (float v : bounds) {
            args.putFloat(v);
        }
    }

    /**
     * Writes four floats at the start of the buffer, bytes 0 to 15.
     */
    public static void putHeader(ByteBuffer args, float type, float right, float crop, float mode) {
        ((Buffer) args).position(BASE_OFFSET);
        args.putFloat(type);
        args.putFloat(right);
        args.putFloat(crop);
        args.putFloat(mode);
    }

    public void drawImage(ByteBuffer args) {
        nDrawImage(nativeHandle, args);
    }

    public void setOutputLayout(int width, int height, int mode) {
        nSetOutputLayout(nativeHandle, width, height, mode);
    }

    /**
     * Direct memory lets native code address the bytes, and native byte order lays out each int
     * and float in the platform's own order.
     */
    public static ByteBuffer allocateBuffer() {
        final int byteLen = BUFFER_SIZE;
        ByteBuffer buffer = ByteBuffer.allocateDirect(byteLen);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    public Draw2DContext(@NonNull AssetManager assets) {
        // The annotation does not stop null at run time, so the check rejects it before the native
        // call.
        if (null == assets) {
            throw new NullPointerException();
        }
        nativeHandle = nInitialize(assets);
    }

    @Override
    public void close() {
        // Clearing the handle makes a second close do nothing.
        if (0 != nativeHandle) {
            nDispose(nativeHandle);
            nativeHandle = 0;
        }
    }

    private static native long nInitialize(AssetManager assets);

    private static native void nDispose(long handle);

    private static native void nSetOutputLayout(long handle, int width, int height, int mode);

    private static native void nDrawImage(long handle, ByteBuffer args);

    public static final int PARAMS_SIZE = 16;

    /**
     * One int plus sixteen floats, 4 bytes each.
     */
    public static final int ENTRY_STRIDE = 17 * 4;

    // float[4]
    public static final int BASE_OFFSET = 0;

    // float[4]
    public static final int FLOATS_OFFSET = BASE_OFFSET + PARAMS_SIZE;

    // int[3]
    public static final int INTS_OFFSET = FLOATS_OFFSET + 4 * 4;

    /**
     * Byte 36 is the second int of the int block (32 + 4); SECOND_INT_OFFSET names the same byte.
     */
    public static final int INT1_OFFSET = 36;

    public static final int SECOND_INT_OFFSET = 36;

    /**
     * Third int of the int block (32 + 8).
     */
    public static final int INT2_OFFSET = 40;

    // entries of ENTRY_STRIDE bytes each: an int followed by floats
    public static final int ENTRY_HEADER_OFFSET = INTS_OFFSET + 3 * 4;

    public static final int TAIL_OFFSET = 284;

    public static final int BUFFER_SIZE = 316;


}
