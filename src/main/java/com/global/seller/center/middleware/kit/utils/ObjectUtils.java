/*
 * Writes an object by Java serialization to a file named after the key inside the context's files
 * directory.
 */
package com.global.seller.center.middleware.kit.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object in an app-private file under a key.
 */
public class ObjectUtils {

    /**
     * Overwrites any earlier file under the key; any exception, such as a non-serializable object
     * or an I/O failure, gives false instead of propagating.
     */
    public static boolean saveObject(Context context, String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static File file(Context context, String key) {
        return new File(context.getFilesDir(), key);
    }
}
