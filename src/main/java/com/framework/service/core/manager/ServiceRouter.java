package com.framework.service.core.manager;

/**
 * Another name of {@link ServiceManager}: ServiceRouter.getInstance() is the same registry.
 */
public class ServiceRouter extends ServiceManager {
}
