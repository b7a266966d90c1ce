/*
 * Serializable entry of ActionParams.orders: one numeric order id with an untyped list of items.
 * The id is a primitive long, so an unset id reads as 0.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class ParamsOrder implements Serializable {
    private ArrayList<Object> items;
    private long orderId;

    public ArrayList<Object> getItems() {
        return items;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
