package com.global.seller.center.home.widgets.key_data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.home.widgets.dashboard.DashboardContract;
import com.global.seller.center.home.widgets.dashboard.model.DashboardEntity;
import com.global.seller.center.home.widgets.dashboard.model.DashboardModel;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.home.widgets.dashboard.model.DayDataItem;
import com.global.seller.center.home.widgets.dashboard.model.TodayRevenueData;
import com.sc.lazada.R;

import java.util.List;

/**
 * Home widget "key_data": today's revenue with its change, the last seven days and the grid of key
 * figures, loaded through DashboardModel. Tapping a figure opens its url.
 */
public class KeyDataWidget extends BaseWidget implements DashboardContract.View, DashboardContract.Presenter {

    /** Click type of a key figure. */
    public static final int CLICK_GRID_ITEM = 2;

    public TextView todayValueView;

    public TextView todayCrcView;

    public LinearLayout weekLayout;

    public LinearLayout gridLayout;

    public DashboardModel model;

    public KeyDataWidget(Context context, WidgetClickListener clickListener) {
        super(context, "key_data", clickListener);
        model = new DashboardModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.home_widget_key_data, container, false);
        todayValueView = rootView.findViewById(R.id.tv_today_value);
        todayCrcView = rootView.findViewById(R.id.tv_today_crc);
        weekLayout = rootView.findViewById(R.id.ll_week);
        gridLayout = rootView.findViewById(R.id.ll_grid);
        return super.onCreateView(inflater, container);
    }

    @Override
    public boolean loadData(boolean useCache) {
        if (widgetEntity != null && widgetEntity.data != null && widgetEntity.data.api != null) {
            model.setMtopApi(widgetEntity.data.api.apiName);
            model.setMtopParams(widgetEntity.data.api.apiParams);
        }
        model.loadData(useCache);
        return true;
    }

    @Override
    public void onGetDashboardData(DashboardEntity entity) {
        if (entity != null) {
            updateTodayRevenueView(entity.today);
            updateWeekRevenueView(entity.week == null ? null : entity.week.values);
            updateGridView(entity.grid);
        }
        onNetworkTaskFinished();
    }

    @Override
    public void updateTodayRevenueView(TodayRevenueData todayRevenueData) {
        if (todayRevenueData == null) {
            return;
        }
        todayValueView.setText(todayRevenueData.value);
        if (TextUtils.isEmpty(todayRevenueData.cycleCrc)) {
            todayCrcView.setText("");
        } else {
            todayCrcView.setText((todayRevenueData.increase ? "\u2191 " : "\u2193 ") + todayRevenueData.cycleCrc);
        }
    }

    @Override
    public void updateWeekRevenueView(List<DayDataItem> dayDataItems) {
        weekLayout.removeAllViews();
        if (dayDataItems == null) {
            return;
        }
        for (DayDataItem item : dayDataItems) {
            TextView day = new TextView(context);
            day.setText(item.time + "  " + item.value);
            weekLayout.addView(day);
        }
    }

    @Override
    public void updateGridView(List<DataGroup.DataItem> dataItems) {
        gridLayout.removeAllViews();
        if (dataItems == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final DataGroup.DataItem item : dataItems) {
            View itemView = inflater.inflate(R.layout.home_widget_card_item, gridLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_item_title)).setText(item.text);
            ((TextView) itemView.findViewById(R.id.tv_item_desc)).setText(item.value);
            itemView.findViewById(R.id.iv_item_icon).setVisibility(View.GONE);
            itemView.setOnClickListener(v -> onItemClick(v, item.url, CLICK_GRID_ITEM));
            gridLayout.addView(itemView);
        }
    }
}
