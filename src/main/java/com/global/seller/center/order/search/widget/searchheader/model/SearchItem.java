package com.global.seller.center.order.search.widget.searchheader.model;

/**
 * One field orders can be searched by: its key in the search args and its label.
 */
public class SearchItem {
    /**
     * Key of this field in the search args; the title is only shown.
     */
    public String key;
    public String title;
}
