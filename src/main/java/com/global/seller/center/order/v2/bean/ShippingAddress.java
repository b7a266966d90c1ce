/*
 * Holds a shipping receiver, detail address text and a work flag as a serializable bean whose
 * accessors read and write the fields directly.
 */
package com.global.seller.center.order.v2.bean;

import java.io.Serializable;

public class ShippingAddress implements Serializable {

    private String receiver;
    private String detailAddress;
    private boolean isWork;

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * The getter isWork and setter setWork form the bean property work over the field isWork.
     */
    public boolean isWork() {
        return isWork;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setWork(boolean work) {
        isWork = work;
    }
}
