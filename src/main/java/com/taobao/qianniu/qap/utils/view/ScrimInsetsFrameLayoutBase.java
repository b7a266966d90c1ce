/*
 * A FrameLayout that records the left, top and right system window insets into a shared four-slot
 * array and then zeroes them before the framework applies them. As a result, child padding only
 * reflects the bottom inset. On KitKat and later, fitSystemWindows fills the array, and getInsets
 * reads it back. Every constructor calls the empty init hook after the superclass is built.
 */
package com.taobao.qianniu.qap.utils.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayoutBase extends FrameLayout {
    /**
     * Slots 0 to 2 hold left, top and right. Slot 3 is never written in these classes and stays 0.
     */
    public int[] mInsets = new int[4];

    public ScrimInsetsFrameLayoutBase(Context context) {
        super(context);
        init();
    }

    public ScrimInsetsFrameLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrimInsetsFrameLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScrimInsetsFrameLayoutBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {

    }


    // Keeps the left, top and right insets for later use and consumes them; the bottom inset is passed on.
    @Override
    public final boolean fitSystemWindows(Rect insets) {
        // Below KitKat the insets pass through untouched, and mInsets keeps whatever it held,
        // zeros at first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;

            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * Returns the live array itself, so a caller's writes change what later readers see.
     */
    public final int[] getInsets() {
        return mInsets;
    }

}
