// Stand-in for the maker's JS page engine (outside code): turns touches on a component's view into JS touch events.
package com.taobao.weex.ui.view.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXGesture implements View.OnTouchListener {
    private final WXComponent mComponent;

    public WXGesture(WXComponent component, Context context) {
        mComponent = component;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = "touchstart";
                break;
            case MotionEvent.ACTION_MOVE:
                type = "touchmove";
                break;
            case MotionEvent.ACTION_UP:
                type = "touchend";
                break;
            case MotionEvent.ACTION_CANCEL:
                type = "touchcancel";
                break;
            default:
                return false;
        }
        if (!mComponent.containsEvent(type)) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        // Unlike Weex, this stub sends raw view pixels under flat keys; Weex sends a
        // changedTouches list with positions in viewport units.
        params.put("pageX", event.getX());
        params.put("pageY", event.getY());
        mComponent.fireEvent(type, params);
        return true;
    }
}
