package com.global.seller.center.business.wallet.entry.bean;

/**
 * One row of the finance list: the wallet header (type -1), a transaction or placeholder (-3) or
 * the footer (1), with the object it shows.
 */
public class FinancePageBean {
    public final Object object;
    /**
     * -1 header, -3 transaction or placeholder, 1 footer; the class of object depends on it.
     */
    public final int type;

    public FinancePageBean(Object object, int type) {
        this.object = object;
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public int getType() {
        return type;
    }
}
