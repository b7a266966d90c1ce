package com.global.seller.center.business.feed.voucher.beans;

import java.util.List;

/**
 * One page of hashtags and the paging info of the next.
 */
public class HashTagItemList {
    public List<HashTagItem> model;
    /**
     * Paging info of the next page, kept as the raw string.
     */
    public String attachInfo;
}
