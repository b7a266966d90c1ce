/*
 * A ViewPager for an image gallery that reports taps as item clicks and shares horizontal drags
 * with an embedded TouchImageView. Both touch callbacks record the down position. An up that moved
 * no more than CLICK_SLOP pixels on each axis is a tap, and onInterceptTouchEvent turns it into a
 * debounced click. Each event reaches the pager only when the image view allows paging or sits at
 * the edge the finger is moving away from. Otherwise they return false, leaving the gesture to the
 * child views.
 */
package com.global.seller.center.foundation.plugin.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.global.seller.center.middleware.log.DebugLogger;

public class GalleryViewPager extends ViewPager {

    /**
     * Largest movement, in raw MotionEvent pixels, allowed on each axis between down and up for
     * the gesture to count as a tap.
     */
    public static final int CLICK_SLOP = 5;
    public PointF downPoint;
    public float downX, downY;
    /**
     * Time of the last tap in milliseconds; -1 lets the first tap always pass the 800 ms debounce.
     */
    public long lastClickTime = -1;
    public OnItemClickListener itemClickListener;

    /**
     * When non-null, its pagerCanScroll, onLeftSide and onRightSide state decides whether the
     * pager takes each touch event.
     */
    public TouchImageView touchImageView;

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * For move and up it returns the x/y offset of pointer 0 from the point saved on the last
     * ACTION_DOWN. For down and every other action it returns an empty array, which callers read
     * as no known direction.
     */
    private float[] getTouchDelta(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downPoint = new PointF(ev.getX(0), ev.getY(0));
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                PointF curPoint = new PointF(ev.getX(0), ev.getY(0));
                return new float[]{curPoint.x - downPoint.x, curPoint.y - downPoint.y};
            }
            default:
                break;
        }
        return new float[0];
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            //detect click
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                float x = ev.getX();
                float y = ev.getY();
                if (isWithinClickSlop(downX, x, downY, y)) {
                    //click event
                    long nowTime = System.currentTimeMillis();
                    // A tap fires the listener only if more than 800 ms passed since the previous
                    // tap, but lastClickTime is updated on every tap. With taps at 0, 500 and 1000
                    // ms, only the first fires, because each later tap is 500 ms after its
                    // predecessor.
                    if (itemClickListener != null && nowTime - lastClickTime > 800) {
                        itemClickListener.onItemClicked(touchImageView, getCurrentItem());
                    }
                    lastClickTime = nowTime;
                } else {
                    // An up outside the slop ends a drag, so the pager still sees it; the result
                    // is not used because the edge checks below decide the return value.
                    super.onInterceptTouchEvent(ev);
                }
            }
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            }
            float[] delta = getTouchDelta(ev);
            // With no image view, or one that allows paging, the pager behaves normally.
            if (touchImageView == null || touchImageView.pagerCanScroll()) {
                return super.onInterceptTouchEvent(ev);
            }
            // At the right edge a leftward drag (negative x delta) goes to the pager; at the left
            // edge a rightward drag does.
            if (delta.length > 0 && touchImageView.onRightSide && delta[0] < 0) {
                return super.onInterceptTouchEvent(ev);
            }
            if (delta.length > 0 && touchImageView.onLeftSide && delta[0] > 0) {
                return super.onInterceptTouchEvent(ev);
            }
            // Down and other actions carry no delta, so they are passed on whenever the image sits
            // at either edge, letting the pager also see the start of a gesture that may turn the
            // page.
            if (delta.length == 0 && (touchImageView.onLeftSide || touchImageView.onRightSide)) {
                return super.onInterceptTouchEvent(ev);
            }
            return false;
        } catch (Exception e) {
            DebugLogger.log("GalleryViewPager", "onInterceptTouchEvent() encountered exception:" + e.getMessage());
            return false;
        }

    }

    /**
     * Follows the same edge rules as onInterceptTouchEvent but fires no click and catches no
     * exceptions; it returns false when the image view keeps the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //detect click
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            float x = ev.getX();
            float y = ev.getY();
            if (!isWithinClickSlop(downX, x, downY, y)) {
                super.onTouchEvent(ev);
            }
        }
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        float[] delta = getTouchDelta(ev);
        if (touchImageView == null || touchImageView.pagerCanScroll()) {
            return super.onTouchEvent(ev);
        }

        if (delta.length > 0 && touchImageView.onRightSide && delta[0] < 0) {
            return super.onTouchEvent(ev);
        }
        if (delta.length > 0 && touchImageView.onLeftSide && delta[0] > 0) {
            return super.onTouchEvent(ev);
        }
        if (delta.length == 0 && (touchImageView.onLeftSide || touchImageView.onRightSide)) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Each axis is checked on its own, so a move of (4, 6) pixels fails on y even though x is
     * within the slop of 5.
     */
    private boolean isWithinClickSlop(float downX, float upX, float downY, float upY) {
        float xDelta = Math.abs(downX - upX);
        float yDelta = Math.abs(downY - upY);
        if (xDelta > CLICK_SLOP) {
            return false;
        }
        if (yDelta > CLICK_SLOP) {
            return false;
        }
        return true;
    }


}
