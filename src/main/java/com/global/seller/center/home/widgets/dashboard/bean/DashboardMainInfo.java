/*
 * A serializable wrapper around one DashboardCoreInfo, plus an interval and two time strings.
 */
package com.global.seller.center.home.widgets.dashboard.bean;

import java.io.Serializable;

public class DashboardMainInfo implements Serializable {
    /**
     * Unlike the fields of DashboardCoreInfo, this one starts as null. getData and getCoreInfo
     * both return it, and setData delegates to setCoreInfo, so either pair reads and writes the
     * same field.
     */
    public DashboardCoreInfo data;
    public int interval;
    public String timestamp;
    public String updateTime;

    public DashboardCoreInfo getCoreInfo() {
        return data;
    }

    public DashboardCoreInfo getData() {
        return getCoreInfo();
    }

    public int getInterval() {
        return interval;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCoreInfo(DashboardCoreInfo coreInfo) {
        this.data = coreInfo;
    }

    public void setData(DashboardCoreInfo data) {
        setCoreInfo(data);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
