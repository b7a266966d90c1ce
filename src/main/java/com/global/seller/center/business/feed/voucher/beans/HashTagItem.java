package com.global.seller.center.business.feed.voucher.beans;

/**
 * A hashtag a post can carry; id -1 is the "hide hashtag" entry.
 */
public class HashTagItem {
    /**
     * Compare with -1 to find the hide-hashtag entry.
     */
    public long hashTagId;
    public String hashTagName;
}
