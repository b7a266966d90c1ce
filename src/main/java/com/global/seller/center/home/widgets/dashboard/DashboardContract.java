/*
 * Defines the calls between the dashboard widget's presenter and its view: the presenter receives
 * a fetched DashboardEntity, and the view, which can also be refreshed as a widget, receives
 * today's revenue, a list of day items, grid items and a signal that the network task ended.
 */
package com.global.seller.center.home.widgets.dashboard;

import com.global.seller.center.business.dynamic.framework.widgets.IWidgetRefresh;
import com.global.seller.center.home.widgets.dashboard.model.DashboardEntity;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.home.widgets.dashboard.model.DayDataItem;
import com.global.seller.center.home.widgets.dashboard.model.TodayRevenueData;

import java.util.List;

public interface DashboardContract {
    interface Presenter {
        void onGetDashboardData(DashboardEntity entity);
    }

    interface View extends IWidgetRefresh {

        void updateTodayRevenueView(TodayRevenueData todayRevenueData);

        void updateWeekRevenueView(List<DayDataItem> dayDataItems);

        void updateGridView(List<DataGroup.DataItem> dataItems);

        /**
         * Lets the view end its loading state whether or not the other updates arrived.
         */
        void onNetworkTaskFinished();
    }
}
