package com.global.seller.center.business.dynamic.framework;

import java.util.List;

/**
 * Receives a page protocol: the widget list and the page notice, each from the cache first (when
 * asked for) and then from the network.
 */
public interface ProtocolCallback<T> {

    void onProtocolLoaded(boolean isFromCache, List<T> list);

    /**
     * notice is null when the protocol has none or the request failed.
     */
    void onNoticeLoaded(boolean fromCache, Notice notice);
}
