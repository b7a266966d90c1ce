/*
 * Storage bridge that forwards length, getItem, setItem and removeItem to a storage adapter looked
 * up for the invoking context, and answers through a listener callback. Each listener resolves
 * with the adapter's result map when its "result" entry is "success", and rejects with that same
 * map otherwise. StorageBridge extends this class and calls these methods as fallbacks.
 */
package com.taobao.windmill.api.basic.storage;

import c.w.q0.f.b.i.StorageAdapters;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

/**
 * LocalStorage Android 存储
 *
 */
@Deprecated
public class LegacyStorage extends JSBridge {

    @JSBridgeMethod
    public void length(Map<String, Object> params, final JSInvokeContext context) {

        // The answer is asynchronous: the script call completes only when the adapter invokes the
        // listener.
        StorageAdapters.getAdapter(context.getContext()).length(new IWMStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> map) {
                if ("success".equals((String) map.get("result"))) {
                    context.resolve(map);
                } else {
                    context.reject(map);
                }
            }
        });
    }

    @JSBridgeMethod
    public void getItem(Map<String, Object> params, final JSInvokeContext context) {
        // The key is read straight from params, so a missing key is passed on to the adapter as
        // null.
        StorageAdapters.getAdapter(context.getContext()).getItem((String) params.get("key"), new IWMStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> map) {
                if ("success".equals((String) map.get("result"))) {
                    context.resolve(map);
                } else {
                    context.reject(map);
                }
            }
        });
    }

    @JSBridgeMethod
    public void setItem(Map<String, Object> params, final JSInvokeContext context) {
        // The value must already be a String here; any other type fails the cast before the
        // adapter is reached.
        StorageAdapters.getAdapter(context.getContext()).setItem((String) params.get("key"), (String) params.get("value"), new IWMStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> map) {
                if ("success".equals((String) map.get("result"))) {
                    context.resolve(map);
                } else {
                    context.reject(map);
                }
            }
        });

    }

    @JSBridgeMethod
    public void removeItem(Map<String, Object> params, final JSInvokeContext context) {

        StorageAdapters.getAdapter(context.getContext()).removeItem((String) params.get("key"), new IWMStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> map) {
                if ("success".equals((String) map.get("result"))) {
                    context.resolve(map);
                } else {
                    context.reject(map);
                }
            }
        });
    }

}
