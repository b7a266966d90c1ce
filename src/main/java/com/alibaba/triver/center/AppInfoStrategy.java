/*
 * Holds the three results of getLoadStrategy; getStrategy maps "syncLoad" to SYNC_LOAD and every
 * other string, null included, to ASYNC_LOAD.
 */
package com.alibaba.triver.center;

public enum AppInfoStrategy {
    ASYNC_LOAD("asyncLoad"),
    SYNC_LOAD("syncLoad"),
    NONE("localLoad");

    public String name;

    AppInfoStrategy(String name) {
        this.name = name;
    }

    public static AppInfoStrategy getStrategy(String desc) {
        if ("syncLoad".equals(desc)) {
            return SYNC_LOAD;
        }
        return ASYNC_LOAD;
    }

    public String getName() {
        return name;
    }
}
