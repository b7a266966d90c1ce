/*
 * Switches a layout between its own content and three status views that are built lazily. The
 * children inflated from XML are captured once as content in onFinishInflate. Each show method
 * then inflates its status view on first use, adds it over the content, records the status in
 * viewStatus and hides everything else; showContent reverses this.
 */
package com.global.seller.center.globalui.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.seller.app.base.middleware.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a page's content (its children from the layout) and switches between that content and a
 * loading, an empty or an error view. Tapping the empty or error view runs the retry listener.
 */
public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;

    public final List<View> contentViews = new ArrayList<>();
    public View loadingView;
    public View emptyView;
    public View errorView;
    public OnClickListener retryListener;
    public int viewStatus = STATUS_CONTENT;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs before any status view is added, so contentViews holds only the layout's own
        // children; views added later from code are not switched with the content.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    public void showContent() {
        viewStatus = STATUS_CONTENT;
        for (View view : contentViews) {
            view.setVisibility(VISIBLE);
        }
        hide(loadingView);
        hide(emptyView);
        hide(errorView);
    }

    public void showLoading() {
        // The loading view gets no click handler, so taps on it never reach retryListener.
        loadingView = ensure(loadingView, R.layout.ui_status_loading, false);
        show(STATUS_LOADING, loadingView);
    }

    public void showEmpty() {
        emptyView = ensure(emptyView, R.layout.ui_status_empty, true);
        show(STATUS_EMPTY, emptyView);
    }

    public void showEmpty(int tipResId) {
        // showEmpty runs first so the empty view exists before its tip text is set; the text then
        // stays on the reused view for later plain showEmpty calls.
        showEmpty();
        ((TextView) emptyView.findViewById(R.id.status_tip)).setText(tipResId);
    }

    public void showError() {
        errorView = ensure(errorView, R.layout.ui_status_error, true);
        show(STATUS_ERROR, errorView);
    }

    public void showError(int tipResId) {
        showError();
        ((TextView) errorView.findViewById(R.id.status_tip)).setText(tipResId);
    }

    /**
     * Inflates the layout only when view is null and otherwise returns the existing view, so each
     * status view is built and added once.
     */
    private View ensure(View view, int layoutId, boolean retry) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            if (retry) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // retryListener is read at click time, so a listener set after the view
                        // was built still takes effect, and with none set the tap does nothing.
                        if (retryListener != null) {
                            retryListener.onClick(v);
                        }
                    }
                });
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    private void show(int status, View statusView) {
        viewStatus = status;
        for (View view : contentViews) {
            view.setVisibility(GONE);
        }
        // Status views not yet built are null and are skipped.
        for (View view : new View[]{loadingView, emptyView, errorView}) {
            if (view != null) {
                view.setVisibility(view == statusView ? VISIBLE : GONE);
            }
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }
}
