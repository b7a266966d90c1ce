/*
 * Serializable sort option with a data index, a sort value and a title, all strings, which Model
 * holds as its sortFields list. Setters store values unchecked, so any field may be null.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

/**
 * 订单相关model
 */
public class SortField implements Serializable {
    private String dataIndex;
    private String sort;
    private String title;

    public String getDataIndex() {
        return dataIndex;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
