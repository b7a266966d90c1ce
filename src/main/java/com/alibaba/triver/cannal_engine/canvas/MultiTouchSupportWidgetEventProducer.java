/*
 * Turns Android multi-pointer motion events on a bound view into page touch events and hands them
 * to a WebEventHandler. bindTouchEvent installs a listener that passes each event to dispatch.
 * dispatch picks the event type, builds the touches and changedTouches lists from per-pointer
 * snapshots made by touch(), and forwards them with the event time. The density is read once, in
 * the constructor, so coordinates follow the display metrics at that moment.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns every finger on a view into the page's touch events: onTouchStart, onTouchMove,
 * onTouchEnd and onTouchCancel, with the fingers still down ("touches") and the ones that changed
 * ("changedTouches"), each {identifier, x, y, clientX, clientY} in the page's units (dp). The view
 * keeps the whole gesture; when it consumes touches its parents may not take them over.
 */
public class MultiTouchSupportWidgetEventProducer implements IWidgetEventProducer {
    /**
     * Pixels per dp; each raw pointer coordinate is divided by it.
     */
    private final float density;
    private final WebEventHandler handler;

    public MultiTouchSupportWidgetEventProducer(Context context, WebEventHandler handler) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.handler = handler;
    }

    @Override
    public void bindTouchEvent(View view, final boolean consume) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asked again on every event, so that parents keep out of the gesture while this
                // view handles it.
                if (consume && v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                dispatch(event);
                // Returning true, even when consume is false, keeps the rest of the gesture coming
                // to this view.
                return true;
            }
        });
    }

    @Override
    public void unbindTouchEvent(View view) {
        if (view != null) {
            view.setOnTouchListener(null);
        }
    }

    private void dispatch(MotionEvent event) {
        String type;
        // A value of -1 means every pointer counts as changed (move, cancel); otherwise it holds
        // the index of the pointer that went down or up.
        int changed = -1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                type = "onTouchStart";
                changed = event.getActionIndex();
                break;
            case MotionEvent.ACTION_MOVE:
                type = "onTouchMove";
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                type = "onTouchEnd";
                changed = event.getActionIndex();
                break;
            case MotionEvent.ACTION_CANCEL:
                type = "onTouchCancel";
                break;
            // Other actions, such as hover, send no page event.
            default:
                return;
        }
        boolean lifted = "onTouchEnd".equals(type);
        ArrayList<Map<String, Object>> touches = new ArrayList<>();
        ArrayList<Map<String, Object>> changedTouches = new ArrayList<>();
        for (int i = 0; i < event.getPointerCount(); i++) {
            Map<String, Object> touch = touch(event, i);
            // For example, when a second finger goes down there are 2 pointers and the action
            // index is 1, so changedTouches holds only index 1 while touches holds both.
            if (changed < 0 || i == changed) {
                changedTouches.add(touch);
            }
            // The lifted pointer is still in the event but is left out of touches; on cancel,
            // touches stays empty. For example, when the last finger goes up, touches is empty and
            // changedTouches holds that finger.
            if (!(lifted && i == changed) && !"onTouchCancel".equals(type)) {
                touches.add(touch);
            }
        }
        JSONObject params = new JSONObject();
        params.put("touches", touches);
        params.put("changedTouches", changedTouches);
        params.put("timeStamp", event.getEventTime());
        handler.dispatchWebEvent(type, event, params);
    }

    private Map<String, Object> touch(MotionEvent event, int index) {
        Map<String, Object> touch = new HashMap<>();
        // For example, 300 px at density 3.0 gives 100 dp; x and clientX get the same value.
        float x = event.getX(index) / density;
        float y = event.getY(index) / density;
        touch.put("identifier", event.getPointerId(index));
        touch.put("x", x);
        touch.put("y", y);
        touch.put("clientX", x);
        touch.put("clientY", y);
        return touch;
    }
}
