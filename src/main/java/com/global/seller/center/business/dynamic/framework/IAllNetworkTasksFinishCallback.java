package com.global.seller.center.business.dynamic.framework;

/**
 * Called once every widget of a render has finished its network work.
 */
public interface IAllNetworkTasksFinishCallback {

    /**
     * Called once per render, after the last widget's network work.
     */
    void onAllNetworkTasksFinished();
}
