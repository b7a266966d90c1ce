package com.global.seller.center.middleware.kit.context;

/**
 * Told when a session refresh has finished successfully.
 */
public interface OnRefreshFinishListener {
    /**
     * Only a successful refresh is reported through this interface.
     */
    void onSuccess();
}
