/*
 * A RelativeLayout that records the left, top and right system window insets into mInsets and
 * removes them before passing the insets on. Children are therefore laid out under the status bar
 * and side bars, while only the bottom inset is still applied. Two hooks cover both dispatch
 * paths: fitSystemWindows with a Rect from SDK 19, and onApplyWindowInsets with WindowInsets from
 * SDK 20.
 */
package com.sc.lazada.order.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * just a container for page, which can fit system status bar.
 */
public class FitWindowPageContainer extends RelativeLayout {

    public int[] mInsets = new int[4];

    public FitWindowPageContainer(Context context) {
        super(context, null);
    }

    public FitWindowPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowPageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitWindowPageContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final boolean fitSystemWindows(Rect insets) {
        // Below SDK 19 the Rect is passed on unchanged, and mInsets keeps whatever it held before,
        // initially zeros.
        if (Build.VERSION.SDK_INT >= 19) {
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;
            insets.left = insets.top = insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @TargetApi(20)
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 20) {
            mInsets[0] = insets.getSystemWindowInsetLeft();
            mInsets[1] = insets.getSystemWindowInsetTop();
            mInsets[2] = insets.getSystemWindowInsetRight();
            // Only the bottom inset survives, so super fits or pads for it alone.
            insets = insets.replaceSystemWindowInsets(0, 0, 0,
                insets.getSystemWindowInsetBottom());
            insets = super.onApplyWindowInsets(insets);
        }
        return insets;
    }
}
