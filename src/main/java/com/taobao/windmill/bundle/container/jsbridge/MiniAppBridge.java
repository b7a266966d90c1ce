/*
 * Handles calls from mini-app JavaScript for container-level actions: reading the app config,
 * hiding the launch progress, relaunching to a page, registering share info, and changing the
 * background, text style, pull-down and top offset of the page. Each method checks that the invoke
 * context is an IWMLContext and reads its arguments from dataMap. It then hands the work to the
 * context, to the context's Router, or to the static helpers of WindmillConfig. Results go back
 * through jsInvokeContext.success or fail, or through the inherited callError. The class holds no
 * fields, so any state lives in the context and the helpers.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import core.windmill.bundle.container.router.nav.Router;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import com.global.seller.center.middleware.log.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序事件交互
 */
public class MiniAppBridge extends ContainerBaseBridge {

    // 获取小程序配置信息
    @JSBridgeMethod
    public void getConfig(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        // The IWMLContext check guards every method here; any other context gets INVALID_OPERATION
        // with the message that the call is invalid outside a mini app.
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            try {
                // The stored "config.json" value is cast to String and parsed with fastjson. If
                // the cast or the parse throws, the catch below reports JSON_PARSE_ERROR instead.
                jsInvokeContext.success(JSON.parse((String)context.getLocalStorage("config.json")));
            } catch (Exception e) {
                e.printStackTrace();
                callError(jsInvokeContext, WMLError.ErrorType.JSON_PARSE_ERROR.errorCode, "获取配置失败");
            }
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 隐藏启动加载进度
     */
    @JSBridgeMethod(uiThread = true)
    public void hideLauncherLoading(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            Logger.print("miniApp hideLauncherLoading called  ");
            ((IWMLContext) jsInvokeContext.getContext()).hideProgress();
            // After the progress is hidden, the reply carries no payload.
            jsInvokeContext.success(null);
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 关闭所有剩余的页面,并跳转到指定页
     */
    @JSBridgeMethod(uiThread = true)
    public void reLaunch(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            String url = null;
            // The url is read only when the key is present. The cast sits inside try, so a
            // non-String value is logged and url stays null, and the router is still asked to open
            // it.
            if (dataMap!= null && dataMap.get("url") != null) {
                try {
                    url = (String) dataMap.get("url");
                } catch (Exception e) {
                    Log.e("MiniAppBridge", "reLaunch", e);
                }
            }
            Router router = ((IWMLContext) jsInvokeContext.getContext())
                    .getRouter();
            // Without a router nothing can be opened, so the call fails early with
            // INVALID_OPERATION.
            if (router == null) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无效的操作");
                return;
            }
            try {
                // The router opens the url with AnimType.POP and returns a boolean. True answers
                // success; false answers INVALID_OPERATION with the invalid-page message.
                if (router.open(AnimType.POP, url)) {
                    jsInvokeContext.success(null);
                } else {
                    callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无效的页面");
                }
            } catch (Exception e) {
                Log.e("MiniAppBridge", "reLaunchPage error", e);
                // If open throws, recovery depends on the stack depth. With a depth of 0, the page
                // is reloaded with null arguments and an error is sent. With a depth of 2, the
                // exception is only logged.
                if (router.getStackDepth() < 1) {
                    //页面栈已空时刷新页面
                    router.reload((String)null,(String)null);
                    callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "reLaunchPage出现异常，触发页面刷新");
                }
            }

        }

    }

    /**
     * 小程序分享逻辑
     */
    @JSBridgeMethod(uiThread = true)
    public void setAppShareInfo(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            // A null or empty map is rejected with PARAM_ERR before any field is read.
            if (dataMap == null || dataMap.isEmpty()) {
                callError(jsInvokeContext, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
                return;
            }
            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            // Each absent key leaves its field null, and present values are cast straight to
            // String or JSONObject.
            String title = dataMap.get("title") != null ? (String) dataMap.get("title") : null;
            String description = dataMap.get("description") != null ? (String) dataMap.get("description") : null;
            String imageUrl = dataMap.get("imageUrl") != null ? (String) dataMap.get("imageUrl") : null;
            JSONObject extraParams = dataMap.get("extraParams") != null ? (JSONObject) dataMap.get("extraParams") : null;
            // String.valueOf lets a numeric 1 and the string "1" both become "1". If the key is
            // absent, type defaults to "0".
            String type = dataMap.get("type") != null ? String.valueOf(dataMap.get("type")) : "0";

            ShareInfoModel shareInfoModel = new ShareInfoModel();
            shareInfoModel.title = title;
            shareInfoModel.description = description;
            shareInfoModel.imageUrl = imageUrl;
            shareInfoModel.extraParams = extraParams;

            if (context.getRouter() != null) {
                // For type "1", the share info is stored under the app id and applies to the whole
                // app. Any other type, such as "0" or "2", stores it under the current page path
                // from the router.
                if (TextUtils.equals(type, "1")) {
                    context.addShareInfo(context.getAppId(), shareInfoModel);
                } else {
                    context.addShareInfo(context.getRouter().getCurrentPagePath(), shareInfoModel);
                }
                jsInvokeContext.success(null);
            } else {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
            }
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 设置容器背景色
     */
    @JSBridgeMethod(uiThread = true)
    public void setBackgroundColor(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            String color = (String) dataMap.get("backgroundColor");
            // TextUtils.isEmpty rejects both a missing key and "". The message embeds the value,
            // so a missing color reads "参数错误：backgroundColor=null".
            if (TextUtils.isEmpty(color)) {
                Map<String, String> resultInfo = new HashMap<>();
                resultInfo.put("message", "参数错误：backgroundColor=" + color);
                jsInvokeContext.fail(Status.PARAM_ERR, resultInfo);
            } else {
                // Null is passed for the image and resize arguments, so only the color is
                // supplied.
                WindmillConfig.setBackground(jsInvokeContext.getContext(), null, color, null);
                jsInvokeContext.success(null);
            }
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 设置背景字体颜色
     */
    @JSBridgeMethod(uiThread = true)
    public void setBackgroundTextStyle(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            String textStyle = (String) dataMap.get("textStyle");
            // Only the exact strings "dark" and "light" pass. "Dark" or a missing value fails with
            // PARAM_ERR.
            if (!TextUtils.equals(textStyle, "dark") && !TextUtils.equals(textStyle, "light")) {
                Map<String, String> resultInfo = new HashMap<>();
                resultInfo.put("message", "参数错误：textStyle=" + textStyle);
                jsInvokeContext.fail(Status.PARAM_ERR, resultInfo);
            } else {
                // setTextStyle reports whether the style was applied. On false the caller gets
                // NOT_SUPPORTED, with the same pull-refresh message used by the refresh methods.
                boolean isSuccess = WindmillConfig.setTextStyle(textStyle, jsInvokeContext.getContext());
                if (isSuccess) {
                    jsInvokeContext.success(null);
                } else {
                    Map<String, String> resultInfo = new HashMap<>();
                    resultInfo.put("message", "当前页面暂不支持pullrefresh");
                    jsInvokeContext.fail(Status.NOT_SUPPORTED, resultInfo);
                }
            }

        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 设置小程序背景图
     */
    @JSBridgeMethod(uiThread = true)
    public void setWebViewBackgroundImage(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            String imgUrl = (String) dataMap.get("imgUrl");
            String color = (String) dataMap.get("color");
            String resize = (String) dataMap.get("resize");

            // All three values are passed through unchecked, and absent keys arrive as null. The
            // call always answers success.
            WindmillConfig.setBackground(jsInvokeContext.getContext(), imgUrl, color, resize);
            jsInvokeContext.success(null);
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 设置webview是否可下拉
     */
    @JSBridgeMethod(uiThread = true)
    public void setWebViewParams(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            // String.valueOf turns a missing key into "null", so the isEmpty check only skips an
            // empty-string value. Boolean.parseBoolean is case-insensitive: true or "TRUE" enables
            // pull-down, while "null", "false" or "yes" disable it.
            String canPullDown = String.valueOf(dataMap.get("canPullDown"));
            if (!TextUtils.isEmpty(canPullDown)) {
                if (Boolean.parseBoolean(canPullDown)) {
                    WindmillConfig.setPullDown(jsInvokeContext.getContext(), true);
                } else {
                    WindmillConfig.setPullDown(jsInvokeContext.getContext(), false);
                }
            }
            // Success is reported whether or not a pull-down setting was applied.
            jsInvokeContext.success(null);
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 设置webview距离top的高度
     */
    @JSBridgeMethod(uiThread = true)
    public void setWebViewTop(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            String activity = (String) dataMap.get("position");
            // The animated flag is stringified before being handed on. Boolean true becomes
            // "true", and a missing key becomes "null".
            String animateString = String.valueOf(dataMap.get("animated"));
            WindmillConfig.setTop(jsInvokeContext.getContext(), activity, animateString);
            jsInvokeContext.success(null);
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    // 开启下拉刷新
    @JSBridgeMethod(uiThread = true)
    public void startPullDownRefresh(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            // isPullDownSupported starts the page's pull-down refresh, and is false when the page
            // has none.
            boolean isSuccess = WindmillConfig.isPullDownSupported(jsInvokeContext.getContext());
            // WindmillConfig decides whether the page supports this. On false the caller gets
            // NOT_SUPPORTED instead of success.
            if (isSuccess) {
                jsInvokeContext.success(null);
            } else {
                Map<String, String> resultInfo = new HashMap<>();
                resultInfo.put("message", "当前页面暂不支持pullrefresh");
                jsInvokeContext.fail(Status.NOT_SUPPORTED, resultInfo);
            }

        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    // 停止下拉刷新
    @JSBridgeMethod(uiThread = true)
    public void stopPullDownRefresh(Map<String, Object> dataMap, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            // stopPullDown returns false when the page cannot stop a pull-down refresh, and that
            // maps to NOT_SUPPORTED below.
            boolean isSuccess = WindmillConfig.stopPullDown(jsInvokeContext.getContext());
            if (isSuccess) {
                jsInvokeContext.success(null);
            } else {
                Map<String, String> resultInfo = new HashMap<>();
                resultInfo.put("message", "当前页面暂不支持pullrefresh");
                jsInvokeContext.fail(Status.NOT_SUPPORTED, resultInfo);
            }
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
