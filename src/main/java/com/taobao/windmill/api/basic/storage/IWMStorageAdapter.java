package com.taobao.windmill.api.basic.storage;

import java.util.Map;

/**
 * The legacy local storage of mini apps; each call answers through its listener with
 * {"result": "success"|"failed", "data": ...}.
 */
public interface IWMStorageAdapter {

    interface OnResultReceivedListener {
        void onReceived(Map<String, Object> map);
    }

    void length(OnResultReceivedListener listener);

    void getItem(String key, OnResultReceivedListener listener);

    void setItem(String key, String value, OnResultReceivedListener listener);

    void removeItem(String key, OnResultReceivedListener listener);
}
