/*
 * Reads a bundled asset fully into memory and decodes it as UTF-8 text.
 */
package util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's bundled files.
 */
public class AssetUtils {
    public static String readString(AssetManager assets, String path) throws IOException {
        // try-with-resources closes the asset stream even when reading throws.
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the asset in 8 KB chunks until read stops returning bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
