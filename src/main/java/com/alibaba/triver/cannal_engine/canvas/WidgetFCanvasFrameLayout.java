package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.android.fcanvas.integration.FCanvasInstance;

/**
 * The host view of a widget's canvas; it holds the canvas instance shown in it.
 */
public class WidgetFCanvasFrameLayout extends FrameLayout {
    /**
     * Null until set.
     */
    private FCanvasInstance canvasInstance;

    public WidgetFCanvasFrameLayout(Context context) {
        super(context);
    }

    /**
     * Stores the canvas instance shown in this view; a later call replaces it.
     */
    public void setFCanvasInstance(FCanvasInstance instance) {
        canvasInstance = instance;
    }
}
