/*
 * Draws separators for a RecyclerView as an ItemDecoration. The line comes from the theme's
 * listDivider drawable, from a given drawable, or from a filled paint rectangle of a given size
 * and colour. getItemOffsets reserves dividerSize pixels beside each item, and onDraw paints into
 * that gap, choosing the routine from the orientation given at construction. For VERTICAL the gap
 * and line sit at each child's right edge; for HORIZONTAL they sit at its bottom edge.
 * showLastDivider decides whether the final item gets one too.
 */
package com.global.seller.center.order.search.widget.searchheader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc ItemDecoration
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * The theme attribute read by the two-argument constructor for the default drawable.
     */
    public static final int[] ATTRS = new int[] { android.R.attr.listDivider };

    public Paint dividerPaint;

    public Drawable divider;

    /**
     * Thickness in pixels of both the reserved gap and the drawn band.
     */
    public int dividerSize = 1;

    public int orientation;

    public boolean showLastDivider = true;

    public RecycleViewDivider(Context context, int orientation) {
        // Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other value throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // The TypedArray is recycled right after the drawable is read from it.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public RecycleViewDivider(Context context, int orientation, int drawableRes) {
        this(context, orientation);
        // Replaces the theme drawable, and the thickness becomes the new drawable's intrinsic
        // height.
        divider = context.getResources().getDrawable(drawableRes);
        dividerSize = divider.getIntrinsicHeight();
    }

    public RecycleViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        // The theme drawable set by the chained constructor stays in place, so onDraw draws it and
        // then paints this colour over the same band.
        this(context, orientation);

        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter layout position with itemCount - 1. For example, with 5 items and
        // showLastDivider false, only position 4 gets a zero offset.
        int position = parent.getChildLayoutPosition(view);
        int itemCount = state.getItemCount() - 1;
        //最后一部分不展示divider
        if (!showLastDivider && position == itemCount) {
            // 最后一个 position	
            outRect.set(0, 0, 0, 0);
        } else {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, 0, dividerSize);
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 水平方向绘制分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();

        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // "Last" here is the last attached child, which is the last item on screen rather than
            // necessarily the adapter's final item.
            if (!showLastDivider && i == childCount - 1) {
                break;
            }

            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The band starts at the bottom of the child's margin and is dividerSize tall; the
            // variable top holds its lower edge. It spans the parent's width inside its padding.
            final int bottom = child.getBottom() + params.bottomMargin;
            final int top = bottom + dividerSize;
            //绘制分割线
            if (divider != null) {
                divider.setBounds(left, bottom, right, top);
                divider.draw(c);
            }

            if (dividerPaint != null) {
                c.drawRect(left, bottom, right, top, dividerPaint);
            }
        }
    }

    /**
     * 垂直方向绘制分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // Each line spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();

        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            if (!showLastDivider && i == childCount - 1) {
                break;
            }

            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The band starts after the child's right margin and is dividerSize wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            //绘制分割线
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }
}
