/*
 * Drives a native joiner that writes to a path. Callers configure it with an options string,
 * append each input URL with its skip bounds and time offset, then call finish. configure, append
 * and finish each throw IllegalStateException on a zero handle and turn a negative native status
 * into an IOException whose message is that status number. close frees the handle once, and
 * finalize also runs it.
 */
package com.taobao.taopai.media;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

public class NativeMediaJoiner implements Closeable {

    public long handle;

    /**
     * A null path throws NullPointerException before any native call, and a zero handle from
     * native code throws an IOException with no message.
     */
    public NativeMediaJoiner(String path) throws IOException {
        Objects.requireNonNull(path);

        handle = nInitialize(path);
        if (0L == handle) {
            throw new IOException();
        }
    }

    private static native long nInitialize(String path);

    public void configure(String options) throws IOException {
        if (0L == handle) {
            throw new IllegalStateException();
        }
        Objects.requireNonNull(options);

        final int status = nConfigure(handle, options);
        if (status < 0) {
            throw new IOException(status + "");
        }
    }

    private static native int nConfigure(long handle, String options);

    /**
     * skipStart, skipEnd and timeDelta go to native code unchanged; a status of -5, for example,
     * surfaces as IOException("-5").
     */
    public void append(String url, long skipStart, long skipEnd, long timeDelta) throws IOException {
        if (0L == handle) {
            throw new IllegalStateException();
        }
        Objects.requireNonNull(url);

        final int status = nAppend(handle, url, skipStart, skipEnd, timeDelta);
        if (status < 0) {
            throw new IOException(status + "");
        }
    }

    private static native int nAppend(long handle, String url, long skipStart, long skipEnd, long timeDelta);

    public void finish() throws IOException {
        if (0L == handle) {
            throw new IllegalStateException();
        }

        final int status = nFinish(handle);
        if (status < 0) {
            throw new IOException(status + "");
        }
    }

    private static native int nFinish(long handle);

    @Override
    public void close() {
        // Zeroing the handle after nClose makes repeated close or finalize calls return here.
        if (0L == handle) {
            return;
        }
        nClose(this.handle);
        this.handle = 0L;
    }

    @Override
    public void finalize() {
        close();
    }

    private static native void nClose(long handle);
}
