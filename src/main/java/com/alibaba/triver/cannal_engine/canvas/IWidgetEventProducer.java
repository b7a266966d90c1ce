package com.alibaba.triver.cannal_engine.canvas;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * Turns the touches on a view into the page's touch events.
 */
public interface IWidgetEventProducer {

    /** Gets each page touch event: its handler name ("onTouchStart", ...), the touch and its params. */
    interface WebEventHandler {
        void dispatchWebEvent(String eventType, MotionEvent motionEvent, JSONObject extraParams);
    }

    /**
     * With consume set, the view keeps its touches from its parents.
     */
    void bindTouchEvent(View view, boolean consume);

    /**
     * Removes the view's touch listener; the view then gets no page touch events.
     */
    void unbindTouchEvent(View view);
}
