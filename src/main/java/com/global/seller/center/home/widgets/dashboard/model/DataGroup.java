/*
 * A named group of dashboard items whose list starts empty, so it is non-null right after
 * construction.
 */
package com.global.seller.center.home.widgets.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataGroup implements Serializable {
    public String name;
    public String text;
    public List<DataItem> array = new ArrayList<>();

    public static class DataItem implements Serializable {
        /**
         * isLast and isAdd are set only by the two-argument constructor; the no-argument one, used
         * by DashboardGridModel, leaves them false.
         */
        public boolean isLast;
        public boolean isAdd;

        public DataItem() {
        }

        public DataItem(boolean isLast, boolean isAdd) {
            this.isLast = isLast;
            this.isAdd = isAdd;
        }

        public String name;
        public String text;
        public String value;
        public String url;
        public boolean on;

    }
}
