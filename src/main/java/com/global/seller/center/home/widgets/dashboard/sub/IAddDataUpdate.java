/*
 * Receives the start and end of a metric's on/off update request made from an item row.
 */
package com.global.seller.center.home.widgets.dashboard.sub;

public interface IAddDataUpdate {

    void onStartNet();

    /**
     * ItemViewHolder passes the toggled item's name on success and an empty string on failure.
     */
    void onEndNet(boolean success, String data);
}
