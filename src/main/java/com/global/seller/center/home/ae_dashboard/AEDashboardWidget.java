/*
 * Acts as its own view and presenter. loadData asks a CommonDashboardModel built with this widget,
 * and the model answers through onGetDashboardData. A non-null answer fills the title, the more
 * link and a three-column grid, and in every case the widget reports its network task as finished.
 * The grid is created on the first answer and reused afterwards, with only its adapter data
 * replaced.
 */
package com.global.seller.center.home.ae_dashboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

import java.util.ArrayList;

/**
 * Home widget "ae_dashboard" (the AE home's default list): the order figures of the common
 * dashboard in a grid, loaded through CommonDashboardModel; a figure or the "more" link opens its url.
 */
public class AEDashboardWidget extends HomeCardWidget implements AEDashboardContract.View, AEDashboardContract.Presenter {

    public CommonDashboardModel model;

    public RecyclerView gridList;

    public DashboardGridAdapter gridAdapter;

    public AEDashboardWidget(Context context, WidgetClickListener clickListener) {
        super(context, "ae_dashboard", clickListener);
        model = new CommonDashboardModel(this);
    }

    @Override
    public boolean loadData(boolean useCache) {
        model.loadData(useCache);
        // Returns true at once; the result arrives later through onGetDashboardData.
        return true;
    }

    @Override
    public void onGetDashboardData(CommonDashboardBean bean) {
        if (bean != null) {
            updateView(bean);
        }
        // Also reached for a null bean, so the card stops waiting even when nothing loaded.
        onNetworkTaskFinished();
    }

    @Override
    public void updateView(CommonDashboardBean bean) {
        // A present date is appended after two spaces; title "Orders" and date "Today" give
        // "Orders  Today".
        titleView.setText(TextUtils.isEmpty(bean.date) ? bean.title : bean.title + "  " + bean.date);
        final CommonDashboardBean.MoreRedirect redirect = bean.redirect;
        // The more link stays hidden unless it has a url, so a tap never navigates to an empty
        // link.
        if (redirect == null || TextUtils.isEmpty(redirect.url)) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(redirect.text);
            moreView.setOnClickListener(v -> onItemClick(v, redirect.url, CLICK_MORE));
        }
        // Built only once. It replaces whatever itemsLayout held before, and later updates keep
        // it.
        if (gridList == null) {
            gridList = new RecyclerView(context);
            gridList.setLayoutManager(new GridLayoutManager(context, 3));
            gridList.addItemDecoration(new GridItemDecoration(1, 1, 0xFFEEF0F5, false));
            gridAdapter = new DashboardGridAdapter(context, null, clickListener);
            gridList.setAdapter(gridAdapter);
            itemsLayout.removeAllViews();
            itemsLayout.addView(gridList);
        }
        // A missing item list shows an empty grid instead of leaving the old figures.
        gridAdapter.setData(bean.items == null ? new ArrayList<>() : bean.items);
    }
}
