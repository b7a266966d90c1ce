package com.global.seller.center.dx.container.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreController;

/**
 * Root view of a DX page: holds the refresh layout and keeps the load-more state of the page's
 * list (0 idle, 1 loading, 2 no more data).
 */
public class RootContainer extends FrameLayout implements IDXContainerLoadMoreController {

    /**
     * Load more is on until setEnableLoadMore(false) turns it off.
     */
    private boolean enableLoadMore = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int state;

    public RootContainer(Context context) {
        super(context);
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setmSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** Load more only when enabled and neither loading nor at the end. */
    public boolean canLoadMore() {
        // While loading (1), a second load is refused until completeLoadMore runs. At the end (2),
        // loading stays off until setState brings the state back to 0.
        return enableLoadMore && state == 0;
    }

    /**
     * This must be paired with completeLoadMore, or canLoadMore stays false for good.
     */
    public void startLoadMore() {
        state = 1;
    }

    /** A load of more rows ended; hasMore false marks the end of the list. */
    public void completeLoadMore(int position, boolean hasMore) {
        // position is not used here. With hasMore, the state goes back to idle, so the next scroll
        // can load again.
        state = hasMore ? 0 : 2;
    }
}
