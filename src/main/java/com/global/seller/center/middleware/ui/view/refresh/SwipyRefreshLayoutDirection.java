package com.global.seller.center.middleware.ui.view.refresh;

/**
 * Which edge a SwipyRefreshLayout refreshes from.
 */
public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    /**
     * Refresh is allowed from both the top and the bottom.
     */
    BOTH
}
