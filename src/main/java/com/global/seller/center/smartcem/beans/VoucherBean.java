/*
 * Serializable holder for one voucher's display texts, amount, images and validity window, with
 * all fields public and set directly; the two times are kept as long values.
 */
package com.global.seller.center.smartcem.beans;

import java.io.Serializable;

public class VoucherBean implements Serializable {
    public String voucherMsgContent;

    public String voucherTitle;
    public String voucherStepTitle;

    public String voucherStepContent;
    public String voucherAmount; //优惠券金额

    public String voucherImageUrl; //优惠券图

    public long voucherEffectiveTime;//优惠券使用开始时间

    public long voucherExpireTime;//优惠券过期时间

    public String shopIconUrl; //商店头像

    public String amountSymbol;//货币符号
    public String amountUnit;
}
