package com.framework.service.core.manager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one service registry: the start registers each service's implementation under its
 * interface, and callers look it up by the interface. ServiceRouter and ServiceLocator are other
 * names of the same registry.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    protected ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public static ServiceManager get() {
        return INSTANCE;
    }

    public <T> void register(Class<T> service, T impl) {
        // A later register for the same interface replaces the earlier implementation. A null impl
        // throws, because ConcurrentHashMap takes no nulls.
        services.put(service, impl);
    }

    /**
     * @return null when nothing is registered for the interface.
     */
    public <T> T getService(Class<T> service) {
        // A null interface throws.
        return service.cast(services.get(service));
    }
}
