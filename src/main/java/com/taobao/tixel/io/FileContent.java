/*
 * Reads a long for a CSV path and frame time through native code; a null path throws
 * NullPointerException before the native call.
 */
package com.taobao.tixel.io;

import androidx.annotation.NonNull;

public class FileContent {

    public static long readLong(@NonNull String csvPath, long frameTimeNanos) {
        if (csvPath == null) {
            throw null;
        }
        return nReadLong(csvPath, frameTimeNanos);
    }

    private static native long nReadLong(String csvPath, long frameTimeNanos);

}
