/*
 * Callback for an input check that failed, given a key and an error message.
 */
package com.global.seller.center.foundation.login;

/**
 * 输入框合法性检查监听
 *
 */
public interface InputCheckListener {

    public void onFailed(String key, String errorMsg);

}
