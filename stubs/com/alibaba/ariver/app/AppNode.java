// Stand-in for the mini-app engine (outside code): a running app as the engine keeps it: its id, start params, its
// data by type and its values by key.
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppNode implements App {
    private final String appId;
    private final Bundle startParams;
    private final Bundle sceneParams = new Bundle();
    private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private AppContext appContext;
    private boolean exited;

    public AppNode(String appId, Bundle startParams) {
        this.appId = appId;
        this.startParams = startParams;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    public void exit() {
        exited = true;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    @Override
    public <T> T getData(Class<T> type) {
        return type.cast(data.get(type));
    }

    @Override
    public <T> void setData(Class<T> type, T value) {
        if (value == null) {
            data.remove(type);
        } else {
            data.put(type, value);
        }
    }

    @Override
    public void putBooleanValue(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putStringValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public String getStringValue(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public boolean isExited() {
        return exited;
    }
}
