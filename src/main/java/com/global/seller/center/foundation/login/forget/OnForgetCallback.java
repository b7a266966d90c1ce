/*
 * Receives a forgotten-password result: either a failure with its code and message, or a plain
 * success.
 */
package com.global.seller.center.foundation.login.forget;

public interface OnForgetCallback {

    void onForgetFailure(String code, String errorMsg);

    void onForgetSuccess();

}
