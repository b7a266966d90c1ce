/*
 * Contract through which the seller-tools presenter gives the widget its items and signals that
 * loading has finished.
 */
package com.global.seller.center.home.ae_store_management;

import java.util.List;

public interface AEStoreManagementContract {
    interface AEStoreManagementView {
        void updateView(List<PluginData.PluginItemData> items);
        void onFinishNetJob();
    }
}
