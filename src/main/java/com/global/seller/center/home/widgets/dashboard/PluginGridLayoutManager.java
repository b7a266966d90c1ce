/*
 * A grid layout manager whose vertical scrolling can be switched off.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class PluginGridLayoutManager extends GridLayoutManager {

    /**
     * Defaults to false, so vertical scrolling stays off until setScrollEnabled(true) is called.
     * Even then, the base class must also allow it.
     */
    public boolean scrollEnabled;

    public PluginGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        //禁止滚动
        return scrollEnabled && super.canScrollVertically();
    }
}
