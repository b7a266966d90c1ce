package com.global.seller.center.home.dynamic.dashboard.callback;

import com.global.seller.center.home.widgets.dashboard.model.DataGroup;

import java.util.List;

/**
 * Result of loading the dashboard metrics a seller can switch on or off.
 */
public interface AddDataCallback {

    void onDataLoaded(List<DataGroup> groups);

    /**
     * Called instead of onDataLoaded.
     */
    void onLoadFailed();
}
