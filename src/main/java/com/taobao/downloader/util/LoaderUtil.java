/*
 * Small helpers: closing a resource while ignoring its failure, and calling a static method by
 * reflection.
 */
package com.taobao.downloader.util;

import java.io.Closeable;
import java.lang.reflect.Method;

public class LoaderUtil {

    /**
     * A null closeable is skipped and any exception from close is swallowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Calls a static method found by name; a missing class or method gives null. */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            // Takes the first declared method with that name and parameter count, private ones
            // included; parameter types aren't checked, and a void method or an error thrown by
            // the call also gives null.
            for (Method m : cls.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == (args == null ? 0 : args.length)) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
        } catch (Throwable e) {
            DLog.d("LoaderUtil", "invokeStaticMethod", null, "class", className, "error", e.toString());
        }
        return null;
    }
}
