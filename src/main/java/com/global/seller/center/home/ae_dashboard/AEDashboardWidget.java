package com.global.seller.center.home.ae_dashboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.sc.lazada.R;

/**
 * Home widget "ae_dashboard" (the AE home's default list): the order figures of the common
 * dashboard, loaded through CommonDashboardModel; a figure or the "more" link opens its url.
 */
public class AEDashboardWidget extends HomeCardWidget implements AEDashboardContract.View, AEDashboardContract.Presenter {

    public CommonDashboardModel model;

    public AEDashboardWidget(Context context, WidgetClickListener clickListener) {
        super(context, "ae_dashboard", clickListener);
        model = new CommonDashboardModel(this);
    }

    @Override
    public boolean loadData(boolean useCache) {
        model.loadData(useCache);
        return true;
    }

    @Override
    public void onGetDashboardData(CommonDashboardBean bean) {
        if (bean != null) {
            updateView(bean);
        }
        onNetworkTaskFinished();
    }

    @Override
    public void updateView(CommonDashboardBean bean) {
        titleView.setText(TextUtils.isEmpty(bean.date) ? bean.title : bean.title + "  " + bean.date);
        final CommonDashboardBean.MoreRedirect redirect = bean.redirect;
        if (redirect == null || TextUtils.isEmpty(redirect.url)) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(redirect.text);
            moreView.setOnClickListener(v -> onItemClick(v, redirect.url, CLICK_MORE));
        }
        itemsLayout.removeAllViews();
        if (bean.items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final DataGroup.DataItem item : bean.items) {
            View itemView = inflater.inflate(R.layout.home_widget_card_item, itemsLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_item_title)).setText(item.text);
            ((TextView) itemView.findViewById(R.id.tv_item_desc)).setText(item.value);
            itemView.findViewById(R.id.iv_item_icon).setVisibility(View.GONE);
            itemView.setOnClickListener(v -> onItemClick(v, item.url, CLICK_ITEM));
            itemsLayout.addView(itemView);
        }
    }
}
