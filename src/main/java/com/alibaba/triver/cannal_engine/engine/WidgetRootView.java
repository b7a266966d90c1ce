package com.alibaba.triver.cannal_engine.engine;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;

/**
 * The root view of a rendered widget, holding the page engine's render container.
 */
public class WidgetRootView extends FrameLayout {
    private final App app;

    public WidgetRootView(Context context, App app) {
        super(context);
        this.app = app;
    }

    public App getApp() {
        return app;
    }
}
