/*
 * Serializable container that fastjson fills from the dashboard response's model object, holding
 * the grid items, today's revenue and one currency-tagged weekly series.
 */
package com.global.seller.center.home.widgets.dashboard.model;

import java.io.Serializable;
import java.util.List;

public class DashboardEntity implements Serializable {
    public List<DataGroup.DataItem> grid;
    public TodayRevenueData today;
    public WeekEntity week;

    public static class WeekEntity implements Serializable {
        public String currency;
        public String key;
        public List<DayDataItem> values;
    }
}
