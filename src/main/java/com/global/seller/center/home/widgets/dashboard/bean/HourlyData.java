/*
 * A serializable bean holding six metric series as lists of strings, one for each GmvData metric,
 * exposed through plain getters and setters. AccumulatedHourlyData carries the same six, plus two
 * more. No list is initialised, so each getter returns null until the list is filled, including on
 * the instance that DashboardCoreInfo creates by default.
 */
package com.global.seller.center.home.widgets.dashboard.bean;

import java.io.Serializable;
import java.util.List;

public class HourlyData implements Serializable {
    /**
     * Elements are strings, so parsing them as numbers is left to callers. Setters keep the
     * caller's list reference, so later changes to that list are visible here.
     */
    public List<String> collectableVouchers;
    public List<String> orders;
    public List<String> pageViews;
    public List<String> purchasedBuyers;
    public List<String> revenue;
    public List<String> visitors;

    public List<String> getCollectableVouchers() {
        return collectableVouchers;
    }

    public List<String> getOrders() {
        return orders;
    }

    public List<String> getPageViews() {
        return pageViews;
    }

    public List<String> getPurchasedBuyers() {
        return purchasedBuyers;
    }

    public List<String> getRevenue() {
        return revenue;
    }

    public List<String> getVisitors() {
        return visitors;
    }

    public void setCollectableVouchers(List<String> collectableVouchers) {
        this.collectableVouchers = collectableVouchers;
    }

    public void setOrders(List<String> orders) {
        this.orders = orders;
    }

    public void setPageViews(List<String> pageViews) {
        this.pageViews = pageViews;
    }

    public void setPurchasedBuyers(List<String> purchasedBuyers) {
        this.purchasedBuyers = purchasedBuyers;
    }

    public void setRevenue(List<String> revenue) {
        this.revenue = revenue;
    }

    public void setVisitors(List<String> visitors) {
        this.visitors = visitors;
    }
}
