/*
 * Adds horizontal gaps between the items of a horizontal RecyclerView, with the first item also
 * getting a leading gap.
 */
package com.global.seller.center.business.feed.newitems.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopItemDecoration extends RecyclerView.ItemDecoration{
    public int spacing = 0;

    public TopItemDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 8, the first item gets 8 px on both sides and the others 8 px on the right
        // only, so every gap is 8 px.
        if (parent.getChildLayoutPosition(view) == 0){
            outRect.left = spacing;
        }else{
            outRect.left = 0;
        }
        outRect.right = spacing;
        outRect.bottom = 0;
        outRect.top = 0;
    }
}
