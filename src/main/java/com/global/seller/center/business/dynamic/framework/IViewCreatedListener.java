package com.global.seller.center.business.dynamic.framework;

import com.global.seller.center.business.dynamic.framework.base.IWidget;

import java.util.List;

/**
 * Told which widgets a render created, in display order.
 */
public interface IViewCreatedListener {

    /**
     * The list is in the order the widgets are shown.
     */
    void onViewsCreated(List<IWidget> list);
}
