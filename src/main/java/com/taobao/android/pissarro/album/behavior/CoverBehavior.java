/*
 * Lays a view out horizontally centred with its top at a stored offset inside a CoordinatorLayout.
 * It also makes the view depend on any sibling whose behavior is a TargetBehavior, so that
 * CoordinatorLayout reports that sibling's changes through onDependentViewChanged.
 */
package com.taobao.android.pissarro.album.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CoverBehavior extends CoordinatorLayout.Behavior<View> {

    private int anchorOffset = 0;
    private int initialOffset;
    /**
     * This is the top edge used by onLayoutChild; the constructor sets it from initialOffset and
     * this class never reassigns it.
     */
    private int currentOffset;

    public CoverBehavior(int initialOffset, int anchorOffset) {
        this.initialOffset = initialOffset;
        this.currentOffset = initialOffset;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
        // The dependency is decided by the sibling's behavior type, not by view id or position.
        if (lp.getBehavior() instanceof TargetBehavior) {
            return true;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
        if (lp.getBehavior() instanceof TargetBehavior) {
            applyTargetOffset((TargetBehavior) lp.getBehavior(), child);
            // Returning true tells CoordinatorLayout that this child's position may have changed.
            return true;
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final int width = parent.getWidth();
        final int childWidth = child.getMeasuredWidth();
        final int childHeight = child.getMeasuredHeight();

        // Example: a parent width of 1080 and a child width of 400 give left 340 and right 740,
        // and the measured height is kept starting at currentOffset.
        child.layout(width / 2 - childWidth / 2, currentOffset, width / 2 + childWidth / 2, currentOffset + childHeight);

        return true;
    }


    private void applyTargetOffset(TargetBehavior behavior, View cover) {
    }
}
