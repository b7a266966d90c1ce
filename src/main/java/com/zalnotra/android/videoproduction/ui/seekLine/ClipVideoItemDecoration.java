/*
 * Adds outer padding to a thumbnail strip. The first item gets space on its left, and the item at
 * thumbnailsCount - 1 gets space on its right only when thumbnailsCount is above 10. For example,
 * 12 thumbnails pad position 11, but with 8 thumbnails the last item stays flush. Every other item
 * gets zero offsets, and so does a view whose position is NO_POSITION.
 */
package com.zalnotra.android.videoproduction.ui.seekLine;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ClipVideoItemDecoration extends RecyclerView.ItemDecoration {
    private int space, thumbnailsCount;

    public ClipVideoItemDecoration(int space, int thumbnailsCount) {
        this.space = space;
        this.thumbnailsCount = thumbnailsCount;

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (position == 0) {
            outRect.left = space;
            outRect.right = 0;
        } else if (thumbnailsCount > 10 && position == thumbnailsCount - 1) {
            outRect.left = 0;
            outRect.right = space;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }

    }


}
