package com.sc.lazada.order.search;

/**
 * One search suggestion: the label shown and the value searched for.
 */
public class SearchResultItem {
    /**
     * Display text only; the search uses value, which may differ.
     */
    public String label;
    public String value;
}
