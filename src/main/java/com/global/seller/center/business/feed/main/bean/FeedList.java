/*
 * Serializable page of feed entries: page size, current page number, total page count and that
 * page's entries.
 */
package com.global.seller.center.business.feed.main.bean;

import java.io.Serializable;
import java.util.List;

public class FeedList implements Serializable {
    // 每页元组个数
    public Integer pageSize;

    //当前页
    public Integer page;

    //总页数
    public Integer totalPage;

    public List<FeedListItem> feedItemList;

}
