/*
 * A serializable bean holding eight metric series as lists of strings, exposed through plain
 * getters and setters. It carries the same six series as HourlyData, plus paymentConversionRate
 * and averageOrderPrice. No list is initialised, so each getter returns null until its setter or a
 * deserializer fills it, including on the fresh instance that DashboardCoreInfo creates.
 */
package com.global.seller.center.home.widgets.dashboard.bean;

import java.io.Serializable;
import java.util.List;

public class AccumulatedHourlyData implements Serializable {
    /**
     * Values are kept as strings, so any parsing or formatting of numbers is left to the code that
     * reads them.
     */
    public List<String> revenue;
    public List<String> collectableVouchers;
    public List<String> visitors;
    public List<String> purchasedBuyers;
    public List<String> pageViews;
    public List<String> orders;
    public List<String>paymentConversionRate;
    public List<String> averageOrderPrice;

    public List<String> getAverageOrderPrice() {
        return averageOrderPrice;
    }

    public List<String> getCollectableVouchers() {
        return collectableVouchers;
    }

    public List<String> getOrders() {
        return orders;
    }

    public List<String> getPageViews() {
        return pageViews;
    }

    public List<String> getPaymentConversionRate() {
        return paymentConversionRate;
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

    /**
     * Setters store the caller's list itself rather than a copy, so later changes to that list
     * show through the getters.
     */
    public void setAverageOrderPrice(List<String> averageOrderPrice) {
        this.averageOrderPrice = averageOrderPrice;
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

    public void setPaymentConversionRate(List<String> paymentConversionRate) {
        this.paymentConversionRate = paymentConversionRate;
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
