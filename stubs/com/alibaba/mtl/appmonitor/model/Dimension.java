// Stand-in for the maker's app monitor SDK (outside code): a named dimension.
package com.alibaba.mtl.appmonitor.model;

public class Dimension {
    private final String name;
    private String constantValue;

    public Dimension(String name) {
        this.name = name;
    }

    /** The value used when a commit leaves this dimension unset. */
    public void setConstantValue(String constantValue) {
        this.constantValue = constantValue;
    }

    public String getConstantValue() {
        return constantValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
