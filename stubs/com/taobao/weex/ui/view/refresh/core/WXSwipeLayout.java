// Stand-in for the maker's JS page engine (outside code): the pull-to-refresh layout of a list or scroller; it
// tells its refresh listeners when a refresh starts and keeps the refreshing state.
package com.taobao.weex.ui.view.refresh.core;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXSwipeLayout extends FrameLayout {
    private final List<WXOnRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private boolean refreshing;

    public WXSwipeLayout(Context context) {
        super(context);
    }

    public void addOnRefreshListener(WXOnRefreshListener listener) {
        refreshListeners.add(listener);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** A pull past the header's height: listeners hear the pull, then the refresh starts. */
    public void pullDown(float dy, int range, float rangePercent) {
        for (WXOnRefreshListener listener : refreshListeners) {
            listener.onPullingDown(dy, range, rangePercent);
        }
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start) {
            for (WXOnRefreshListener listener : refreshListeners) {
                listener.onRefresh();
            }
        }
    }

    public void finishPullRefresh() {
        refreshing = false;
    }

    public interface WXOnRefreshListener {
        void onRefresh();

        void onPullingDown(float dy, int pullOutDistance, float viewHeight);
    }
}
