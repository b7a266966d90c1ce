package com.zalnotra.android.videoproduction.tixel.io;

/**
 * A failure that carries its error code (e.g. a download's).
 */
public class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
