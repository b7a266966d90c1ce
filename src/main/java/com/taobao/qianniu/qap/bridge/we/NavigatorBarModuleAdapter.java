/*
 * Adapts Weex navigation-bar requests to the host bridge. hide, show, setTitle and setStyle
 * forward the request JSON as "navigator" bridge calls and return a WXError with no result set.
 * Every other bar feature (bar and status-bar height, menu check, badge, left, right and more
 * items, transparency) returns a WXError whose result is WX_NOT_SUPPORTED, and onCreateOptionsMenu
 * reports false.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.view.Menu;

import core.weex.host.qap.plugin.bridge.QAPBridgeInvoker;

import com.alibaba.aliweex.WXError;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public class NavigatorBarModuleAdapter extends INavigationBarModuleAdapter {

	@Override public boolean onCreateOptionsMenu(WXSDKInstance instance,
                                                 Menu menu) {
		return false;
	}

    /**
     * Sends eventName as the api of the "navigator" service through QAPBridgeInvoker. A null
     * payload becomes an empty string, and the filter, invalidKeys and extras arguments are always
     * empty.
     */
    private void sendNavigatorEvent(WXSDKInstance instance, String eventName, JSONObject data) {
        QAPBridgeInvoker.call(instance, "navigator", eventName, data == null ? "" : data.toJSONString(), "", "", "");
    }

	/**
	 * The WX_NOT_SUPPORTED result tells the calling page that this feature is not handled here;
	 * the same reply is built in each unsupported method below.
	 */
	@Override public WXError getHeight(WXSDKInstance instance) {
		WXError error = new WXError();
		error.result = "WX_NOT_SUPPORTED";
		return error;
	}

	@Override public WXError getStatusBarHeight(WXSDKInstance instance) {
		WXError error = new WXError();
		error.result = "WX_NOT_SUPPORTED";
		return error;
	}

	@Override public WXError hasMenu(WXSDKInstance instance, JSONObject param) {
		WXError error = new WXError();
		error.result = "WX_NOT_SUPPORTED";
		return error;
	}

	@Override public WXError hide(WXSDKInstance instance, JSONObject param) {
        sendNavigatorEvent(instance, "setNavBarHide", param);
		// After forwarding, a WXError with no result set is returned, unlike the WX_NOT_SUPPORTED
		// replies.
		return new WXError();
	}

	@Override public WXError setBadgeStyle(WXSDKInstance instance, JSONObject param) {
		WXError error = new WXError();
		error.result = "WX_NOT_SUPPORTED";
		return error;
	}

	@Override public WXError setLeftItem(WXSDKInstance instance, JSONObject param,
		OnItemClickListener listener) {
		WXError error = new WXError();
		error.result = "WX_NOT_SUPPORTED";
		return error;
	}

	@Override public WXError setMoreItem(WXSDKInstance instance, JSONObject param,
		OnItemClickListener listener) {
		WXError error = new WXError();
		error.result = "WX_NOT_SUPPORTED";
		return error;
	}

	@Override public WXError setRightItem(WXSDKInstance instance, JSONObject param,
		OnItemClickListener listener) {
		WXError error = new WXError();
		error.result = "WX_NOT_SUPPORTED";
		return error;
	}

	@Override public WXError setStyle(WXSDKInstance instance, JSONObject style) {
        if (style != null) {
            // Copies backgroundColor into a color key of the same object, so
            // {backgroundColor:"#ff0000"} is forwarded as {backgroundColor:"#ff0000",
            // color:"#ff0000"}. The caller's JSONObject is changed in place, and a missing
            // backgroundColor puts a null color.
            style.put("color", style.getString("backgroundColor"));
        }
        // A null style still sends the setBackground event, with an empty-string payload.
        sendNavigatorEvent(instance, "setBackground", style);
		return new WXError();
	}

	@Override public WXError setTitle(WXSDKInstance instance, JSONObject param) {
		sendNavigatorEvent(instance, "setNavBarTitle", param);
        return new WXError();
	}

	@Override public WXError setTransparent(WXSDKInstance instance, JSONObject param) {
		WXError error = new WXError();
		error.result = "WX_NOT_SUPPORTED";
		return error;
	}

	@Override public WXError show(WXSDKInstance instance, JSONObject param) {
        sendNavigatorEvent(instance, "setNavBarShow", param);
        return new WXError();
	}
}
