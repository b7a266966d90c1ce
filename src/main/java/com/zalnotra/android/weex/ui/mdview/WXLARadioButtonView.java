/*
 * A radio button for Weex that, besides its own selection behaviour, forwards every touch event to
 * a registered Weex gesture listener. The event counts as consumed if either the base view or the
 * gesture listener consumed it. Both constructors set vertical centering.
 */
package com.zalnotra.android.weex.ui.mdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.zalnotra.core.view.FontRadioButton;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;

public class WXLARadioButtonView extends FontRadioButton implements WXGestureObservable {
    /**
     * Set by registerGestureListener and null until then, in which case touches reach only the
     * base view.
     */
    private WXGesture wxGesture;

    public WXLARadioButtonView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);//使得radioButton里的圆圈可以居中显示
    }

    public WXLARadioButtonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER_VERTICAL);//使得radioButton里的圆圈可以居中显示
    }

    @Override
    public WXGesture getGestureListener() {
        return wxGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base view handles the event first, so selection still happens when the gesture
        // listener also consumes it; the non-short-circuit |= calls the listener even when the
        // base returned true.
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
