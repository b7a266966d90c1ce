// Stand-in for the canvas engine (outside code): told when a canvas fails.
package com.taobao.android.fcanvas.integration.adapter;

public interface OnCanvasErrorListener {
    void a(String tag, String message);
}
