/*
 * Wraps a native codec context handle stored as a long, where 0 means closed. Each instance method
 * first calls ensureOpen and then forwards the handle to a static native method. The expected
 * order is: set the handle, optionally call setTimeBase, call open with a Dictionary of options,
 * then read properties or the buffer. close releases the handle once and finalize repeats close as
 * a fallback. The public static natives take a raw handle and skip the open check.
 */
package com.taobao.taopai.media.ff;

import android.media.Image;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public
class CodecContext
    implements Closeable, AutoCloseable
{
    /**
     * Key strings that fit the key argument of the Dictionary setters.
     */
    public static final String KEY_PIXEL_FORMAT = "pixel_format";
    public static final String KEY_GOP_SIZE = "g";
    public static final String KEY_TRELLIS = "trellis";
    public static final String KEY_B_FRAMES = "bf";
    public static final String KEY_THREADS = "threads";
    public static final String KEY_REFS = "refs";
    public static final String KEY_BUFSIZE = "bufsize";
    public static final String KEY_MAX_RATE = "maxrate";
    public static final String KEY_VIDEO_SIZE = "video_size";
    public static final String KEY_COLOR_RANGE = "color_range";
    public static final String KEY_COLOR_PRIMARIES = "color_primaries";
    public static final String KEY_COLORSPACE = "colorspace";
    public static final String KEY_TIME_BASE = "time_base";
    public static final String KEY_FLAGS = "flags";

    public static final String KEY_GLOBAL_HEADER = "global_header";

    public static final String VALUE_MPEG = "mpeg";
    public static final String VALUE_JPEG = "jpeg";

    public static final String COLOR_PRIMARIES_BT709 = "bt709";
    public static final String COLOR_PRIMARIES_BT470BG = "bt470bg";

    public static final String COLORSPACE_BT709 = "bt709";
    public static final String COLORSPACE_BT2020 = "bt2020";
    public static final String COLORSPACE_BT470BG = "bt470bg";

    /**
     * Property indexes passed to nGetI and nGetBuffer. PROP_NONE and PROP_PRIMARY share the value
     * 0.
     */
    public static final int PROP_PRIMARY = 0;
    public static final int PROP_SECONDARY = 1;
    public static final int PROP_TERTIARY = 2;
    public static final int PROP_QUATERNARY = 3;
    public static final int PROP_QUINARY = 4;
    public static final int PROP_NONE = 0;

    /**
     * No code in this class assigns a nonzero value here. The field must be set from outside
     * before any getter, open or setTimeBase call, or ensureOpen throws IllegalStateException.
     */
    public long nativeContext;

    public int getPrimary()
    {
        ensureOpen();
        return nGetI(nativeContext, PROP_PRIMARY);
    }

    public int getSecondary()
    {
        ensureOpen();
        return nGetI(nativeContext, PROP_SECONDARY);
    }

    public static native long nCreateEncoder(int mediaType, int format, String name);
    public static native int nEncodeImage(long context, Image image, long now);
    public static native int nEncodeVideo(long context, long frame);

    private static native int nOpen(long context, long dictionary);
    private static native void nDispose(long x);
    public static native int nGetI(long context, int x);
    public static native int nGetBuffer(long context, int x, ByteBuffer buffer);
    private static native void nSetTimeBase(long context, int num, int den);

    /**
     * Reads property index 2 as a byte count. If it is 0 the method returns null and allocates
     * nothing; otherwise it allocates a direct buffer of exactly that size in native byte order
     * and asks the native side to fill it via index 0.
     */
    public ByteBuffer getBuffer()
    {
        ensureOpen();

        int size = nGetI(nativeContext, PROP_TERTIARY);
        if (0 == size) {
            return null;
        }

        final ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        buffer.order(ByteOrder.nativeOrder());
        nGetBuffer(nativeContext, PROP_PRIMARY, buffer);
        return buffer;
    }

    /**
     * Zeroing the handle after disposal makes a second close, including the one from finalize, a
     * no-op.
     */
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

    public boolean isOpen()
    {
        return (0 != nativeContext);
    }

    public final void ensureOpen()
    {
        if (0 == nativeContext) {
            throw new IllegalStateException();
        }
    }

    /**
     * The dictionary's handle is read directly and is not checked, so only this context's open
     * state is enforced.
     */
    public int open(Dictionary dictionary)
    {
        ensureOpen();
        return nOpen(nativeContext, dictionary.nativeDictionary);
    }

    public void setTimeBase(int num, int den)
    {
        ensureOpen();
        nSetTimeBase(nativeContext, num, den);
    }
}
