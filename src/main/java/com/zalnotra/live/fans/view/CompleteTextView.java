/*
 * AppCompat text view whose constructors all chain to the three-argument form, with a scroll hook
 * that only forwards to super and a private check of how the view sits on screen.
 */
package com.zalnotra.live.fans.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Desc:组合布局长文字显示控件
 */

public class CompleteTextView extends AppCompatTextView {

    public CompleteTextView(Context context) {
        this(context, null);
    }

    public CompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only forwards to super, so scrolling behaves exactly as in the base class.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
    /**
     * Returns false when the view is on screen and its global visible rect is at least its
     * measured width and height; returns true when it is off screen or partly clipped.
     */
    private boolean isComplete() {
        Rect rect = new Rect();
        boolean visible = this.getGlobalVisibleRect(rect);
        if (visible && rect.width() >= this.getMeasuredWidth() && rect.height() >= this.getMeasuredHeight()) {
            return !visible;
        }
        return true;
    }
}
