package com.alibaba.triver.cannal_engine.engine;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;

/**
 * The root view of a rendered widget (of an app), holding the page engine's render container.
 */
public class WidgetRootView extends FrameLayout {

    /**
     * Only the context is passed on to the frame layout.
     */
    public WidgetRootView(Context context, App app) {
        super(context);
    }
}
