/*
 * Exposes the host bridge to Weex JavaScript. Synchronous and asynchronous service calls run off
 * the UI thread and go straight to QAPBridgeInvoker with this module's instance, and that
 * instance's bridge state is released when the activity is destroyed.
 */
package com.taobao.qianniu.qap.bridge.we;

import core.weex.host.qap.plugin.bridge.QAPBridgeInvoker;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class QAPCaller extends WXModule {

	@JSMethod(uiThread = false)
	public Object callSync(String service, String api, String params) {
		return QAPBridgeInvoker.callSync(mWXSDKInstance, service, api, params);
	}

    @JSMethod(uiThread = false)
    public Object call(String service, String api, String params, String filter, String invalidKeys, String extras) {
        return QAPBridgeInvoker.call(mWXSDKInstance, service, api, params, filter, invalidKeys, extras);
    }

    @Override
    public void onActivityDestroy() {
        QAPBridgeInvoker.release(mWXSDKInstance);
        super.onActivityDestroy();
    }
}
