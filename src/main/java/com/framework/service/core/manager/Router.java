package com.framework.service.core.manager;

/**
 * Another name of {@link ServiceManager}: Router.getInstance() is the same registry.
 */
public class Router extends ServiceManager {
}
