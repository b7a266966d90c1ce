/*
 * Card container whose measured width is 43.2% of the screen width, whatever width its parent
 * offers, while its height is measured normally.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.seller.center.lib.middleware.core.utils.DensityUtils;

public class BlockDashParent extends CardView {

    public static final float widthInScreen = 0.432f;

    public BlockDashParent(Context context) {
        super(context);
    }

    public BlockDashParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockDashParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DensityUtils.getScreenWidth();
        // Truncated, not rounded: a 1080 px wide screen gives 466.56, measured as 466 px.
        int realWidth = (int) (width * widthInScreen);
        // Replaces both the parent's measure mode and size, so the width is fixed whatever
        // mode the parent offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
