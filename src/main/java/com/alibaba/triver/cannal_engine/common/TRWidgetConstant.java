/*
 * Holds the two end states a widget reports to its StateListener, and the fixed errors (each a
 * code and a message) for the cases where a widget render cannot start or load.
 */
package com.alibaba.triver.cannal_engine.common;

import widgeterror.WidgetError;

/**
 * The states of a widget and the errors its render reports.
 */
public class TRWidgetConstant {
    /**
     * There are only end states; no value marks a render still in progress.
     */
    public enum WidgetState {
        SUCCESS, FAILED
    }

    public static final WidgetError ERROR_NO_CONTAINER_VIEW = new WidgetError("WIDGET_NO_CONTAINER_VIEW", "The widget has no view to be shown in");
    public static final WidgetError ERROR_NO_ACTIVITY = new WidgetError("WIDGET_NO_ACTIVITY", "The widget has no screen to be shown on");
    public static final WidgetError WEEX_NOT_INITIALIZED = new WidgetError("WIDGET_WEEX_NOT_INITIALIZED", "The page engine is not ready");
    public static final WidgetError JS_ENGINE_INIT_FAILED = new WidgetError("WIDGET_JS_ENGINE_INIT_FAILED", "The script engine could not start");
    public static final WidgetError APPX_RESOURCE_MISSING = new WidgetError("WIDGET_APPX_RESOURCE_MISSING", "The widget framework could not be loaded");
    public static final WidgetError PAGE_JS_EMPTY = new WidgetError("WIDGET_PAGE_JS_EMPTY", "The widget's page could not be loaded");
}
