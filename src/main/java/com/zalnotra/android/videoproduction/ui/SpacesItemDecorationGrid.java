/*
 * Adds even gaps between the columns of a grid RecyclerView and a top gap to every item. It splits
 * each row's spacing unevenly across the first, inner and last columns so the item widths come out
 * equal. Items near the end also get a bottom gap.
 */
package com.zalnotra.android.videoproduction.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videosdk.utils.LazDeviceUtil;

public class SpacesItemDecorationGrid extends RecyclerView.ItemDecoration{

    private int mSizeGridSpacingPx ;
    private int mGridSize ;

    /**
     * Carries state from one item to the next in a row, so results depend on items being measured
     * in order.
     */
    private boolean mNeedLeftSpacing = false;

    public SpacesItemDecorationGrid(Context context , int gridSpacingDp, int gridSize) {
        mSizeGridSpacingPx = LazDeviceUtil.dp2px(context,gridSpacingDp);
        mGridSize = gridSize ;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Worked example with a width of 1000, spacing 20 px and 3 columns: columnWidth is
        // (1000−40)/3 = 320, and firstWidth is 333−320 = 13. The offsets are then right 13; left 7
        // and right 7; and left 13.
        float columnWidth=((float)parent.getWidth()-((float)mSizeGridSpacingPx*(mGridSize-1)))/(float)mGridSize;
        int firstWidth = parent.getWidth()/mGridSize - (int)columnWidth;

        int adapterPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        int count = parent.getAdapter().getItemCount();
        int endVisibleItems = count - mGridSize ;

        outRect.top = mSizeGridSpacingPx ;
        if (adapterPosition % mGridSize ==0) {
            outRect.right = firstWidth;
            mNeedLeftSpacing = true ;
        } else if ((adapterPosition + 1) % mGridSize == 0) {

            mNeedLeftSpacing = false;
            outRect.left=firstWidth;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - firstWidth;
            if ((adapterPosition + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - firstWidth;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }
        } else if ((adapterPosition + 2) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx - firstWidth;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx / 2;
        }
        // Only positions above count − gridSize get a bottom gap; with 10 items and 3 columns,
        // that means positions 8 and 9.
        if(adapterPosition > endVisibleItems){
            outRect.bottom = mSizeGridSpacingPx;
        }else{
            outRect.bottom = 0 ;
        }
    }


}
