package com.global.seller.center.middleware.ui.view.refresh;

public enum SwipyRefreshLayoutDirection { TOP, BOTTOM, BOTH }
