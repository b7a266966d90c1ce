/*
 * A RecyclerView item decoration for linear lists that reserves room after each item and paints a
 * divider there, with a Drawable, a solid-color Paint, or both. getItemOffsets and onDraw agree on
 * placement: a vertical list gets a strip to the right of each child, and a horizontal one gets a
 * strip below it, each dividerHeight thick. With showLastDivider false, the final item skips both
 * its offset and its painting.
 */
package com.sc.lazada.order.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    public Paint paint;
    public Drawable divider;
    public int dividerHeight = 1;//分割线高度，默认为1px
    public int orientation;//列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    public boolean showLastDivider=true;

    public static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };

    /**
     * Only the two LinearLayoutManager orientations are accepted; any other value throws
     * IllegalArgumentException. The theme's listDivider drawable is loaded as the default, with
     * dividerHeight left at 1 px.
     */
    public RecycleViewDivider(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme drawable and takes the thickness from the new drawable's intrinsic
        // height.
        divider = context.getResources().getDrawable(drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme drawable from the first constructor stays set, so onDraw paints it first and
        // then draws this colored rectangle over the same bounds.
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setShowLastDivider(boolean show){
        showLastDivider=show;
    }

    //获取分割线尺寸
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // pos is the item's layout position, compared against the adapter item count. With 5 items
        // and showLastDivider false, position 4 gets no offset, while positions 0-3 each get
        // dividerHeight.
        int pos=parent.getChildLayoutPosition(view);
        int count=state.getItemCount();

        if(!showLastDivider && pos==count-1){
            outRect.set(0, 0, 0, 0);
        }else{
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                //绘制水平分割线
                outRect.set(0, 0, 0, dividerHeight);
            } else {
                //绘制垂直分割线
                outRect.set(0, 0, dividerHeight, 0);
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
     * The divider spans the parent's width inside its padding and starts just below each child's
     * bottom margin. For example, a child bottom of 200, a margin of 8 and a height of 2 draw from
     * y 208 to 210.
     */
    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            // Here the last child is the last attached view, not the last adapter item, and
            // returning ends the loop there.
            if (!showLastDivider && i==childSize-1)return;
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public final void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            if (!showLastDivider && i==childSize-1)return;
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawHorizontal: the divider spans the parent's height inside its padding and
            // starts right after each child's right margin.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Changes the thickness for later layout and draw passes only; nothing here requests a
     * relayout.
     */
    public void setDividerHeight(int newheight) {
        this.dividerHeight = newheight;
    }
}
