/*
 * Holds one stored dashboard record as public fields with matching getters and setters and no
 * logic. It is Serializable, so its fields and types form part of any stored serialized form.
 */
package com.global.seller.center.home.widgets.dashboard;

import java.io.Serializable;

/**
 * Dashboard db Entity
 */

public class DashboardDBEntity implements Serializable {

    /**
     * Fixed serial version id: Java serialization checks this value, so changing it or the field
     * types makes older serialized records unreadable.
     */
    public static final long serialVersionUID = 1784466674038316649L;

    public String currency;

    /**
     * The number fields are boxed Integers, so they may be null and throw when unboxed without a
     * check.
     */
    public Integer id;

    public String keyId;

    public Integer noinit;

    public String url;

    /**
     * The values are held as a single string, so any caller must parse it back into separate
     * values.
     */
    public String valuesarray;

    public String yesterday;

    public String yesterdayDate;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public Integer getNoinit() {
        return noinit;
    }

    public void setNoinit(Integer noinit) {
        this.noinit = noinit;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValuesarray() {
        return valuesarray;
    }

    public void setValuesarray(String valuesarray) {
        this.valuesarray = valuesarray;
    }

    public String getYesterday() {
        return yesterday;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public String getYesterdayDate() {
        return yesterdayDate;
    }

    public void setYesterdayDate(String yesterdayDate) {
        this.yesterdayDate = yesterdayDate;
    }
}
