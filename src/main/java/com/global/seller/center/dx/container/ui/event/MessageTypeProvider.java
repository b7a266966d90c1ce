package com.global.seller.center.dx.container.ui.event;

/**
 * A page that reloads when a local message of its type with the value "refresh" is posted.
 */
public interface MessageTypeProvider {
    /**
     * DXCTabListActivity returns 0 by default, so "refresh" messages of type 0 reload it.
     */
    int getPageMessageType();
}
