package common.windmill.runtime.bridge.callback.invoker;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Calls one {@link JSBridgeMethod} method of a bridge with a page's parameters and the call's context.
 */
public class MethodInvoker {
    public final Method method;
    public final boolean uiThread;

    public MethodInvoker(Method method) {
        this.method = method;
        JSBridgeMethod annotation = method.getAnnotation(JSBridgeMethod.class);
        // Without the annotation, the method runs on the caller's thread.
        this.uiThread = annotation != null && annotation.uiThread();
    }

    /** A call from a mini app that has an app key carries it as "_app_key" (the scope checks need it). */
    public static void addAppKey(JSONObject json, JSInvokeContext context) {
        Context host = context == null ? null : context.getContext();
        // Outside a mini-app context, the params are left as they came, any "_app_key" included.
        if (!(host instanceof IWMLContext)) {
            return;
        }
        // An "_app_key" the page sent is removed first, so only the host app's own key can reach
        // the bridge.
        json.remove("_app_key");
        AppInfoModel info = ((IWMLContext) host).getAppInfo();
        if (info != null && info.appInfo != null && !TextUtils.isEmpty(info.appInfo.appKey)) {
            json.put("_app_key", info.appInfo.appKey);
        }
    }

    /**
     * Each parameter of the method gets what its type asks for: the call's context, the parameters as
     * a JSON object or map, or as JSON text. A method marked for the UI thread runs on uiExecutor
     * when one is given (its result is then dropped); else it runs here and its result is returned.
     */
    public Object invoke(final Object receiver, Object params, JSInvokeContext context, Executor uiExecutor) throws Exception {
        // Null, numbers and other types become an empty object; text must parse as a JSON object.
        JSONObject json = params instanceof JSONObject ? (JSONObject) params
                : params instanceof Map ? new JSONObject((Map<String, Object>) params)
                : params instanceof String ? JSON.parseObject((String) params) : new JSONObject();
        // Text such as "" can parse to null, and that too becomes an empty object.
        if (json == null) {
            json = new JSONObject();
        }
        addAppKey(json, context);
        Class<?>[] types = method.getParameterTypes();
        final Object[] args = new Object[types.length];
        // A parameter of any other type is left null.
        for (int i = 0; i < types.length; i++) {
            if (JSInvokeContext.class.isAssignableFrom(types[i])) {
                args[i] = context;
            } else if (types[i] == String.class) {
                // The text is made after the app key was added, so it carries "_app_key".
                args[i] = json.toJSONString();
            } else if (types[i].isInstance(json)) {
                args[i] = json;
            }
        }
        // Without an executor, a UI-thread method runs here, and its result is returned.
        if (uiThread && uiExecutor != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(receiver, args);
                    } catch (Exception e) {
                        // The failure is rethrown on the executor's thread, because this call has
                        // already returned null.
                        throw new RuntimeException(e);
                    }
                }
            });
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // The method's own exception is thrown as it is; an Error cause stays wrapped.
            throw cause instanceof Exception ? (Exception) cause : e;
        }
    }
}
