/*
 * Builds the carousel on a horizontal LinearLayoutManager with a LinearSnapHelper, which does the
 * settling. An item decoration pads both ends, scroll events re-run the transformer on every
 * child, and when scrolling goes idle the child nearest the centre becomes the current item.
 * onLayout does the same, so the first layout shows transformed items and reports a first current
 * item. fling and smoothScrollToPosition are overridden so a fling can step one item and a scroll
 * centres its target at a set speed.
 */
package com.taobao.android.pissarro.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import media.album.sdk.core.scroll.transform.ItemTransformers;

/**
 * A horizontal list that always settles with one item in its centre (the current item): the
 * first and last items can reach the centre, items are scaled by the transformer as they move,
 * and the listeners hear each new current item.
 */
public class DiscreteScrollView extends RecyclerView {
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener> listeners = new ArrayList<>();
    private ItemTransformers transformer;
    private boolean slideOnFling = true;
    private int transitionTimeMillis = 150;
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                // Half the space beside this item: with a 1080-pixel list and a 600-pixel item,
                // side is 240, so the first item gets 240 pixels on its left and the last 240 on
                // its right, letting each reach the centre; negative values clamp to 0.
                int side = (parent.getWidth() - view.getLayoutParams().width) / 2;
                outRect.left = position == 0 ? Math.max(0, side) : 0;
                outRect.right = position == state.getItemCount() - 1 ? Math.max(0, side) : 0;
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                transformItems();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // The current item is chosen only once scrolling stops, so listeners aren't
                    // told of each item passed on the way.
                    updateCurrentItem();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
        // currentPosition starts at NO_POSITION, so the first layout with children reports an
        // initial current item; after that, only scroll idling changes it.
        if (currentPosition == NO_POSITION) {
            updateCurrentItem();
        }
    }

    private View centreChild() {
        View closest = null;
        int centre = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCentre = (child.getLeft() + child.getRight()) / 2;
            if (closest == null || Math.abs(childCentre - centre) < Math.abs((closest.getLeft() + closest.getRight()) / 2 - centre)) {
                closest = child;
            }
        }
        return closest;
    }

    private void transformItems() {
        if (transformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            // The offset is in item widths: a 300-pixel child centred at 840 in a 1080-pixel list
            // gets (840 - 540) / 300 = 1.0, negative on the left and 0 when centred; the floor of
            // 1 avoids dividing by zero for an unmeasured child.
            transformer.transformItem(child, ((child.getLeft() + child.getRight()) / 2f - centre) / width);
        }
    }

    private void updateCurrentItem() {
        View child = centreChild();
        if (child == null) {
            return;
        }
        int position = getChildAdapterPosition(child);
        // Listeners hear only a real change of position, and the iterated copy lets them
        // unregister during the call.
        if (position != NO_POSITION && position != currentPosition) {
            currentPosition = position;
            for (OnItemChangedListener listener : new ArrayList<>(listeners)) {
                listener.onCurrentItemChanged(getChildViewHolder(child), position);
            }
        }
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.remove(listener);
    }

    public void setItemTransformer(ItemTransformers transformer) {
        this.transformer = transformer;
        transformItems();
    }

    /** Off: a fling moves one item at most. */
    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    /** How long moving to the next item takes. */
    public void setItemTransitionTimeMillis(int millis) {
        this.transitionTimeMillis = millis;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!slideOnFling) {
            // Steps one item from the current one in the fling's horizontal direction, or back to
            // the current item at zero velocity; returning true skips super.fling, so the list
            // makes no free fling.
            int position = currentPosition + Integer.signum(velocityX);
            smoothScrollToPosition(Math.max(0, position));
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Targets past the last item, or a list without an adapter or layout manager, are ignored.
        if (getLayoutManager() == null || getAdapter() == null || position >= getAdapter().getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the shift that puts the view's centre on the box's centre: for box
                // 0..1080 and view 800..1100 it is 540 - 950 = -410.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                View child = getChildAt(0);
                // Milliseconds per pixel chosen so that one item's width takes
                // transitionTimeMillis: 150 ms over a 300-pixel child gives 0.5 ms per pixel; the
                // list's own width is used when there is no child.
                return transitionTimeMillis / (float) Math.max(1, child == null ? getWidth() : child.getWidth());
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }
}
