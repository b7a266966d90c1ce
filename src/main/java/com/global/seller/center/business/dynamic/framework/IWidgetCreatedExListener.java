package com.global.seller.center.business.dynamic.framework;

import com.global.seller.center.business.dynamic.framework.base.IWidget;

import java.util.List;

/**
 * Result of a page whose widget list comes from the network.
 */
public interface IWidgetCreatedExListener {

    void onWidgetsCreated(List<IWidget> list);

    /**
     * apiName is the failed API; data is the raw answer text, or null.
     */
    void onError(String apiName, String data);
}
