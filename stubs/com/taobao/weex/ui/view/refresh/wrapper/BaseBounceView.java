// Stand-in for the maker's JS page engine (outside code): the host view of a list or scroller, wrapping its
// content in a pull-to-refresh swipe layout.
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.ui.view.refresh.core.WXSwipeLayout;

public class BaseBounceView extends FrameLayout {
    private final WXSwipeLayout swipeLayout;

    public BaseBounceView(Context context) {
        super(context);
        swipeLayout = new WXSwipeLayout(context);
        addView(swipeLayout);
    }

    public WXSwipeLayout getSwipeLayout() {
        return swipeLayout;
    }

    public void finishPullRefresh() {
        swipeLayout.finishPullRefresh();
    }

    /** Called when the page has ended the refresh. */
    public void onRefreshingComplete() {
    }
}
