package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The header a page's pull-down refresh shows: a spinner on a light or dark background.
 */
public class RefreshHeader extends FrameLayout {

    public enum RefreshHeaderStyle {
        NORMAL, DARK
    }

    public final ProgressBar spinner;

    public RefreshHeader(Context context) {
        super(context);
        spinner = new ProgressBar(context);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        switchStyle(RefreshHeaderStyle.NORMAL);
    }

    public void switchStyle(RefreshHeaderStyle style) {
        setBackgroundColor(style == RefreshHeaderStyle.DARK ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xF5, 0xF5, 0xF5));
    }
}
