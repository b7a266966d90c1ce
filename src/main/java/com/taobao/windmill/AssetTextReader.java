/*
 * Copies the asset stream into memory 4 KB at a time and decodes the whole byte array as UTF-8
 * only once, so a multi-byte character split across two reads still decodes correctly.
 */
package com.taobao.windmill;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text asset of the app as UTF-8.
 */
public class AssetTextReader {

    public static String readText(Context context, String name) throws IOException {
        // try-with-resources closes the asset stream even when a read or the decode throws.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
