package com.global.seller.center.middleware.core.event;

/**
 * The app's in-process event bus under the name LocalEventBus (see LocalEventCenter).
 */
public class LocalEventBus extends LocalEventCenter {
}
