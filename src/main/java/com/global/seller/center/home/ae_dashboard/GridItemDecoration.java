/*
 * Draws divider lines between the cells of a grid or staggered-grid RecyclerView and reserves
 * space for them. getItemOffsets splits the horizontal gap evenly across columns and adds a bottom
 * gap under each row. onDrawOver then paints horizontal bars under cells and vertical bars to the
 * right of every column except the last. includeEdges decides whether the last row also gets a
 * bottom divider. One ColorDrawable is reused for every bar.
 */
package com.global.seller.center.home.ae_dashboard;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;
    public int dividerHeight;
    public int dividerWidth;
    public boolean includeEdges;

    public GridItemDecoration(int dividerHeight, int dividerWidth, @ColorInt int dividerColor, boolean includeEdges) {
        this.dividerHeight = dividerHeight;
        this.includeEdges = includeEdges;
        this.dividerWidth = dividerWidth;
        divider = new ColorDrawable(dividerColor);
    }

    /**
     * Returns -1 when the layout manager is neither grid type.
     */
    private int getSpanCount2(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Here the last row is judged from the index among visible children and their count,
            // not from adapter positions.
            boolean isLast = isLastSpanEdge(parent, i, getSpanCount2(parent), childCount);
            if (isLast && !includeEdges) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            // The bar starts just below the child's bottom margin and is dividerHeight tall.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int adapterPosition = parent.getChildViewHolder(child).getAdapterPosition();
            // With 3 spans, positions 2 and 5 give columnNum 3 and 6, remainder 0, so the
            // rightmost column draws no vertical bar.
            final int columnNum = adapterPosition + 1;
            final int span = getSpanCount2(parent);
            int spare = columnNum % span;
            if (spare == 0) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            // Extending the bar by dividerHeight fills the corner where it meets the horizontal
            // bar below.
            final int bottom = child.getBottom() + params.bottomMargin + dividerHeight;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount2(parent);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int itemCount = adapter.getItemCount();
        int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // A negative layout position gets no offsets, so outRect stays as passed in.
        if (index < 0) {
            return;
        }
        int column = index % spanCount;
        // The width is shared so each pair of neighbours gets a full gap. With dividerWidth 12 and
        // 3 spans, the left/right insets are 0/8, 4/4 and 8/0, so each gap adds up to 12.
        outRect.set(dividerWidth * column / spanCount,
                0,
                dividerWidth - (column + 1) * dividerWidth / spanCount,
                isLastSpanEdge(parent, index, spanCount, itemCount) ? (
                        includeEdges ? dividerHeight : 0)
                        : dividerHeight);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Drawing happens over the items, horizontal bars first and then vertical ones.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    private boolean isLastSpanEdge(RecyclerView parent, int pos, int spanCount,
                                   int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isInLastRow(pos, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isInLastRow(pos, spanCount, childCount);
            } else if (orientation == StaggeredGridLayoutManager.HORIZONTAL) {
                // In a horizontal staggered grid, the cells whose position+1 is a multiple of
                // spanCount count as the last span edge.
                return (pos + 1) % spanCount == 0;
            }
        }
        return false;
    }

    /**
     * With 7 items and 3 spans, the remainder is 1, so only position 6 is in the last row. With 6
     * items, the remainder is 0, so positions 3 to 5 are.
     */
    private boolean isInLastRow(int pos, int spanCount, int childCount) {
        int lines = childCount % spanCount;
        if (lines == 0) {
            if (pos >= childCount - spanCount) {
                return true;
            }
        } else {
            if (pos >= childCount - lines) {
                return true;
            }
        }
        return false;
    }
}
