package com.global.seller.center.middleware.core.event;

/**
 * The app's in-process event bus under the name LocalEventManager (see LocalEventCenter).
 */
public class LocalEventManager extends LocalEventCenter {
}
