// Stand-in for the AppMonitor SDK (outside code): a named dimension.
package com.alibaba.mtl.appmonitor.model;

public class Dimension {
    private final String name;

    public Dimension(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
