/*
 * Two roles, each paired with a lowercase string returned by getValue.
 */
package com.zalnotra.live.runtime;

public enum BizType {
    BUYER("buyer"), SELLER("seller");
    public String value;

    BizType(String bizType) {
        this.value = bizType;
    }

    public String getValue() {
        return value;
    }
}
