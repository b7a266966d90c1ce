/*
 * Abstract channel through which a plugin answers one call: success, fail and notify deliver a
 * PluginResult, and the fields record the caller's origin, recover mode and keep-alive flag.
 */
package com.taobao.qianniu.qap.bridge;

import qap.sdk.plugin.core.bridge.PluginResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class CallbackContext {

    // 来自于QAP native端的调用
    public static final int FROM_QAP_NATIVE = 1;
    // 来自于QAP web view端的调用
    public static final int FROM_QAP_WEB_VIEW = 2;
    // 来自于外部调用
    public static final int FROM_UNKNOWN = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallerFrom {
    }

    /**
     * Stays FROM_UNKNOWN until setFrom is called.
     */
    public int from = FROM_UNKNOWN;
    /**
     * Set by ApiPluginManager.onActivityResult just before the plugin receives this callback.
     */
    public boolean recoverMode;
    public boolean keepAlive;

    public boolean getRecoverMode() {
        return recoverMode;
    }
    public void setRecoverMode(boolean recoverMode) {
        this.recoverMode = recoverMode;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * 成功回调客户端
     *
     * @param result 结果数据
     */
    public abstract void success(PluginResult result);

    /**
     * 返回错误
     *
     * @param result 错误信息数据
     */
    public abstract void fail(PluginResult result);

    public abstract void notify(PluginResult result);
}
