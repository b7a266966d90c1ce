/*
 * Wraps a web-rendered embedded widget and filters the touch stream so that horizontal drags reach
 * its children, reporting touch-downs and taps to a WebEmbedTouchEventHandler. The down point is
 * stored, and the first move of each gesture fixes its direction from the offset to that point.
 * Vertical gestures stop being forwarded. Taps are recognised on up by a small distance threshold.
 */
package com.alibaba.triver.cannal_engine.view.utils.webembed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import webembedtouch.WebEmbedTouchEventHandler;

import com.alibaba.ariver.app.api.App;

public class WebWidgetNestedRenderContainer extends FrameLayout {
    private float startX;
    private float startY;
    private boolean hasScrollHorizontally = false;
    /**
     * Set once a horizontal move has been forwarded to the children; on up, a horizontal gesture
     * forwards the event only if this is set.
     */
    private boolean innerScrollHorizontally = false;
    /**
     * Reset on each down; the first move after it decides hasScrollHorizontally, which then holds
     * for the rest of the gesture.
     */
    private boolean touchMoveDispatched = false;

    private WebEmbedTouchEventHandler mWebEmbedWidgetTouchEventFactory;

    public WebWidgetNestedRenderContainer(@NonNull Context context, String appId) {
        super(context);
        mWebEmbedWidgetTouchEventFactory = new WebEmbedTouchEventHandler();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float moveX;
        float moveY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                touchMoveDispatched = false;
                hasScrollHorizontally = false;
                innerScrollHorizontally = false;
                super.dispatchTouchEvent(event);
                if (null != mWebEmbedWidgetTouchEventFactory) {
                    mWebEmbedWidgetTouchEventFactory.onTouchDown(startX, startY);
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                float dx = moveX - startX;
                float dy = moveY - startY;
                // Example: down at (50,50) and first move at (70,58) give |20| > |8|, so the
                // gesture is horizontal; later moves do not reconsider it.
                if (!touchMoveDispatched) {
                    touchMoveDispatched = true;
                    if (Math.abs(dx) > Math.abs(dy)) {
                        hasScrollHorizontally = true;
                    } else {
                        hasScrollHorizontally = false;
                    }
                }
                if (hasScrollHorizontally) {
                    // dx and the coordinates are truncated to int; canScroll in this class returns
                    // true for any arguments, so overriding it is how the decision changes.
                    if (canScroll(this, false, (int) dx, (int) moveX, (int) moveY)) {
                        innerScrollHorizontally = true;
                        return super.dispatchTouchEvent(event);
                    }
                    return false;
                } else {
                    // Vertical gestures are consumed here and never reach the children.
                    hasScrollHorizontally = false;
                    innerScrollHorizontally = false;
                    return false;
                }

            case MotionEvent.ACTION_UP:
                // A tap means the up point lies within 10 pixels of the down point on both axes;
                // larger movement drops the up without dispatching it.
                if (!(Math.abs(event.getX() - startX) > 10) && !(Math.abs(event.getY() - startY) > 10)){
                    if(null != mWebEmbedWidgetTouchEventFactory) {
                        mWebEmbedWidgetTouchEventFactory.onTap(event.getX(), event.getY());
                    }
                    // In a horizontal gesture the up reaches the children only after a move was
                    // forwarded; in a vertical one it always goes down, but the result is ignored.
                    if (hasScrollHorizontally) {
                        if (innerScrollHorizontally) {
                            return super.dispatchTouchEvent(event);
                        }
                    } else {
                        super.dispatchTouchEvent(event);
                    }
                }
                return false;
            default:
                break;
        }
        // Other actions such as cancel are forwarded, but the container still reports them as
        // unhandled.
        super.dispatchTouchEvent(event);
        return false;
    }

    public boolean canScroll(View v, boolean checkVertical, int dx, int x, int y) {
        return true;
    }

    public void setApp(App app) {
        if (mWebEmbedWidgetTouchEventFactory != null) {
            mWebEmbedWidgetTouchEventFactory.setApp(app);
        }
    }

}
