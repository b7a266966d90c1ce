/*
 * Serializable holder for an order's two lists of ItemInfo rows, one for info and one for order
 * numbers; Order exposes it as rowGroups. Both lists are stored and returned by reference.
 */
package com.sc.lazada.order.protocol;

import com.sc.lazada.order.detail.protocol.ItemInfo;

import java.io.Serializable;
import java.util.List;

public class RowGroups implements Serializable {
    private List<ItemInfo> orderInfoRows;
    private List<ItemInfo> orderNumberRows;

    public List<ItemInfo> getOrderInfoRows() {
        return orderInfoRows;
    }

    public List<ItemInfo> getOrderNumberRows() {
        return orderNumberRows;
    }

    public void setOrderInfoRows(List<ItemInfo> orderInfoRows) {
        this.orderInfoRows = orderInfoRows;
    }

    public void setOrderNumberRows(List<ItemInfo> orderNumberRows) {
        this.orderNumberRows = orderNumberRows;
    }
}
