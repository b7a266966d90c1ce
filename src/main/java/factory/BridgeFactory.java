/*
 * Exposes a JSBridge class to the module registry: instances are created reflectively, and the
 * first method lookup indexes the class's public annotated methods into a map that later lookups
 * reuse.
 */
package factory;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;

import common.windmill.runtime.bridge.callback.invoker.MethodInvoker;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge factory of the module registry: a bridge class's public {@link JSBridgeMethod} methods,
 * by their alias when one is given, else by their own name.
 */
public class BridgeFactory<T extends JSBridge> implements JSBridgeFactory<T> {
    public final Class<T> bridgeClass;
    public Map<String, MethodInvoker> methods;

    public BridgeFactory(Class<T> bridgeClass) {
        this.bridgeClass = bridgeClass;
    }

    @Override
    public T createInstance() throws Exception {
        // Needs an accessible no-arg constructor; Class.newInstance rethrows whatever that
        // constructor throws.
        return bridgeClass.newInstance();
    }

    @Override
    public synchronized MethodInvoker getMethodInvoker(String methodName) {
        if (methods == null) {
            methods = new HashMap<>();
            // getMethods includes inherited public methods; an alias of "__" means the method's
            // own name is used, and when two methods share a name the later one in getMethods
            // order wins.
            for (Method method : bridgeClass.getMethods()) {
                JSBridgeMethod annotation = method.getAnnotation(JSBridgeMethod.class);
                if (annotation != null) {
                    String name = "__".equals(annotation.alias()) ? method.getName() : annotation.alias();
                    methods.put(name, new MethodInvoker(method));
                }
            }
        }
        // An unknown name gives null.
        return methods.get(methodName);
    }
}
