package com.taobao.living.api;

/**
 * A push engine call that could not be carried out.
 */
public class TBMediaSDKException extends Exception {
    /**
     * Carries only a message; no cause is attached.
     */
    public TBMediaSDKException(String message) {
        super(message);
    }
}
