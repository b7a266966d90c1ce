/*
 * Holds a native I/O handle opened either from a ParcelFileDescriptor's raw fd or from a file
 * path. A 0 handle fails the constructor with OutOfMemoryError or IOException respectively.
 * takeOwnership passes the handle to a single owner, and close releases both the handle and any
 * descriptor.
 */
package com.taobao.taopai.media.ff;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;

public
class IOContext
    implements Closeable, AutoCloseable
{

    public final ParcelFileDescriptor descriptor;
    public long nativeContext;
    public Object owner;

    public IOContext(ParcelFileDescriptor descriptor, boolean readOnly)
        throws OutOfMemoryError
    {
        nativeContext = nInitializeFileDescriptor(descriptor.getFd(), readOnly);
        if (0 == nativeContext) {
            throw new OutOfMemoryError();
        }

        this.descriptor = descriptor;
    }

    public IOContext(String path, boolean readOnly)
        throws IOException
    {
        nativeContext = nInitializePath(path, readOnly);
        if (0 == nativeContext) {
            throw new IOException("failed to open " + path);
        }

        descriptor = null;
    }

    /**
     * Only one non-null owner is allowed; a second claim throws and names the first owner. Passing
     * null leaves the context unowned. The handle is returned even if it is 0 after close.
     */
    public long takeOwnership(Object x)
    {
        if (null != owner) {
            throw new IllegalStateException("already owned by " + owner);
        }
        owner = x;
        return nativeContext;
    }

    private static native long nInitializePath(String name, boolean readOnly);
    private static native long nInitializeFileDescriptor(int fileDescriptor, boolean readOnly);
    private static native void nClose(long x);

    /**
     * Frees the native handle regardless of any owner. The descriptor close runs on every call and
     * any IOException from it is dropped.
     */
    @Override
    public void close()
    {
        if (0 != nativeContext) {
            nClose(nativeContext);
            nativeContext = 0;
        }

        if (null != descriptor) {
            try {
                descriptor.close();
            }
            catch (IOException ignored) {
            }
        }
    }

    @Override
    public void finalize()
    {
        close();
    }
}
