// Stand-in for the mini-app engine (outside code): the extensions the host registered, reached by
// their interface: as(X).node(app).create() gives an X that calls every registered extension implementing X (the first
// answer that is not null is returned); with nullable(), null when none is registered. An extension class registered with
// register(Class) is made once per node given to node(n) (a NodeAware one is handed the node) and called for that node.
package com.alibaba.ariver.kernel.api.extension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.ariver.kernel.api.node.NodeAware;

public class ExtensionPoint<T extends Extension> {
    private static final List<Extension> EXTENSIONS = new CopyOnWriteArrayList<>();
    private static final List<Class<? extends Extension>> PER_NODE = new CopyOnWriteArrayList<>();
    private static final Object NO_NODE = new Object();
    private static final Map<Object, Map<Class<?>, Extension>> MADE = new WeakHashMap<>();

    private final Class<T> type;
    private boolean nullable;
    private Object node;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static void register(Extension extension) {
        EXTENSIONS.add(extension);
    }

    /** An extension made for each node (once per node). */
    public static void register(Class<? extends Extension> type) {
        if (!PER_NODE.contains(type)) {
            PER_NODE.add(type);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static synchronized <T extends Extension> List<T> madeFor(Object node, Class<T> type) {
        Object key = node == null ? NO_NODE : node;
        Map<Class<?>, Extension> made = MADE.get(key);
        if (made == null) {
            made = new java.util.HashMap<>();
            MADE.put(key, made);
        }
        List<T> found = new ArrayList<>();
        for (Class<? extends Extension> extensionClass : PER_NODE) {
            if (!type.isAssignableFrom(extensionClass)) {
                continue;
            }
            Extension extension = made.get(extensionClass);
            if (extension == null) {
                try {
                    extension = extensionClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                if (extension instanceof NodeAware && node != null) {
                    ((NodeAware) extension).setNode(new WeakReference<>(node));
                }
                extension.onInitialized();
                made.put(extensionClass, extension);
            }
            found.add(type.cast(extension));
        }
        return found;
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

    /** The app or page the call is about. */
    public ExtensionPoint<T> node(Object node) {
        this.node = node;
        return this;
    }

    public ExtensionPoint<T> nullable() {
        nullable = true;
        return this;
    }

    public T create() {
        final List<T> targets = extensionsOf(type);
        targets.addAll(madeFor(node, type));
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
