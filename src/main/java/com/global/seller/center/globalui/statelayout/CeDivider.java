/*
 * A View with only a background colour, so it draws a solid bar across its whole measured size.
 */
package com.global.seller.center.globalui.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lib.seller.app.base.middleware.res.R;

/**
 * A thin divider line; one pixel high unless its layout says otherwise.
 */
public class CeDivider extends View {

    public CeDivider(Context context) {
        this(context, null);
    }

    public CeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.ui_divider));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec, such as a fixed dp height, is used as given; wrap_content, or any
        // AT_MOST or UNSPECIFIED spec, gives 1 px. Width follows the default measuring rules.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
