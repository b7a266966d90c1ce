package com.framework.service.core.manager;

/**
 * Another name of {@link ServiceManager}: ServiceLocator.getInstance() is the same registry.
 */
public class ServiceLocator extends ServiceManager {
}
