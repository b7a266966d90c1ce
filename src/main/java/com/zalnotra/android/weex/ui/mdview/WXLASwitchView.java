/*
 * A switch for Weex that forwards every touch event to a registered Weex gesture listener in
 * addition to its own toggling. The event counts as consumed if either the base view or the
 * listener consumed it. Both constructors turn off the switch text and center content vertically.
 */
package com.zalnotra.android.weex.ui.mdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.zalnotra.core.view.FontSwitchCompat;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;

public class WXLASwitchView extends FontSwitchCompat implements WXGestureObservable {
    /**
     * Set by registerGestureListener and null until then, so touches reach only the base switch.
     */
    private WXGesture wxGesture;

    public WXLASwitchView(Context context) {
        super(context);
        setShowText(false);
        setGravity(Gravity.CENTER_VERTICAL);//使得Switch里的圆圈可以居中显示
    }

    public WXLASwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowText(false);
        setGravity(Gravity.CENTER_VERTICAL);//使得Switch里的圆圈可以居中显示
    }

    @Override
    public WXGesture getGestureListener() {
        return wxGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base view handles the event first, so toggling still happens; the non-short-circuit
        // |= then calls the listener regardless of the base result.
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
