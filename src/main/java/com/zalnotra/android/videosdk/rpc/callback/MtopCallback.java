/*
 * A callback pair with no payload: neither method receives a result or any error detail.
 */
package com.zalnotra.android.videosdk.rpc.callback;

public interface MtopCallback {
    /**
     * 成功回调
     */
    public void onSuccess();

    /**
     * 错误回调
     */
    public void onError();
}
