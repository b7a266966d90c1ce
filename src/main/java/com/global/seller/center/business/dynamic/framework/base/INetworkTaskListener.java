package com.global.seller.center.business.dynamic.framework.base;

/**
 * Told by a widget when the network work it started in loadData is over.
 */
public interface INetworkTaskListener {

    /**
     * Call once for each started task; the engine counts these calls down to zero.
     */
    void onNetworkTaskFinished();
}
