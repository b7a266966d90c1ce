package com.taobao.windmill.bridge;

/**
 * Hears how a script the JS engine was given ran.
 */
public interface ExecuteCallback {
    void onExecuted(int code, String message);
}
