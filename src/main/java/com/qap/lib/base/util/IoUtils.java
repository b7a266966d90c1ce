/*
 * Closes a Closeable, doing nothing for null and swallowing any exception that close throws;
 * closeQuietly and close behave the same.
 */
package com.qap.lib.base.util;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
