package com.taobao.android.libqueen.exception;

/**
 * The beauty engine could not be created; the cause is the native library's load error when it
 * could not be loaded.
 */
public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString, as Exception(Throwable) makes it.
     */
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
