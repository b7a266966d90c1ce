/*
 * Lets page JavaScript name the event to use for the back action on the page currently on top of
 * the Router. The top fragment is taken from the Router, stepped into its current child when it is
 * a tab container, and given the event name when it is a WMLFragment.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import androidx.fragment.app.Fragment;

import core.windmill.bundle.container.router.nav.Router;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.fragment.WMLFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class NavigatorPluginBridge extends ContainerBaseBridge {

	@JSBridgeMethod(uiThread = true)
	public void setBackEvent(Map<String, Object> args, JSInvokeContext context){
		if(args == null || args.isEmpty()){
			callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
			return;
		}

		// A missing event key gives null, which is passed on as the name.
		String eventName = (String) args.get("event");
		if(context.getHost() instanceof IWMLContext){
			IWMLContext wmlContext = (IWMLContext) context.getHost();
			Router router = wmlContext.getRouter();
			// A missing router is reported as an error, as in the other bridges.
			if(router == null){
				callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, WMLError.ErrorType.INVALID_OPERATION.errorMsg);
				return;
			}
			Fragment topFragment = router.getTopFragment();
			if( topFragment instanceof WMLTabFragment ){
				topFragment = ((WMLTabFragment)topFragment).getCurrentFragment();
			}
			// If the resolved fragment is not a WMLFragment nothing is set, yet success is still
			// reported.
			if( topFragment instanceof WMLFragment ){
				((WMLFragment) topFragment).setBackEventName(eventName);
			}

			context.success((Object) null);
		}else{
			callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
		}
	}

}
