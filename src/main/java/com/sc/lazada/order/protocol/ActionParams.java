/*
 * Serializable bean holding an action string, the orders it applies to, a seller id and a tab.
 * ActionElement carries it as its params payload, and the accessors neither copy nor check values.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class ActionParams implements Serializable {
    private String action;
    /**
     * The list is stored and returned by reference, so a caller's changes to it show through the
     * getter.
     */
    private ArrayList<ParamsOrder> orders;
    private long sellerId;
    private String tab;

    public String getAction() {
        return action;
    }

    public ArrayList<ParamsOrder> getOrders() {
        return orders;
    }

    public long getSellerId() {
        return sellerId;
    }

    public String getTab() {
        return tab;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOrders(ArrayList<ParamsOrder> orders) {
        this.orders = orders;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
