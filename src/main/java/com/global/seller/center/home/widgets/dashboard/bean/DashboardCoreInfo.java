/*
 * A serializable container grouping tab labels, the GmvData snapshot, and the hourly and
 * accumulated-hourly series. Each field starts as a new empty object, so a fresh instance can be
 * walked without null checks. The inner lists of the two hourly beans still start as null.
 */
package com.global.seller.center.home.widgets.dashboard.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DashboardCoreInfo implements Serializable {
    public List<String>tabData = new ArrayList<>();
    public GmvData gmvData = new GmvData();
    public AccumulatedHourlyData accumulatedHourlyData = new AccumulatedHourlyData();
    public HourlyData hourlyData = new HourlyData();

    public AccumulatedHourlyData getAccumulatedHourlyData() {
        return accumulatedHourlyData;
    }

    public GmvData getGmvData() {
        return gmvData;
    }

    public HourlyData getHourlyData() {
        return hourlyData;
    }

    public List<String> getTabData() {
        return tabData;
    }

    /**
     * Setters replace the whole object and accept null, which removes the non-null default.
     */
    public void setAccumulatedHourlyData(AccumulatedHourlyData accumulatedHourlyData) {
        this.accumulatedHourlyData = accumulatedHourlyData;
    }

    public void setGmvData(GmvData gmvData) {
        this.gmvData = gmvData;
    }

    public void setHourlyData(HourlyData hourlyData) {
        this.hourlyData = hourlyData;
    }

    public void setTabData(List<String> tabData) {
        this.tabData = tabData;
    }
}
