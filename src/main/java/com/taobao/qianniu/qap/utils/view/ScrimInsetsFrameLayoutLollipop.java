/*
 * Does the same capture as the base class, but on the WindowInsets path. It stores the left, top
 * and right system window insets in the inherited mInsets and dispatches insets that keep only the
 * bottom value. When the version check fails, the insets are returned as given, without calling
 * the superclass. In that case nothing is dispatched to the rest of the view and mInsets is not
 * updated.
 */
package com.taobao.qianniu.qap.utils.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;

public class ScrimInsetsFrameLayoutLollipop extends ScrimInsetsFrameLayoutBase {

    public ScrimInsetsFrameLayoutLollipop(Context context) {
        super(context);
    }

    public ScrimInsetsFrameLayoutLollipop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrimInsetsFrameLayoutLollipop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrimInsetsFrameLayoutLollipop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mInsets[0] = insets.getSystemWindowInsetLeft();
            mInsets[1] = insets.getSystemWindowInsetTop();
            mInsets[2] = insets.getSystemWindowInsetRight();

            // replaceSystemWindowInsets builds a new WindowInsets, so the object passed in is left
            // unchanged for the caller.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }
}
