// Stand-in for the mini-app engine (outside code): an app's start points (name -> time in ms) and extras.
package com.alibaba.triver.kit.api.appmonitor;

import java.util.concurrent.ConcurrentHashMap;

public class LaunchMonitorData extends ConcurrentHashMap<String, String> {
    public void addPoint(String name) {
        addPoint(name, System.currentTimeMillis());
    }

    public void addPoint(String name, long time) {
        put(name, String.valueOf(time));
    }

    public void addExtra(String key, String value) {
        if (key != null && value != null) {
            put(key, value);
        }
    }

    public void setErrorCode(String code) {
        addExtra("errorCode", code);
    }

    public void setErrorMessage(String message) {
        addExtra("errorMsg", message);
    }
}
