package com.taobao.taopai.opengl;

import android.opengl.EGL14;

/**
 * An EGL call failed; the message carries EGL's error code.
 */
public class EGLException extends RuntimeException {
    public EGLException() {
        // Create this right after the failing EGL call, since eglGetError reports the most recent
        // call's error.
        super("EGL error 0x" + Integer.toHexString(EGL14.eglGetError()));
    }
}
