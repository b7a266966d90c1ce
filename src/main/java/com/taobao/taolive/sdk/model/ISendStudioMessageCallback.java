package com.taobao.taolive.sdk.model;

/**
 * Result of sending a studio message of the given type.
 */
public interface ISendStudioMessageCallback {
    /**
     * The type is handed back, so one callback can serve several message types.
     */
    void onSuccess(int type);

    void onFail(int type);
}
