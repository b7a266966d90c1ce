/*
 * Shows shop key data from one dashboard request: today's revenue with an up or down change label,
 * a week line chart and a three-column grid of figures. loadData passes the configured API name
 * and params to DashboardModel. onGetDashboardData then splits the DashboardEntity across the
 * three update methods and reports the network task finished even when the entity is null. Each
 * update method tolerates null input: the revenue keeps its old text, the chart clears and the
 * grid gets an empty list.
 */
package com.global.seller.center.home.widgets.key_data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.home.widgets.dashboard.DashboardContract;
import com.global.seller.center.home.widgets.dashboard.DashboardGridAdapter;
import com.global.seller.center.home.widgets.dashboard.DashboardLineChar;
import com.global.seller.center.home.widgets.dashboard.PluginGridLayoutManager;
import com.global.seller.center.home.widgets.dashboard.model.DashboardEntity;
import com.global.seller.center.home.widgets.dashboard.model.DashboardModel;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.home.widgets.dashboard.model.DayDataItem;
import com.global.seller.center.home.widgets.dashboard.model.TodayRevenueData;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home widget "key_data": today's revenue with its change, the last seven days as a line chart and
 * the grid of key figures, loaded through DashboardModel. Tapping a figure opens its url.
 */
public class KeyDataWidget extends BaseWidget implements DashboardContract.View, DashboardContract.Presenter {

    /** Colour of the week line. */
    public static final int WEEK_LINE_COLOR = 0xFF1A71FF;

    public TextView todayValueView;

    public TextView todayCrcView;

    public DashboardLineChar weekChart;

    public RecyclerView gridList;

    public DashboardGridAdapter gridAdapter;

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
        weekChart = rootView.findViewById(R.id.lc_week);
        weekChart.setLineColor(WEEK_LINE_COLOR);
        gridList = rootView.findViewById(R.id.rv_grid);
        gridList.setLayoutManager(new PluginGridLayoutManager(context, 3));
        // The adapter gets the page's click listener directly, so a tap on a figure is handled
        // there, not in this widget.
        gridAdapter = new DashboardGridAdapter(context, clickListener);
        gridList.setAdapter(gridAdapter);
        return super.onCreateView(inflater, container);
    }

    @Override
    public boolean loadData(boolean useCache) {
        // The API name and params are copied as given whenever the config exists, even if they are
        // null or empty.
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
            // A missing week block passes null, which clears the chart.
            updateWeekRevenueView(entity.week == null ? null : entity.week.values);
            updateGridView(entity.grid);
        }
        onNetworkTaskFinished();
    }

    @Override
    public void updateTodayRevenueView(TodayRevenueData todayRevenueData) {
        // Null keeps the previous value and change text on screen.
        if (todayRevenueData == null) {
            return;
        }
        todayValueView.setText(todayRevenueData.value);
        // An empty cycleCrc clears the label. Otherwise it gets an up arrow for an increase and a
        // down arrow for a decrease: increase true with cycleCrc "12%" shows "↑ 12%".
        if (TextUtils.isEmpty(todayRevenueData.cycleCrc)) {
            todayCrcView.setText("");
        } else {
            todayCrcView.setText((todayRevenueData.increase ? "\u2191 " : "\u2193 ") + todayRevenueData.cycleCrc);
        }
    }

    @Override
    public void updateWeekRevenueView(List<DayDataItem> dayDataItems) {
        if (dayDataItems == null || dayDataItems.isEmpty()) {
            weekChart.clear();
            return;
        }
        List<Entry> entries = new ArrayList<>();
        // X is the item's position, so seven days plot at x 0 to 6 in list order. Y is the value,
        // and the time rides along as the entry's data.
        for (int i = 0; i < dayDataItems.size(); i++) {
            entries.add(new Entry(i, dayDataItems.get(i).value, dayDataItems.get(i).time));
        }
        LineDataSet dataSet = new LineDataSet(entries, "week");
        // The area under the line is filled, and point values are not labelled.
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);
        weekChart.setData(new LineData(dataSet));
    }

    @Override
    public void updateGridView(List<DataGroup.DataItem> dataItems) {
        // Null becomes an empty list, so the adapter always receives a list.
        gridAdapter.setData(dataItems == null ? new ArrayList<>() : dataItems);
    }
}
