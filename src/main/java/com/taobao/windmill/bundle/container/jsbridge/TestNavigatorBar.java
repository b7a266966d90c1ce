/*
 * Exposes a UI-thread bridge method that shows the "message" param as a short Android toast.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.widget.Toast;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class TestNavigatorBar extends JSBridge {

    @JSBridgeMethod(uiThread = true)
    public void toast(Map<String, Object> params, JSInvokeContext context) {

        // A "message" value that is not a String throws ClassCastException on this cast.
        String message = (String)params.get("message");
        Toast.makeText(context.getContext(), message, Toast.LENGTH_SHORT).show();

    }
}
