/*
 * Serializable pair of long limits held as Model.sellerOrderLimit. Both read as 0 until set,
 * because primitive longs cannot be null.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

/**
 * 订单限制model
 */
public class SellerOrderLimit implements Serializable {
    private long oplLimit;
    private long ovlLimit;

    public long getOplLimit() {
        return oplLimit;
    }

    public long getOvlLimit() {
        return ovlLimit;
    }

    public void setOplLimit(long oplLimit) {
        this.oplLimit = oplLimit;
    }

    public void setOvlLimit(long ovlLimit) {
        this.ovlLimit = ovlLimit;
    }
}
