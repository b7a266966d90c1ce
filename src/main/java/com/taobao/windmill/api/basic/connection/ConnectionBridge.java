/*
 * Answers JavaScript network queries for maximum downlink speed, connection type and type-change
 * events. All three use one lazily created connection object that lives for the bridge's lifetime,
 * and its listeners are removed when the bridge is destroyed.
 */
package com.taobao.windmill.api.basic.connection;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class ConnectionBridge extends JSBridge {

    public IConnection mConnectionImpl;

    /**
     * Returns true when a connection object exists or can be built from the context. Returns
     * false, creating nothing, when the context or its Android context is null, so callers must
     * send the failure reply themselves.
     */
    private boolean createConnectionImpl(JSInvokeContext context) {
        if (mConnectionImpl != null) {
            return true;
        }
        if (context != null && context.getContext() != null) {
            mConnectionImpl = new DefaultConnection(context.getContext());
            return true;
        }
        return false;
    }

    @JSBridgeMethod
    public void getDownlinkMax(Map<String, Object> params, final JSInvokeContext context) {
        if (createConnectionImpl(context)) {
            context.success(Double.valueOf(mConnectionImpl.getDownlinkMax()));
        } else {
            if (context != null) {
                context.failed((Object) "Application Context is null");
            }
        }
    }

    @JSBridgeMethod
    public void getType(Map<String, Object> params, final JSInvokeContext context) {
        if (createConnectionImpl(context)) {
            Map<String, Object> map = new HashMap<>();
            // The same type value is sent under both the data and type keys.
            map.put("data", mConnectionImpl.getType());
            map.put("type", mConnectionImpl.getType());
            context.success((Object) map);
        } else {
            if (context != null) {
                context.failed((Object) "Application Context is null");
            }
        }
    }

    @JSBridgeMethod
    public void onChange(Map<String, Object> params, final JSInvokeContext context) {
        if (createConnectionImpl(context)) {
            // Each call adds another listener, and none is removed until onDestroy.
            mConnectionImpl.addNetworkChangeListener(new IConnection.OnNetworkChangeListener() {

                // Captured when the listener object is created, that is, at registration time.
                public String initialType = mConnectionImpl.getType();
                public boolean hasChanged =  false;

                @Override
                public void onNetworkChange() {
                    Map<String, Object> map = new HashMap<>();
                    // Notifications are skipped until the first one where the current type is not
                    // == initialType. After that, hasChanged lets every later notification
                    // through, even a return to the initial type.
                    if (mConnectionImpl.getType() == initialType && !hasChanged) {
                        return;
                    }
                    hasChanged = true;
                    map.put("data", mConnectionImpl.getType());
                    map.put("type", mConnectionImpl.getType());
                    if (context != null) {
                        context.success((Object) map);
                    }
                }
            });
        } else {
            if (context != null) {
                context.failed((Object) "Application Context is null");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mConnectionImpl != null) {
            mConnectionImpl.removeNetworkChangeListeners();
        }
    }

}
