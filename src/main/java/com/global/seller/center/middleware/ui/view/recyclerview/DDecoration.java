/*
 * Reserves top and left spacing on every item, adds bottom or right spacing at the grid's far
 * edge, and then paints a bar under and to the right of each visible item. The bar's thickness is
 * leftSpacing, which matches the left offset the neighbouring item reserves. The span count comes
 * from GridLayoutManager, and a plain LinearLayoutManager counts as one span.
 */
package com.global.seller.center.middleware.ui.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给线性或网格列表的子项留出间距，并在子项的底部和右侧画分隔线。
 */
public class DDecoration extends RecyclerView.ItemDecoration {
    public int leftSpacing;
    public int topSpacing;
    public int rightSpacing;
    public int bottomSpacing;
    public int dividerWidth;

    public Paint dividerPaint;

    public DDecoration(int leftSpacing, int topSpacing, int rightSpacing, int bottomSpacing, int dividerColor) {
        this.bottomSpacing = bottomSpacing;
        this.leftSpacing = leftSpacing;
        this.topSpacing = topSpacing;
        this.rightSpacing = rightSpacing;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
        // Divider thickness is tied to leftSpacing, so a right-hand bar exactly fills the left
        // offset of the item beside it.
        dividerWidth = leftSpacing;
    }

    public void setDividerColor(int dividerColor) {
        dividerPaint.setColor(dividerColor);
    }

    // 子项绘制的时候会调用这个方法，来决定每个子项的偏移量，来给分隔线留出空间（需要的话）
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager; any other
        // manager throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int virtualSpanCount = 1;
        if (layoutManager instanceof GridLayoutManager) {
            virtualSpanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Number of items in a partly filled last row or column; 0 means it is full.
        int lastColumnCount = totalItemCount % virtualSpanCount;
        int currentItemIndex = parent.getChildAdapterPosition(view);
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // With 9 items and span 3, lastColumnCount is 0 and indices 6, 7 and 8 get bottom
            // spacing; with 10 items none do.
            if (lastColumnCount == 0 && currentItemIndex > (totalItemCount - virtualSpanCount - 1)) {//最后一行，且该行已排满
                outRect.bottom = bottomSpacing;
            }
            int itemPosition = (currentItemIndex + 1) % virtualSpanCount;
            outRect.top = topSpacing;
            outRect.left = leftSpacing;
        } else {
            // Either branch gives right spacing to indices above total − span − 1: with 7 items
            // and span 3, that is 4, 5 and 6.
            if (lastColumnCount == 0 && currentItemIndex > (totalItemCount - virtualSpanCount - 1)) {//最后一列，且该列已排满
                outRect.right = rightSpacing;
            } else if (lastColumnCount != 0 && currentItemIndex > (totalItemCount - virtualSpanCount - 1)) { //最后 spanCount 个子项，最后一列未排满
                outRect.right = rightSpacing;
            }
            // With span 3, indices 2, 5 and 8 end their column; with span 1 every item gets bottom
            // spacing.
            if (((currentItemIndex + 1) % virtualSpanCount == 0)) {//每列的最后一个
                outRect.bottom = bottomSpacing;
            }
            outRect.top = topSpacing;
            outRect.left = leftSpacing;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.INVISIBLE) {// INVISIBLE 的 View 不画分隔线
                //CommonNoDividtemView 类型的不需要画分隔线，但是该类型的item还是会占位置
                if (child instanceof CommonNoDividtemView) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft();
                final int right = child.getRight();
                /*
                画底部的分隔线
                 */
                final int topBottom = child.getBottom() + params.bottomMargin;
                // The bottom bar begins below the child's bottom margin and spans the child's
                // width.
                final int bottomBottom = topBottom + dividerWidth;
                c.drawRect(left, topBottom, right, bottomBottom, dividerPaint);
                /*
                画右方向的分隔线
                 */
                final int topRight = child.getTop();
                // The right bar runs dividerWidth past the child's bottom so it meets the bottom
                // bar and fills the corner.
                final int bottomRight = child.getBottom() + dividerWidth;
                final int leftRight = child.getRight() + params.rightMargin;
                final int rightRight = leftRight + dividerWidth;
                c.drawRect(leftRight, topRight, rightRight, bottomRight, dividerPaint);
            }
        }

    }

}
