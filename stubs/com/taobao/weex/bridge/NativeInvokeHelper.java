// Stand-in for the maker's JS page engine (outside code): turns JSON-style arguments into a Java call of a module or
// component method (callback ids become SimpleJSCallback, maps/lists/strings/numbers are converted to the
// parameter types).
package com.taobao.weex.bridge;

import com.taobao.weex.annotation.JSMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NativeInvokeHelper {
    private final String mInstanceId;

    public NativeInvokeHelper(String instanceId) {
        mInstanceId = instanceId;
    }

    /**
     * The public method named {@code name} (or carrying that @JSMethod alias); the declaration of
     * the most derived class wins, and within a class an annotated one. Null when there is none.
     */
    public static Method findMethod(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Method byName = null;
            for (Method m : c.getDeclaredMethods()) {
                if (!java.lang.reflect.Modifier.isPublic(m.getModifiers())) {
                    continue;
                }
                JSMethod anno = m.getAnnotation(JSMethod.class);
                if (anno != null && !JSMethod.NOT_SET.equals(anno.alias()) && anno.alias().equals(name)) {
                    return m;
                }
                if (m.getName().equals(name) && (byName == null || anno != null)) {
                    byName = m;
                }
            }
            if (byName != null) {
                return byName;
            }
        }
        return null;
    }

    public Object invoke(Object target, Method method, List<?> args) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object arg = args != null && i < args.size() ? args.get(i) : null;
            values[i] = convert(arg, types[i]);
        }
        try {
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }

    public Object convert(Object arg, Class<?> type) throws Exception {
        if (type == JSCallback.class) {
            if (arg == null || arg instanceof JSCallback) {
                return arg;
            }
            return new SimpleJSCallback(mInstanceId, String.valueOf(arg));
        }
        if (arg == null) {
            if (!type.isPrimitive()) {
                return null;
            }
            if (type == boolean.class) {
                return false;
            }
            return convert(0, type);
        }
        if (type.isInstance(arg)) {
            return arg;
        }
        if (type == String.class) {
            return toJSONString(arg);
        }
        if (arg instanceof Number || arg instanceof String) {
            String s = String.valueOf(arg);
            if (type == int.class || type == Integer.class) {
                return (int) Double.parseDouble(s);
            }
            if (type == long.class || type == Long.class) {
                return (long) Double.parseDouble(s);
            }
            if (type == float.class || type == Float.class) {
                return Float.parseFloat(s);
            }
            if (type == double.class || type == Double.class) {
                return Double.parseDouble(s);
            }
            if (type == boolean.class || type == Boolean.class) {
                return Boolean.parseBoolean(s);
            }
        }
        if (arg instanceof Map && Map.class.isAssignableFrom(type)) {
            Constructor<?> c = type.getConstructor(Map.class);
            return c.newInstance(arg);
        }
        if (arg instanceof Collection && Collection.class.isAssignableFrom(type)) {
            for (Constructor<?> c : type.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 1 && p[0].isAssignableFrom(arg.getClass())) {
                    return c.newInstance(arg);
                }
            }
        }
        if (arg instanceof String && Map.class.isAssignableFrom(type) || arg instanceof String && List.class.isAssignableFrom(type)) {
            // A JSON text given where an object is wanted: parsed with the JSON library of the parameter type.
            Class<?> json = Class.forName("com.alibaba.fastjson.JSON");
            return json.getMethod(Map.class.isAssignableFrom(type) ? "parseObject" : "parseArray", String.class)
                    .invoke(null, arg);
        }
        return arg;
    }

    public static String toJSONString(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof Map || value instanceof Collection) {
            try {
                return (String) Class.forName("com.alibaba.fastjson.JSON").getMethod("toJSONString", Object.class)
                        .invoke(null, value);
            } catch (Exception e) {
                return value instanceof Map ? new org.json.JSONObject((Map<?, ?>) value).toString()
                        : new org.json.JSONArray((Collection<?>) value).toString();
            }
        }
        return String.valueOf(value);
    }
}
