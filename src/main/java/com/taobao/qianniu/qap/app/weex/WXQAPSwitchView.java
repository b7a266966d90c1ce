/*
 * SwitchCompat that also reports touches to the Weex gesture listener set through
 * registerGestureListener.
 */
package com.taobao.qianniu.qap.app.weex;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;

public class WXQAPSwitchView extends SwitchCompat implements WXGestureObservable {
    public WXGesture wxGesture;

    public WXQAPSwitchView(Context context) {
        super(context);
    }

    @Override
    public WXGesture getGestureListener() {
        return wxGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The switch always handles the touch first; the event counts as handled if either the
        // switch or the gesture listener handles it.
        boolean result = super.onTouchEvent(event);

        if (wxGesture != null) {
            result |= wxGesture.onTouch(this, event);
        }
        return result;
    }

    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        this.wxGesture = wxGesture;
    }
}
