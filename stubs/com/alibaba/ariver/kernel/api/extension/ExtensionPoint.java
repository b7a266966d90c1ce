// Stand-in for the mini-app engine (outside code): the extensions the host registered, reached by
// their interface: as(X).node(app).create() gives an X that calls every registered extension implementing X (the first
// answer that is not null is returned); with nullable(), null when none is registered.
package com.alibaba.ariver.kernel.api.extension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionPoint<T extends Extension> {
    private static final List<Extension> EXTENSIONS = new CopyOnWriteArrayList<>();

    private final Class<T> type;
    private boolean nullable;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static void register(Extension extension) {
        EXTENSIONS.add(extension);
    }

    /** The registered extensions that implement the type. */
    public static <T extends Extension> List<T> extensionsOf(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Extension extension : EXTENSIONS) {
            if (type.isInstance(extension)) {
                found.add(type.cast(extension));
            }
        }
        return found;
    }

    public static <T extends Extension> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    /** The app or page the call is about; extensions here are registered for every node. */
    public ExtensionPoint<T> node(Object node) {
        return this;
    }

    public ExtensionPoint<T> nullable() {
        nullable = true;
        return this;
    }

    public T create() {
        final List<T> targets = extensionsOf(type);
        if (targets.isEmpty() && nullable) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object answer = null;
                for (T target : targets) {
                    Object result = method.invoke(target, args);
                    if (answer == null) {
                        answer = result;
                    }
                }
                if (answer == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : 0;
                }
                return answer;
            }
        }));
    }
}
