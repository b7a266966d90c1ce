/*
 * Splits the horizontal gap of each grid row across its cells so the columns end equal in width,
 * and puts the vertical gap above every row but the first. It treats each item as filling one
 * span.
 */
package com.taobao.android.pissarro.album.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: horizontal between columns, vertical between rows, none
 * at the outer edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public GridItemDecoration(int spacing) {
        this(spacing, spacing);
    }

    public GridItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any layout that is not a grid counts as one column.
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spans;
        // With 3 spans and 12px: column 0 gets left 0 and right 8, column 1 gets 4 and 4, and
        // column 2 gets 8 and 0. Each gap between neighbours is 12, and each cell loses 8 in
        // total.
        outRect.left = column * horizontal / spans;
        outRect.right = horizontal - (column + 1) * horizontal / spans;
        // Items in the first row, positions 0 to spans-1, get no top gap.
        outRect.top = position >= spans ? vertical : 0;
    }
}
