/*
 * Wraps a native embedded widget in a FrameLayout that reports clicks, touch-downs and touch
 * points to a NativeEmbedTouchEventHandler. It also tracks finger position so it can claim
 * horizontal drags from its parent. dispatchTouchEvent records coordinates for each event. When a
 * step moves further in x than in y, it asks the parent not to intercept, so an enclosing scroller
 * leaves the gesture to this view. Every event then still goes through the normal FrameLayout
 * dispatch.
 */
package com.alibaba.triver.cannal_engine.view.utils.nativeembed;

import nativeembedtouch.NativeEmbedTouchEventHandler;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.ariver.app.api.App;

public class NativeWidgetNestedRenderContainer extends FrameLayout {

    /**
     * Touch coordinates in view-local pixels; mLast* holds the previous step, so each move
     * compares only its own delta rather than the distance from the start.
     */
    private double mStartX = 0, mStartY = 0, mLastX = 0, mLastY = 0, mEndX = 0, mEndY = 0;
    private boolean hasScrollHorizontally = false;
    /**
     * Created in the constructor and shared by the click listener, dispatchTouchEvent and setApp;
     * the null checks only matter if a caller sets this public field to null.
     */
    public NativeEmbedTouchEventHandler mNativeEmbedWidgetTouchEventFactory;

    public NativeWidgetNestedRenderContainer(@NonNull Context context, String appId) {
        super(context);
        mNativeEmbedWidgetTouchEventFactory = new NativeEmbedTouchEventHandler();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeEmbedWidgetTouchEventFactory != null) {
                    mNativeEmbedWidgetTouchEventFactory.onWidgetClick();
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Switches on the raw action, so pointer-down, pointer-up and cancel fall to default,
        // which dispatches without reporting a touch point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != mNativeEmbedWidgetTouchEventFactory) {
                    mNativeEmbedWidgetTouchEventFactory.onTouchDown(event.getX(), event.getY());
                }
                mLastX = mStartX = event.getX();
                mLastY = mStartY = event.getY();
                mEndX = event.getX();
                mEndY = event.getY();
                if (Math.abs(mEndX - mLastX) > Math.abs(mEndY - mLastY)) {
                    if (null != getParent()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    hasScrollHorizontally = true;
                }
                mLastX = mEndX;
                mLastY = mEndY;
                break;

            case MotionEvent.ACTION_MOVE:
                mEndX = event.getX();
                mEndY = event.getY();
                // Example: moving from (100,200) to (112,205) gives 12 > 5, so the parent is told
                // not to intercept; Android clears that request again on the next down.
                if (Math.abs(mEndX - mLastX) > Math.abs(mEndY - mLastY)) {
                    if (null != getParent()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    hasScrollHorizontally = true;
                }
                mLastX = mEndX;
                mLastY = mEndY;

                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return super.dispatchTouchEvent(event);
        }
        // Reached only for down, move and up; each reports its point to the handler before the
        // children see the event.
        if (null != mNativeEmbedWidgetTouchEventFactory) {
            mNativeEmbedWidgetTouchEventFactory.onTouchPoint(event.getX(), event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Hands the app to the touch handler; nothing else in this class uses it.
     */
    public void setApp(App app) {
        if (mNativeEmbedWidgetTouchEventFactory != null) {
            mNativeEmbedWidgetTouchEventFactory.setApp(app);
        }
    }

}
