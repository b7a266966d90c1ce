// Stand-in for the maker's A/B test SDK (outside code): one variable of an experiment a user is in.
package com.alibaba.ut.abtest;

public class Variation {
    private final String value;

    Variation(String value) {
        this.value = value;
    }

    public String getValueAsString(String defaultValue) {
        return value == null ? defaultValue : value;
    }
}
