/*
 * Turns the horizontal ViewPager into a vertical one. Each touch's coordinates are swapped before
 * the base class handles them, and a page transformer cancels the horizontal slide and moves pages
 * vertically instead. Touches are handled only while isSlideable is set, and the pager never takes
 * events away from its children.
 */
package com.zalnotra.live.fans.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {
    public boolean isSlideable = false;

    /**
     * Vertical scrolling is answered by the pager's horizontal scrolling.
     *
     * @param direction direction
     * @return can be scrolled
     */
    public boolean canScrollVertically(int direction) {
        return super.canScrollHorizontally(direction);
    }

    /**
     * Horizontal scrolling is never reported.
     *
     * @param direction direction
     * @return can be scrolled
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    /**
     * is slideable
     *
     * @param slideable slideable
     */
    public void setSlideable(boolean slideable) {
        isSlideable = slideable;
    }

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children always keep their gestures; the pager only gets events that no child consumes.
        return false;
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public static final class VerticalPageTransformer implements ViewPager.PageTransformer {
        private VerticalPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            // The X translation cancels the pager's own horizontal offset, and the Y translation
            // stacks pages in a column. For example, at position 0.5 on a 1080×1920 page, X is
            // -540 and Y is 960. Pages beyond one step away are hidden.
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1.0F) {
                view.setAlpha(0.0F);
            } else if (position <= 1.0F) {
                view.setAlpha(1.0F);
                view.setTranslationX((float) pageWidth * -position);
                float yPosition = position * (float) pageHeight;
                view.setTranslationY(yPosition);
            } else {
                view.setAlpha(0.0F);
            }
        }
    }

    private MotionEvent flipXY(MotionEvent ev) {
        float width = (float) getWidth();
        float height = (float) getHeight();
        // Maps each axis proportionally onto the other. On a 1080×1920 view, a touch at (0, 960)
        // becomes (540, 0); applying the swap again turns (540, 0) back into (0, 960).
        float swappedX = ev.getY() / height * width;
        float swappedY = ev.getX() / width * height;
        ev.setLocation(swappedX, swappedY);
        return ev;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSlideable) {
            // Returning false here means the pager receives no further events from that gesture.
            return false;
        }
        boolean intercept = super.onTouchEvent(flipXY(ev));
        // The second swap restores the event's original coordinates, so later handlers see it
        // unchanged.
        flipXY(ev);
        return intercept;
    }
}
