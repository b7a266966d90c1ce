/*
 * Plain holder of voucher display data, read and written only as public fields: text strings,
 * money and currency strings, ids, int flags and the list of items linked to the voucher.
 */
package com.global.seller.center.business.feed.feedmain.beans;

import java.util.List;

public class VoucherInfoBean {

    public String currency;
    public String labelImg; // 优惠券标签
    public String money;
    public String subTitle; // 优惠券标题
    public String summary;
    public String timeline;
    public String title;
    public String voucherId; // 优惠券id
    public List<VoucherItemBean> voucherItemList; // 优惠券关联商品列表

    public int followersOnly;
    public String buttonValue;
    public int adminPortalStatus;

}
