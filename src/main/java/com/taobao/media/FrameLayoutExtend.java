/*
 * A FrameLayout that only forwards its constructors to the framework and overrides touch handling
 * so that neither it nor any child handles a touch.
 */
package com.taobao.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

// Intercepts every touch event so children never receive it; the event itself is not consumed here.
public class FrameLayoutExtend extends FrameLayout {

    public float startX;

    public float startY;


    public FrameLayoutExtend(Context context) {
        super(context);
    }

    public FrameLayoutExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // False even for ACTION_DOWN, so the framework sends none of the rest of that gesture
        // here.
        return false;
    }


}
