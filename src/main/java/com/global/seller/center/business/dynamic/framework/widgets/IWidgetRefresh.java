package com.global.seller.center.business.dynamic.framework.widgets;

/**
 * A widget view that its presenter can ask to reload.
 */
public interface IWidgetRefresh {
}
