/*
 * Serializable tree node: a DataSource can hold child DataSource entries, which forms the nested
 * structure that Tabs keeps in its dataSource list. A node carries a key, display text, two
 * parameter names and an optional count.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class DataSource implements Serializable {
    /**
     * Null unless set, and nothing limits how deep children nest.
     */
    private ArrayList<DataSource> children;
    /**
     * Boxed Long, so a missing count stays null rather than zero, and a caller that unboxes it
     * must check for null first.
     */
    private Long count;
    private String key;
    private String paramName;
    private String subParamName;
    private String text;
    /**
     * Unlike the other fields this one is public and has no accessor, so code reads and writes it
     * directly.
     */
    public String tab;

    public ArrayList<DataSource> getChildren() {
        return children;
    }

    public Long getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public String getParamName() {
        return paramName;
    }

    public String getSubParamName() {
        return subParamName;
    }

    public String getText() {
        return text;
    }

    public void setChildren(ArrayList<DataSource> children) {
        this.children = children;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setSubParamName(String subParamName) {
        this.subParamName = subParamName;
    }

    public void setText(String text) {
        this.text = text;
    }
}
