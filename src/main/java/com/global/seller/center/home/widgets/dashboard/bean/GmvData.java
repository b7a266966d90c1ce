/*
 * A serializable bean grouping six metric objects, one each for revenue, collectable vouchers,
 * visitors, purchased buyers, page views and orders. Each field is created eagerly, so getters on
 * a fresh instance never return null. A setter can replace a field with another object or with
 * null.
 */
package com.global.seller.center.home.widgets.dashboard.bean;

import java.io.Serializable;

public class GmvData implements Serializable {
    /**
     * These six names match the list fields of HourlyData, but the types here are per-metric
     * objects rather than lists of strings.
     */
    public GmvRevenue revenue = new GmvRevenue();
    public GmvCollectableVouchers collectableVouchers = new GmvCollectableVouchers();
    public GmvVisitors visitors = new GmvVisitors();
    public GmvPurchasedBuyers purchasedBuyers = new GmvPurchasedBuyers();
    public GmvPageView pageViews = new GmvPageView();
    public GmvOrder orders = new GmvOrder();

    public GmvCollectableVouchers getCollectableVouchers() {
        return collectableVouchers;
    }

    public GmvOrder getOrders() {
        return orders;
    }

    public GmvPageView getPageViews() {
        return pageViews;
    }

    public GmvPurchasedBuyers getPurchasedBuyers() {
        return purchasedBuyers;
    }

    public GmvRevenue getRevenue() {
        return revenue;
    }

    public GmvVisitors getVisitors() {
        return visitors;
    }

    /**
     * Each setter stores the given reference as it is, with no copy and no null check.
     */
    public void setCollectableVouchers(GmvCollectableVouchers collectableVouchers) {
        this.collectableVouchers = collectableVouchers;
    }

    public void setOrders(GmvOrder orders) {
        this.orders = orders;
    }

    public void setPageViews(GmvPageView pageViews) {
        this.pageViews = pageViews;
    }

    public void setPurchasedBuyers(GmvPurchasedBuyers purchasedBuyers) {
        this.purchasedBuyers = purchasedBuyers;
    }

    public void setRevenue(GmvRevenue revenue) {
        this.revenue = revenue;
    }

    public void setVisitors(GmvVisitors visitors) {
        this.visitors = visitors;
    }
}
