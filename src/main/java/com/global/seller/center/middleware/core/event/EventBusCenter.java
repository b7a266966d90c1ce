package com.global.seller.center.middleware.core.event;

/**
 * The app's in-process event bus under the name EventBusCenter (see LocalEventCenter).
 */
public class EventBusCenter extends LocalEventCenter {
}
