/*
 * One voucher: display-formatted amounts and times, name and timeline, plus ids and type codes;
 * selected is UI state and starts false.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class VoucherItem implements Serializable {
    public String formatMinOrderAmount;
    public String formatDiscountAmount;
    public String formatEndTime;
    public String formatStartTime;
    public String voucherName;
    public String timeline;

    public String spreadCode;
    public String sellerId;
    public String voucherId;
    public String type;
    public String title;
    public String voucherType;

    public boolean selected = false;


}
