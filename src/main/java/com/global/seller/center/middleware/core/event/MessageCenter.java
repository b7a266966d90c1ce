package com.global.seller.center.middleware.core.event;

/**
 * The app's in-process event bus under the name MessageCenter (see LocalEventCenter).
 */
public class MessageCenter extends LocalEventCenter {
}
