// Stand-in for an open-source list adapter library that no registry here serves: the footer views of a paged list.
package com.zalnotra.live.slimadapter.ex.loadmore;

import android.view.View;

public abstract class LoadMoreViewCreator {
    public abstract View createLoadingView();

    public abstract View createErrorView();

    public abstract View createNoMoreView();

    public abstract View createPullToLoadMoreView();
}
