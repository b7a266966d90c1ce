/*
 * One statement row: a name and a value, with optional style, currency and index.
 */
package com.global.seller.center.business.wallet.finance.bean;

import java.io.Serializable;

public class StatementItemBean implements Serializable {

    public StatementItemStyleBean style;
    public String value;
    public String name;
    public String currency;
    public int index;

    /**
     * Leaves style and currency null and index 0.
     */
    public StatementItemBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public StatementItemBean() {
    }
}
