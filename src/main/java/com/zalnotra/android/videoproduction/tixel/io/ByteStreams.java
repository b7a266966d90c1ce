/*
 * Copies an input stream into an output stream in 8 KB chunks and returns the byte count; neither
 * stream is closed here.
 */
package com.zalnotra.android.videoproduction.tixel.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams.
 */
public class ByteStreams {
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        // The loop ends when read returns -1 at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
