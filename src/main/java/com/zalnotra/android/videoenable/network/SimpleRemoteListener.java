package com.zalnotra.android.videoenable.network;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A gateway listener that takes a system error as any other error.
 */
public abstract class SimpleRemoteListener implements IRemoteBaseListener {
    /**
     * Subclasses implement onError and onSuccess only; a system error takes the onError path with
     * the same arguments.
     */
    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        onError(requestType, response, requestContext);
    }
}
