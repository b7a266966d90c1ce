// Stand-in for the canvas engine (outside code, a native 2D renderer): where its log lines go.
package com.taobao.android.fcanvas.integration.adapter;

public interface LoggingAdapter {
    void a(int level, String tag, String message, Throwable throwable);
}
