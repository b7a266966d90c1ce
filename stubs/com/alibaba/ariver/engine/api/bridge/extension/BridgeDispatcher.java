// Stand-in for the mini-app engine (outside code): a page's call of a bridge action by its name reaches the
// registered bridge extension's @ActionFilter method of that name, its parameters bound by their marks: the call's
// context, its callback, its whole JSON parameters, or the value under a name. A call from a known page runs after the
// engine's permission layer (ScopeAuthorizer) lets it.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.ariver.permission.ScopeAuthorizer;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BridgeDispatcher {
    /** Calls the action; false when no registered extension has it. */
    public static boolean dispatch(String action, JSONObject params, ApiContext context, final BridgeCallback callback) {
        JSONObject request = params == null ? new JSONObject() : params;
        for (BridgeExtension extension : ExtensionPoint.extensionsOf(BridgeExtension.class)) {
            for (Method method : extension.getClass().getMethods()) {
                ActionFilter filter = method.getAnnotation(ActionFilter.class);
                if (filter == null || !action.equals(filter.value().isEmpty() ? method.getName() : filter.value())) {
                    continue;
                }
                final Method target = method;
                final Object[] args = bind(method, request, context, callback);
                final BridgeExtension owner = extension;
                if (context == null || context.getPage() == null) {
                    invoke(target, owner, args);
                } else {
                    // the engine's permission layer: an action tied to a scope runs once the user allows it
                    ScopeAuthorizer.authorize(context.getPage(), action, new Runnable() {
                        @Override
                        public void run() {
                            invoke(target, owner, args);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            callback.sendBridgeResponse(new BridgeResponse.Error(ScopeAuthorizer.USER_DENIED, "The user did not allow it."));
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    private static void invoke(Method method, BridgeExtension extension, Object[] args) {
        try {
            method.invoke(extension, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] bind(Method method, JSONObject request, ApiContext context, BridgeCallback callback) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] marks = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation mark : marks[i]) {
                if (mark instanceof BindingApiContext) {
                    args[i] = context;
                } else if (mark instanceof BindingCallback) {
                    args[i] = callback;
                } else if (mark instanceof BindingRequest) {
                    args[i] = types[i] == org.json.JSONObject.class ? toOrgJson(request) : request;
                } else if (mark instanceof BindingParam) {
                    args[i] = valueOf(request, ((BindingParam) mark).value(), method.getGenericParameterTypes()[i]);
                }
            }
            if (args[i] == null && types[i].isPrimitive()) {
                args[i] = types[i] == boolean.class ? Boolean.FALSE : Integer.valueOf(0);
            }
        }
        return args;
    }

    private static Object valueOf(JSONObject request, String[] names, java.lang.reflect.Type type) {
        for (String name : names) {
            if (request.containsKey(name)) {
                return request.getObject(name, type);
            }
        }
        return null;
    }

    private static org.json.JSONObject toOrgJson(JSONObject request) {
        try {
            return new org.json.JSONObject(request.toJSONString());
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
