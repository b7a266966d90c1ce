package com.global.seller.center.event.page;

import com.global.seller.center.middleware.core.event.LocalEventCenter;

/**
 * Page events (a page id and a value such as "refresh") on the app's local event center.
 */
public class PageEventCenter extends LocalEventCenter {
}
