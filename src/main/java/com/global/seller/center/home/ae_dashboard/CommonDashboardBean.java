/*
 * Holds one parsed dashboard response: a title, a date, a list of metric items and an optional
 * "more" link. CommonDashboardModel fills it from the response JSON and hands it to the presenter.
 * Fields are public and also have plain accessors.
 */
package com.global.seller.center.home.ae_dashboard;

import com.global.seller.center.home.widgets.dashboard.model.DataGroup;

import java.io.Serializable;
import java.util.List;

public class CommonDashboardBean implements Serializable {
    public String date;
    public String title;
    /**
     * Left null when the response has no "items" array, but an empty list when the array exists
     * and every entry is skipped.
     */
    public List<DataGroup.DataItem> items;
    public MoreRedirect redirect;

    public String getDate() {
        return date;
    }

    public List<DataGroup.DataItem> getItems() {
        return items;
    }

    public MoreRedirect getRedirect() {
        return redirect;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setItems(List<DataGroup.DataItem> items) {
        this.items = items;
    }

    public void setRedirect(MoreRedirect redirect) {
        this.redirect = redirect;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Label and target of the link shown for the whole dashboard. It is only created when the
     * response carries a "redirect" object.
     */
    public static class MoreRedirect implements Serializable {
        public String text;
        public String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
