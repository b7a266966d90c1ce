/*
 * Thin static wrappers over native debug calls that fetch rendered image bytes, render target
 * descriptions and a texture value from the native object whose handle is passed as renderJson.
 */
package com.taobao.android.libqueen.util;

public class QueenDebugUtil {
    public static byte[] getAirImage(long renderJson) {
        return nGetAirImage(renderJson);
    }

    public static QueenRenderTargetBean getAirImageBean(long renderJson) {
        return (QueenRenderTargetBean) nGetAirImageBean(renderJson);
    }

    public static QueenRenderTargetBean[] getAllRenderTarget(long renderJson) {
        // The cast succeeds only if native code built an array whose component type is
        // QueenRenderTargetBean; a plain Object[] throws ClassCastException.
        QueenRenderTargetBean [] qbeans = (QueenRenderTargetBean[]) nGetAllRenderTarget(renderJson);
        return qbeans;
    }

    public static int getTextureAfterTransformMatrix(long renderJson) {
        return nGetTextureAfterTransformMatrix(renderJson);
    }

    private static native int nGetTextureAfterTransformMatrix(long renderJson);
    private native static byte[] nGetAirImage(long nativeHandle);
    private native static Object nGetAirImageBean(long nativeHandle);
    private native static Object[] nGetAllRenderTarget(long nativeHandle);
}
