// Stand-in for the maker's app monitor SDK (outside code): a named measure with an optional default and range.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    private final String name;
    private final Double min;
    private final Double max;

    public Measure(String name) {
        this(name, null, null, null);
    }

    public Measure(String name, Double defaultValue, Double min, Double max) {
        // The defaultValue argument is dropped; only the name and the range are kept.
        this.name = name;
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        return name + (min == null ? "" : "[" + min + "," + max + "]");
    }
}
