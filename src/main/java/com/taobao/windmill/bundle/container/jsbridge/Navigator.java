/*
 * Exposes page navigation to mini-program JavaScript as bridge methods, each marked to run on the
 * UI thread. Most methods first require the host to be an IWMLContext and fetch its Router,
 * reporting an error if either is missing. They then turn the call arguments into one Router
 * action and answer the JS side through the JSInvokeContext with success or an error. close and
 * open only forward to pop and push. The two mini-program hops use IWMLNavigatorService from
 * WMLServiceManager, and only navigateBackMiniProgram falls back to finishing the host Activity
 * with a result when that service is absent.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import core.windmill.bundle.container.router.nav.PageStack;
import core.windmill.bundle.container.router.nav.Router;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.common.IWMLCallback;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLNavigatorService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 导航页跳转相关api
 */
public class Navigator extends ContainerBaseBridge {

    /**
     * 关闭当前页面，返回上一页面或多级页面。
     */
    @JSBridgeMethod(uiThread = true)
    public void close(Map<String, Object> args, JSInvokeContext context) {
        // Delegates entirely, so close takes the same delta and animationType arguments and gives
        // the same results as pop.
        pop(args, context);
    }

    /**
     * 获取页面堆栈
     */
    @JSBridgeMethod(uiThread = true)
    public void getBackStack(Map<String, Object> args, JSInvokeContext context) {
        // Reads the page stack without changing it; the stack is sent as its toString text under
        // the data key, or as an empty string when the router has no PageStack.
        if(context.getHost() instanceof IWMLContext) {
            Router router = ((IWMLContext) context.getHost()).getRouter();
            if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }
            PageStack pageStack = router.getPageStack();
            Map result = new HashMap();
            if (pageStack != null) {
                result.put("data", pageStack.toString());
            } else {
                result.put("data", "");
            }
            context.success((Object) result);
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }


    /**
     * 打开一个新页面。
     */
    @JSBridgeMethod(uiThread = true)
    public void open(Map<String, Object> args, JSInvokeContext context) {
        // Delegates entirely, so open needs the same url argument and honours the same secondFloor
        // animation as push.
        push(args, context);
    }


    /**
     * 关闭当前页面，返回上一页面或多级页面。
     */
    @JSBridgeMethod(uiThread = true)
    public void pop(Map<String, Object> args, JSInvokeContext context) {
        if(context.getHost() instanceof IWMLContext) {
            Router router = ((IWMLContext) context.getHost()).getRouter();
            if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }
            // Cast directly, so animationType is expected as a String; only the exact value
            // secondFloor changes behaviour below.
            String animType = (String) args.get("animationType");
            int delta = 0;
            // A missing delta leaves delta at 0; a value that fails to parse reports an error and
            // stops here.
            if (args.get("delta") != null) {
                try{
                    // String.valueOf lets a number and a numeric string both work: an Integer 2 or
                    // the text "2" each give 2, while a Double 2.0 becomes "2.0" and is reported
                    // as a parameter error.
                    delta = Integer.parseInt(String.valueOf(args.get("delta")));
                } catch(Exception e){
                    callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "ERROR DELTA PARAMS");
                    return;
                }
            }
            // For example, with 3 pages delta may be 0, 1 or 2, and 0 is then treated as 1.
            int pageCount = router.getPageCount();
            // delta must stay below the page count, since popping every page would leave no page.
            // An out-of-range value reports an error and returns without popping.
            if (delta < 0 || delta >= pageCount) {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "ERROR DELTA PARAMS: " + delta);
                return;
            }else if(delta == 0){
                // 此处往回调用一级
                delta = 1;
            }
            // The secondFloor animation pops through its own router call and ignores delta
            // entirely.
            if (!TextUtils.isEmpty(animType) && TextUtils.equals(animType, "secondFloor")) {
                router.popSecondFloor();
            } else {
                if (delta == 1) {
                    router.pop();
                } else if (delta > 1) {
                    // Converts delta into the index to stop at: with 5 pages and delta 3 this
                    // passes 5 - 3 - 1 = 1.
                    router.popToIndex(AnimType.POP, pageCount - delta - 1);
                } else {
                    // Not reached in practice, since a negative delta returns above; success is
                    // still called on the next line if it were.
                    context.fail(Status.FAILED);
                }
            }
            // Reached on every path inside the host branch that does not return early.
            context.success("");
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 返回小程序首页。
     */
    @JSBridgeMethod(uiThread = true)
	public void popToHome(Map<String, Object> args, JSInvokeContext context){

		if(context.getHost() instanceof IWMLContext) {
            Router router = ((IWMLContext) context.getHost()).getRouter();
			if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
				return;
            }

			// Takes no arguments and makes no stack-size checks; success is reported once the
			// Router has been asked to pop to home.
			router.popToHome();
			context.success("");
        } else {
			callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 打开一个新页面。
     */
    @JSBridgeMethod(uiThread = true)
    public void push(Map<String, Object> args, JSInvokeContext context){
		// Empty args are rejected before the host check, so such a call reports a parameter error
		// even outside a mini program.
		if(args == null || args.isEmpty()){
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
			return;
        }
		if(context.getHost() instanceof IWMLContext) {
            Router router = ((IWMLContext) context.getHost()).getRouter();
			if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
				return;
            }

			String url = (String) args.get("url");
			String animType = null;
			// String.valueOf means a key present with a null value becomes the text "null", which
			// is not secondFloor, so the normal openPage path is taken.
			if (args.containsKey("animationType")) {
                animType = String.valueOf(args.get("animationType"));
            }
			if (!TextUtils.isEmpty(url)) {
				if(!TextUtils.isEmpty(animType) && TextUtils.equals(animType, "secondFloor")) {
                    router.openSecondFloorPage(url);
				} else {
					router.openPage(url);
                }
				context.success("");
            } else {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
            }
        } else
			callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }

	/**
	 * 在应用内打开一个新页面。
	 */
	@JSBridgeMethod(uiThread = true)
	public void pushInApp(Map<String, Object> args, JSInvokeContext context){
		if(args == null || args.isEmpty()){
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
			return;
        }
		if(context.getHost() instanceof IWMLContext) {
            Router router = ((IWMLContext) context.getHost()).getRouter();
			if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
				return;
            }

			String url = (String) args.get("url");
			if (!TextUtils.isEmpty(url)) {
				// Same url check as push, but with no animation option; the page is opened through
				// openPageInApp instead of openPage.
				router.openPageInApp(url);
				context.success("");
            } else {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
            }
        } else {
			callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

	/**
	 * 打开消息页
	 */
	@JSBridgeMethod(uiThread = true)
	public void openMessagePage(Map<String, Object> args, JSInvokeContext context){
		if(context.getHost() instanceof IWMLContext) {
			IWMLContext host = (IWMLContext)context.getHost();
			Router router = host.getRouter();
			if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
				return;
            }

			// The target comes from the app's metadata, not from args, so args are never read; the
			// call fails if the app info, its appInfo or messageUrl is missing or empty.
			AppInfoModel appInfoModel = host.getAppInfo();
			if (appInfoModel != null && appInfoModel.appInfo != null && !TextUtils.isEmpty(appInfoModel.appInfo.messageUrl)) {
				router.openPage(appInfoModel.appInfo.messageUrl);
				context.success((Object) null);
			} else {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无法获取到消息Url, 打开失败");
			}
        } else
			callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
	}

	/**
	 * Hands the url to redirectToPage; argument and host checks follow the same order as push.
	 */
	@JSBridgeMethod(uiThread = true)
	public void redirectTo(Map<String, Object> args, JSInvokeContext context) {
        if(args == null || args.isEmpty()){
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }
		if( context.getHost() instanceof IWMLContext ) {
			Router router = ((IWMLContext) context.getHost()).getRouter();
			if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
				return;
            }

            String url = (String) args.get("url");
			if (!TextUtils.isEmpty(url)) {
                router.redirectToPage(url);
				context.success("");
			} else {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
			}
		} else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
	}

	/**
	 * 重新加载当前页面
	 */
	@JSBridgeMethod(uiThread = true)
	public void reloadPage(Map<String, Object> args, JSInvokeContext context) {
		if( context.getHost() instanceof IWMLContext ) {
			Router router = ((IWMLContext) context.getHost()).getRouter();
			if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
				return;
            }

			// Reloads through the Router; args are not read.
			router.reload();
			context.success("");
		} else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
	}


	/**
	 * 切换到url对应的Tab页面
	 */
	@JSBridgeMethod(uiThread = true)
	public void switchTab(Map<String, Object> args, JSInvokeContext context) {
		if(args == null || args.isEmpty()){
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
			return;
        }

		if( context.getHost() instanceof IWMLContext) {
			Router router = ((IWMLContext) context.getHost()).getRouter();
			if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
				return;
            }

            String url = (String) args.get("url");
			if (!TextUtils.isEmpty(url)) {
                // A negative index and a false result from switchTab both lead to the same
                // page-not-found error.
                int index = router.getPageIndex(url);
				if (index >= 0 && router.switchTab(true, index, url)) {
                    context.success("");
				} else {
                    callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "url对应页面不存在");
				}
			} else {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
			}
		} else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
	}

	/**
	 * 去别的小程序的某一个页面
	 */
	@JSBridgeMethod(uiThread = true)
	public void navigateToMiniProgram(Map<String, Object> args, JSInvokeContext context){
		if(args == null || args.isEmpty()){
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
			return;
        }

		// Only the presence of the appId key is checked before handing off to the service; an
		// absent service is reported as not supported.
		if (args.containsKey("appId")) {
			String appId = (String) args.get("appId");
			IWMLNavigatorService service =
				WMLServiceManager.getService(IWMLNavigatorService.class);
			if (service != null) {
				service.navigateToMiniProgram(context.getHost(), (String) context.params.get("appId"), args, new IWMLCallback<Boolean>(){

					@Override
					public void onError(String errorCode, String errorMessage) {

						// Maps the service's error codes to bridge statuses: -1 is reported as a
						// permission failure, -3 as a parameter error, -4 as a user cancel with no
						// message, and any other code as a general failure, each carrying
						// errorMessage under message.
						if (TextUtils.equals(errorCode, "-1")) {
							HashMap<String, String> data = new HashMap<>();
							data.put("message", "无跳转该小程序权限: " + errorMessage);
							context.fail(Status.FAILED, data);
						} else if (TextUtils.equals(errorCode, "-3")) {
							HashMap<String, String> data = new HashMap<>();
							data.put("message", "参数错误： " + errorMessage);
							context.fail(Status.PARAM_ERR, data);
						} else if (TextUtils.equals(errorCode, "-4")) {
							context.fail(Status.USER_CANCELED);
						} else {
							HashMap<String, String> data = new HashMap<>();
							data.put("message", "跳转小程序失败: " + errorMessage);
							context.fail(Status.FAILED, data);
						}
					}

					// Progress reports are ignored; the JS call is answered from onSuccess or
					// onError.
					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onSuccess(Boolean data) {
						// A false result is treated as a failed jump rather than a success.
						if (data) {
							context.success((Object) null);
						} else {
                            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "跳转小程序失败");
						}
					}
				});
			} else {
				callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法暂不支持~");
			}
		} else {
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数appId");
		}
	}

	/**
	 * 从小程序返回：优先交给IWMLNavigatorService处理，
	 * 否则仅在以wmlNavRequestKey=12131启动时，带上extraData结束当前Activity。
	 */
	@JSBridgeMethod(uiThread = true)
	public void navigateBackMiniProgram(Map<String, Object> args, JSInvokeContext context) {
		if(args == null || args.isEmpty()){
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
			return;
        }
		IWMLNavigatorService service = WMLServiceManager.getService(IWMLNavigatorService.class);
		// When the service exists its boolean decides the outcome and the Activity fallback below
		// is never tried.
		if (service != null) {
			if (service.navigateBackMiniProgram(context.getHost(), args)) {
				context.success("");
			} else {
				context.fail(Status.NOT_SUPPORTED);
			}
		} else {
			Object extraData = null;
		    if (args.containsKey("extraData")) {
		        extraData = args.get("extraData");
            }
            // The fallback needs an Activity host, because it finishes that Activity with a
            // result.
            if (!(context.getHost() instanceof Activity)) {
		    	context.fail(Status.NOT_SUPPORTED);
		    	return;
            }
            Intent currentIntent = ((Activity)context.getHost()).getIntent();

			// The launch intent must carry this request key; an absent extra reads as 0 and fails,
			// so a page opened any other way cannot close itself through this call.
			if (currentIntent.getIntExtra("wmlNavRequestKey", 0) != 12131) {
				context.fail(Status.NOT_SUPPORTED);
				return ;
			}

			// start to navigateBackMiniProgram
            Intent backIntent = new Intent();
            Bundle bundle = new Bundle();
            // extraData is stored as Serializable under _wml_extra_data and stays null when args
            // had no extraData.
            bundle.putSerializable("_wml_extra_data", (Serializable) extraData);
            // The result is set before finish, so the caller receives this bundle with resultCode
            // -1, the value of Activity.RESULT_OK.
            backIntent.putExtras(bundle);
   		    ((Activity)context.getHost()).setResult(-1, backIntent);
     	    ((Activity)context.getHost()).finish();

    	    context.success("");
		}
    }

}
