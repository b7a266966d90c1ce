/*
 * A plain serializable bean for one order search field, with a private field and a plain getter
 * and setter for each property, and no checks or defaults of its own.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

/**
 * 订单搜索字段
 */
public class SearchField implements Serializable {
    private String defaultValue;
    private String key;
    private String title;
    private String suggestionUrl;
    private String tag;

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returned as stored; nothing here checks that it is a well-formed URL.
     */
    public String getSuggestionUrl() {
        return suggestionUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSuggestionUrl(String suggestionUrl) {
        this.suggestionUrl = suggestionUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
