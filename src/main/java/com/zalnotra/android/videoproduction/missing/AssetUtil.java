/*
 * Reads an asset file fully, as bytes or as a string, opening it through the AssetManager and
 * closing the stream in a finally block even when reading throws.
 */
package com.zalnotra.android.videoproduction.missing;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import bb0.a_2;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    @NonNull
    public static byte[] getByteArray(AssetManager manager, String path) throws IOException {
        // If open throws, the IOException propagates before any stream exists, so nothing needs
        // closing.
        InputStream is = manager.open(path);
        try {
            return a_2.c(is);
        } finally {
            is.close();
        }
    }

    @NonNull
    public static String getString(AssetManager manager, @NonNull String filename) throws IOException {
        InputStream is = manager.open(filename);
        try {
            return a_2.e(is);
        } finally {
            is.close();
        }
    }
}
