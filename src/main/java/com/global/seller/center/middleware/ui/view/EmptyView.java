package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.qui.component.refresh.CoPullToRefreshView;

import lib.seller.app.base.middleware.res.R;

/**
 * Empty page: a picture and a tip. Type 0 invites a search, any other type says nothing was found.
 * Built with setCanRefresh(true), the page sits in a pull-to-refresh view, so the user can pull to
 * load again.
 */
public class EmptyView extends FrameLayout {

    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_NO_RESULT = 1;

    /**
     * Read only by build; changing it later has no effect until build runs again.
     */
    public boolean canRefresh;
    public CoPullToRefreshView refreshView;
    public TextView tipView;
    /**
     * Stored so a listener set before build is passed on when the refresh view is made.
     */
    public CoPullToRefreshView.OnRefreshListener refreshListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        return this;
    }

    /** Makes the views; call once after the options are set. */
    public EmptyView build() {
        // Clears earlier content, so calling build again replaces the views instead of adding
        // more.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(canRefresh ? R.layout.ui_empty_view_refresh : R.layout.ui_empty_view, this, true);
        tipView = (TextView) findViewById(R.id.empty_tip);
        // Null without canRefresh; getRefreshView then returns null.
        refreshView = canRefresh ? (CoPullToRefreshView) findViewById(R.id.empty_refresh) : null;
        if (refreshView != null) {
            // Only pull-down refresh; there is no pull-up footer.
            refreshView.setEnableFooter(false);
            refreshView.setOnRefreshListener(refreshListener);
        }
        // Every build resets the tip to the no-result text; set another type after build.
        setEmptyType(TYPE_NO_RESULT);
        return this;
    }

    public CoPullToRefreshView getRefreshView() {
        return refreshView;
    }

    public void setOnRefreshListener(CoPullToRefreshView.OnRefreshListener listener) {
        this.refreshListener = listener;
        if (refreshView != null) {
            refreshView.setOnRefreshListener(listener);
        }
    }

    public void setEmptyType(int type) {
        // Does nothing before build, since the tip view does not exist yet.
        if (tipView != null) {
            tipView.setText(type == TYPE_SEARCH ? R.string.ui_empty_search : R.string.ui_status_empty);
        }
    }
}
