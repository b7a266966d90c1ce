/*
 * Acts as a static service locator. registerService maps an interface class to an implementation
 * class. getService creates one instance lazily through the no-argument constructor and caches it
 * under the interface. dispatchActivityResult passes activity results to each cached instance that
 * implements IWMLActivityResult, so only services already obtained through getService are
 * notified.
 */
package com.taobao.windmill;

import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class WMLServiceManager {
    public interface IWMLActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static HashMap<Class<?>, Class<?>> serviceClasses = new HashMap<>();
    /**
     * Only getService fills this map. A later registerService for the same interface leaves the
     * cached instance in place, so that instance keeps being returned.
     */
    public static HashMap<Class<?>, Object> serviceInstances = new HashMap<>();

    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (serviceInstances != null && !serviceInstances.isEmpty()) {
            for (Class<?> aClass : serviceInstances.keySet()) {
                Object service = serviceInstances.get(aClass);
                if (service != null && service instanceof IWMLActivityResult) {
                    ((IWMLActivityResult) service).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Nullable
    public static <T> T getService(Class<T> service) {
        if (service == null) {
            return null;
        }
        Object instance = serviceInstances.get(service);
        if (instance != null) {
            return (T) instance;
        }

        Class<?> cls = serviceClasses.get(service);
        if (cls == null) {
            cls = serviceClasses.get(service);
            if (cls == null) {
                StringBuilder sb = new StringBuilder();
                sb.append(service);
                sb.append(" service not registered.");
                return null;
            }

        }

        try {
            // Needs an accessible no-argument constructor. If creation fails the method returns
            // null and caches nothing, so the next call tries again.
            T t = (T) cls.newInstance();
            serviceInstances.put(service, t);
            return t;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static <T> boolean registerService(Class<T> tClass, Class<? extends T> implClass) {
        if (tClass == null || implClass == null) {
            return false;
        }
        serviceClasses.put(tClass, implClass);
        return true;
    }

}
