// Stand-in for an open-source list adapter library that no registry here serves: pages a list. When the list's
// footer comes into view and hasMore() holds, it shows the loading view and calls onLoadMore; the handler appends
// the page that came back (or shows the error view; tapping it tries again). Without more it shows the no-more view.
package com.zalnotra.live.slimadapter.ex.loadmore;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zalnotra.live.slimadapter.SlimAdapter;

import java.util.List;

public abstract class SlimMoreLoader {
    private final FrameLayout footer;
    private final View loadingView;
    private final View errorView;
    private final View noMoreView;
    private SlimAdapter adapter;
    private boolean loading;

    public interface Handler {
        void loadCompleted(List<?> data);

        void error();
    }

    public SlimMoreLoader(Context context, LoadMoreViewCreator creator) {
        footer = new FrameLayout(context);
        loadingView = creator.createLoadingView();
        errorView = creator.createErrorView();
        noMoreView = creator.createNoMoreView();
        footer.addView(loadingView);
        footer.addView(errorView);
        footer.addView(noMoreView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterShown();
            }
        });
        show(null);
    }

    public abstract boolean hasMore();

    public abstract void onLoadMore(Handler handler);

    public void attach(SlimAdapter adapter) {
        this.adapter = adapter;
    }

    public View getFooter() {
        return footer;
    }

    /** Called when the footer row is bound. */
    public void onFooterShown() {
        if (loading) {
            return;
        }
        if (!hasMore()) {
            show(noMoreView);
            return;
        }
        loading = true;
        show(loadingView);
        onLoadMore(new Handler() {
            @Override
            public void loadCompleted(List<?> data) {
                loading = false;
                show(hasMore() ? loadingView : noMoreView);
                adapter.appendData(data);
            }

            @Override
            public void error() {
                loading = false;
                show(errorView);
            }
        });
    }

    private void show(View shown) {
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
        noMoreView.setVisibility(shown == noMoreView ? View.VISIBLE : View.GONE);
    }
}
