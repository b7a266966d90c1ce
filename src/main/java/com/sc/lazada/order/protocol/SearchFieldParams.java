/*
 * Serializable pair of a seller id and a tab; the id is a primitive long, so it reads as 0 until
 * set.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

public class SearchFieldParams implements Serializable {
    private long sellerId;
    private String tab;

    public long getSellerId() {
        return sellerId;
    }

    public String getTab() {
        return tab;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
