/*
 * Shifts a nested-scrolling child's content down by a tracked offset inside a CoordinatorLayout. A
 * downward drag past the top of the scrolling view adds offset, and an upward drag while that view
 * is scrolled away from its top removes offset first. When a drag or fling ends, pending flags
 * pick a snap target: initialOffset, a screen height further down, or zero. A ScrollRunnable then
 * drives the shared Scroller frame by frame through setCurrentOffset, which reports every change
 * to the OnScrollListener.
 */
package com.taobao.android.pissarro.album.behavior;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import lib.media.album.pissarro.utils.CompatUtils;

public class TargetBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Every onNestedPreFling sets this, so the following onStopNestedScroll leaves snapping to the
     * fling and only clears the flag.
     */
    private boolean flinging = false;

    /**
     * Holds the last child seen in onMeasureChild; animateToInit and animateToEnd post to it, so
     * they need a measure pass to have run first.
     */
    private View targetView;
    public Scroller scroller;

    public int initialOffset;
    /**
     * How far the child's content is shifted down, in pixels; setCurrentOffset keeps it at 0 or
     * more.
     */
    public int currentOffset;

    /**
     * Pending snap targets that ScrollRunnable reads in the order init, end, top once the running
     * scroll finishes; each flag is cleared when it is consumed.
     */
    public boolean pendingScrollToInit = false;
    public boolean pendingScrollToEnd = false;
    public boolean pendingScrollToTop = false;
    public Point screenSize;
    public OnScrollListener scrollListener;

    public TargetBehavior(Context context, int initialOffset) {
        this.initialOffset = initialOffset;
        this.currentOffset = initialOffset;
        scroller = new Scroller(context);
        scroller.setFriction(0.98f);
        this.screenSize = CompatUtils.getScreenSize(context);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final View child, final View target,
                                  final int dx, final int dy, final int[] consumed) {
        // Acts only on an upward drag (dy > 0) while the target is scrolled away from its top;
        // every other drag passes through unconsumed.
        if (!canScrollUp(target) || dy <= 0) {
            return;
        }
        if (currentOffset <= 0) {
            return;
        }
        // Example: with an offset of 100, dy 150 consumes 100 and clamps the offset to 0, while dy
        // 40 consumes 40 and leaves 60.
        if (dy > currentOffset) {
            consumed[1] = currentOffset;
            setCurrentOffset(child, 0);
        } else {
            consumed[1] = dy;
            adjustOffset(child, -dy);
        }
    }

    /**
     * 根据滚动情况，进行{@link TargetBehavior}的上拉恢复和下进入吸顶状态
     */
    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final View child, final View target,
                               final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        // A negative unconsumed dy means the drag pulled down past the target's top; that overflow
        // becomes extra offset, so -30 adds 30.
        if (dyUnconsumed < 0 && !canScrollUp(target)) {
            adjustOffset(child, -dyUnconsumed);
        }
    }


    /**
     * onScroll receives the new offset on every change, while onScrollToInit and onScrollToEnd
     * fire when a snap animation starts, not when it ends.
     */
    public interface OnScrollListener {
        void onScrollToEnd();

        void onScrollToInit();

        void onScroll(int scrolledPx);
    }

    @Override
    public void onStopNestedScroll(final CoordinatorLayout coordinatorLayout, final View child, final View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        if (flinging) {
            flinging = false;
            return;
        }
        // Example with initialOffset 200: an offset of 450 heads to the end, 300 returns to 200,
        // and 150 sets no flag, so the runnable only finishes any scroll already running.
        if (currentOffset >= initialOffset * 2) {
            pendingScrollToEnd = true;
        } else if (currentOffset > initialOffset) {
            pendingScrollToInit = true;
        }
        ViewCompat.postOnAnimation(child, new ScrollRunnable(child));
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        targetView = child;
        final int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        final int mode = View.MeasureSpec.getMode(parentHeightMeasureSpec);
        // The child is measured initialOffset taller than the parent allows, so 1600 available
        // plus an offset of 200 gives 1800.
        child.measure(parentWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(availableHeight + initialOffset, mode));
        return true;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {

        flinging = true;

        final int intVelocityY = (int) -velocityY;
        // A negative velocityY is a downward fling; it is left to the target (false) unless the
        // target already sits at its top.
        if (velocityY < 0) {
            if (canScrollUp(target)) {
                return false;
            }
            if (currentOffset > initialOffset * 2) {
                pendingScrollToEnd = true;
            } else {
                pendingScrollToInit = true;
            }

            // Flings from the current offset with a minimum of 0 and no practical maximum;
            // returning true stops the target from flinging.
            scroller.fling(0, currentOffset, 0, intVelocityY, 0, 0, 0, Integer.MAX_VALUE);
            final ScrollRunnable runnable = new ScrollRunnable(child);
            ViewCompat.postOnAnimation(child, runnable);
            return true;
        } else {
            // Upward fling: with no offset nothing happens. Otherwise the offset is flung toward
            // 0, pendingScrollToTop then finishes the way to 0, and returning false lets the
            // target fling as well.
            if (currentOffset <= 0) {
                return false;
            }
            pendingScrollToTop = true;
            scroller.fling(0, currentOffset, 0, intVelocityY, 0, 0, 0, Integer.MAX_VALUE);
            final ScrollRunnable runnable = new ScrollRunnable(child);
            ViewCompat.postOnAnimation(child, runnable);
        }
        return false;
    }

    public class ScrollRunnable implements Runnable{
        private View targetView;

        public ScrollRunnable(@NonNull final View target) {
            this.targetView = target;
        }

        @Override
        public void run() {
            // While the scroller runs, each frame applies its y as the offset and reposts this
            // runnable. After it finishes, at most one pending flag is handled, which starts a new
            // scroll that this same runnable continues.
            if (scroller.computeScrollOffset()) {
                final int scrolledPx = scroller.getCurrY();
                setCurrentOffset(targetView, scrolledPx);
                ViewCompat.postOnAnimation(targetView, this);
            }else {
                if (pendingScrollToInit) {
                    pendingScrollToInit = false;
                    if (currentOffset == initialOffset) {
                        return;
                    }
                    scroller.startScroll(0, currentOffset, 0, initialOffset - currentOffset);
                    ViewCompat.postOnAnimation(targetView, this);
                    if (scrollListener != null) {
                        scrollListener.onScrollToInit();
                    }
                } else if (pendingScrollToEnd) {
                    pendingScrollToEnd = false;
                    if (currentOffset == screenSize.y - currentOffset) {
                        return;
                    }
                    // Scrolls a further screenSize.y down over screenSize.y - currentOffset ms;
                    // for example, an offset of 300 with a height of 2000 goes to 2300 over 1700
                    // ms.
                    scroller.startScroll(0, currentOffset, 0, screenSize.y, screenSize.y - currentOffset);
                    ViewCompat.postOnAnimation(targetView, this);
                    if (scrollListener != null) {
                        scrollListener.onScrollToEnd();
                    }
                } else if (pendingScrollToTop) {
                    pendingScrollToTop = false;
                    scroller.startScroll(0, currentOffset, 0, -currentOffset);
                    ViewCompat.postOnAnimation(targetView, this);
                }
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        return ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
    }


    private boolean canScrollUp(View view) {
        return ViewCompat.canScrollVertically(view, -1);
    }

    /**
     * 根据偏移量进行滚动位移偏移
     */
    private void adjustOffset(final View targetView, int offset) {
        final int newOffset = currentOffset + offset;
        setCurrentOffset(targetView, newOffset);
    }

    /**
     * 自滚动到初始状态
     */
    public void animateToInit() {
        // A fixed 450 ms return to initialOffset, with the listener told at the start.
        scroller.startScroll(0, currentOffset, 0, initialOffset - currentOffset, 450);
        ViewCompat.postOnAnimation(targetView, new ScrollRunnable(targetView));
        if (scrollListener != null) {
            scrollListener.onScrollToInit();
        }
    }

    /**
     * 自动滚动到吸顶状态
     */
    public void animateToEnd() {
        // Moves screenSize.y further down over half the distance to screenSize.y, in ms; for
        // example, an offset of 400 with 2000 ends at 2400 after 800 ms.
        scroller.startScroll(0, currentOffset, 0,  screenSize.y, Math.abs(screenSize.y - currentOffset) / 2);
        ViewCompat.postOnAnimation(targetView, new ScrollRunnable(targetView));
        if (scrollListener != null) {
            scrollListener.onScrollToEnd();
        }
    }

    /**
     * 获取当前的位移
     */
    public int getCurrentOffset() {
        return currentOffset;
    }

    /**
     * 获取初始状态的位移量
     */
    public int getInitialOffset() {
        return this.initialOffset;
    }

    public void setCurrentOffset(View targetView, int newOffset) {
        // Negative offsets clamp to 0, and scrolling by the negated change moves the content down
        // as the offset grows: going from 100 to 160 calls scrollBy(0, -60).
        newOffset = Math.max(newOffset, 0);
        targetView.scrollBy(0, -(newOffset - currentOffset));
        this.currentOffset = newOffset;
        if (scrollListener != null) {
            scrollListener.onScroll(currentOffset);
        }
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
