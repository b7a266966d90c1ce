package com.taobao.android.libqueen.util;

/**
 * One render target of the beauty engine, as its native side hands it back for debugging.
 */
public class QueenRenderTargetBean {
}
